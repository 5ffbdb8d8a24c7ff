// Stand-in for the game's chat contents (Minecraft is not served).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The contents as plain text. */
    String text();
}
