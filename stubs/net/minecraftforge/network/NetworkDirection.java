// Stand-in for Forge's network direction (Forge is not served).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER
}
