// Stand-in for the game client (Minecraft is not served; no window or renderer runs). In single player the
// integrated server's player for this client's connection is set by the host.
package net.minecraft.client;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private ServerPlayer localServerPlayer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static Minecraft m_91087_() {
        return getInstance();
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public TextureManager m_91097_() {
        return getTextureManager();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ResourceManager m_91098_() {
        return getResourceManager();
    }

    public ServerPlayer getLocalServerPlayer() {
        return localServerPlayer;
    }

    public void setLocalServerPlayer(ServerPlayer player) {
        this.localServerPlayer = player;
    }
}
