// Stand-in for the game's Level (Minecraft is not served): block entities by position, entities and a dimension;
// played sounds are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    private final ResourceKey dimension;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();

    public Level(ResourceKey dimension) {
        this.dimension = dimension;
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public ResourceKey m_46472_() {
        return dimension();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.setLevel(this);
    }

    /**
     * Duplicates are kept and true returned; the game refuses an entity whose UUID is already
     * present.
     */
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /**
     * Matches block positions inside the box; the game intersects each entity's bounding box with
     * it.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return entities.stream().filter(type::isInstance).filter(entity -> area.contains(entity.blockPosition()))
                .map(type::cast).toList();
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area);
    }

    /** No client watches this level, so there is no one to send the update to. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sendBlockUpdated(pos, oldState, newState, flags);
    }

    /**
     * Only recorded; the game sends the sound to nearby players other than except.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(pos, sound));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound, source, volume, pitch);
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound) {}
}
