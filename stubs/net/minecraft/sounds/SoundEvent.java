// Stand-in for the game's SoundEvent (Minecraft is not served).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {}
