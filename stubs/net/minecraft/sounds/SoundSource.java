// Stand-in for the game's sound categories (Minecraft is not served).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
