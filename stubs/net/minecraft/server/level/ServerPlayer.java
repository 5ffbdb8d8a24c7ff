// Stand-in for the game's ServerPlayer (Minecraft is not served).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Unlike the game's ServerPlayer, this constructor takes a start position.
     */
    public ServerPlayer(ServerLevel level, GameProfile profile, BlockPos position) {
        super(level, profile, position);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public ServerLevel m_284548_() {
        return serverLevel();
    }
}
