// Stand-in for the game's Entity (Minecraft is not served): an id, a level, a block position and a custom name.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final UUID uuid;
    private final BlockPos position;
    private Component customName;

    public Entity(Level level, UUID uuid, BlockPos position) {
        this.level = level;
        this.uuid = uuid;
        this.position = position;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public BlockPos m_20183_() {
        return blockPosition();
    }

    public UUID getUUID() {
        return uuid;
    }

    public UUID m_20148_() {
        return getUUID();
    }

    public Component getCustomName() {
        return customName;
    }

    public Component m_7770_() {
        return getCustomName();
    }

    /**
     * Only held here; the game puts the name in synced entity data that watching clients receive.
     */
    public void setCustomName(Component customName) {
        this.customName = customName;
    }
}
