// Stand-in for Order to Cook's customer profiles (that mod is not served): walk-in customers under a name.
package cn.breezeth.ordertocook.core;

import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;

public final class CustomerProfileLibrary {
    private static final List<String> WALK_IN_NAMES = List.of("Alex", "Steve", "Noor", "Makena", "Kai");
    private static final Random RANDOM = new Random();

    private CustomerProfileLibrary() {}

    /** Texture variant 0 is the mod's own look; 1 and 2 are the wide and slim player models. */
    public record CustomerProfile(String displayName, int textureVariant, String skinAccount, String skinUuid,
                                  boolean easterEgg) {}

    public static CustomerProfile createWalkInProfile(ServerLevel level, String name) {
        return new CustomerProfile(name, 0, "", "", false);
    }

    public static CustomerProfile randomProfile(ServerLevel level) {
        return createWalkInProfile(level, WALK_IN_NAMES.get(RANDOM.nextInt(WALK_IN_NAMES.size())));
    }
}
