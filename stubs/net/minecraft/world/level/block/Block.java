// Stand-in for the game's Block (Minecraft is not served): the update flag the mod passes.
package net.minecraft.world.level.block;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
}
