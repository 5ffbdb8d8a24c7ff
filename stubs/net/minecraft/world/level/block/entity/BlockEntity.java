// Stand-in for the game's BlockEntity (Minecraft is not served): a position in a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state = new BlockState();
    private Level level;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockPos m_58899_() {
        return getBlockPos();
    }

    public BlockState getBlockState() {
        return state;
    }

    public BlockState m_58900_() {
        return getBlockState();
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Nothing is saved to disk here, so there is no chunk to mark. */
    public void setChanged() {}

    public void m_6596_() {
        setChanged();
    }
}
