// Stand-in for the game's Player (Minecraft is not served).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final GameProfile profile;

    public Player(Level level, GameProfile profile, BlockPos position) {
        // A profile without an id gives a null UUID here; the game derives one from the name.
        super(level, profile.getId(), position);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public GameProfile m_36316_() {
        return getGameProfile();
    }
}
