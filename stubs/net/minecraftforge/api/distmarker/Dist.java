// Stand-in for Forge's physical side (Forge is not served).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
