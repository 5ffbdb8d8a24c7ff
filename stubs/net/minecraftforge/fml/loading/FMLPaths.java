// Stand-in for Forge's FMLPaths (Forge is not served): the game directory is the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path gameDirectory = Path.of("").toAbsolutePath();
        return this == GAMEDIR ? gameDirectory : gameDirectory.resolve("config");
    }
}
