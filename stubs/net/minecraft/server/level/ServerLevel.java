// Stand-in for the game's ServerLevel (Minecraft is not served).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey dimension) {
        super(dimension);
    }
}
