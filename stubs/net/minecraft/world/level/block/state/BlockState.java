// Stand-in for the game's BlockState (Minecraft is not served): no block properties are modelled.
package net.minecraft.world.level.block.state;

public class BlockState {}
