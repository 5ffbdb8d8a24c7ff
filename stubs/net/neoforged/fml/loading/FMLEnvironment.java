// Stand-in for NeoForge's FMLEnvironment (NeoForge is not served): the physical side, set by the host.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;

    private FMLEnvironment() {}
}
