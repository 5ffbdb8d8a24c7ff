// Stand-in for the game's TextureManager (Minecraft is not served; nothing is uploaded): gives each registered
// dynamic texture its own id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, Integer> counters = new HashMap<>();

    public synchronized ResourceLocation register(String name, DynamicTexture texture) {
        int number = counters.merge(name, 1, Integer::sum);
        return new ResourceLocation("minecraft", "dynamic/" + name + "_" + number);
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        return register(name, texture);
    }
}
