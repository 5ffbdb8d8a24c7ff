// Stand-in for the game's BlockPos (Minecraft is not served): packs to one long (x 26 bits, z 26, y 12) and back.
package net.minecraft.core;

/**
 * Accessors are x(), y() and z() here; Minecraft's BlockPos offers getX(), getY() and getZ().
 */
public record BlockPos(int x, int y, int z) {
    private static final long MASK_XZ = (1L << 26) - 1;
    private static final long MASK_Y = (1L << 12) - 1;

    public long asLong() {
        return ((x & MASK_XZ) << 38) | ((z & MASK_XZ) << 12) | (y & MASK_Y);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static BlockPos m_122022_(long packed) {
        return of(packed);
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_123331_(BlockPos other) {
        return distSqr(other);
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    public String m_123344_() {
        return toShortString();
    }
}
