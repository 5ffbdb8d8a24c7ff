// Stand-in for the game's TextureManager (Minecraft is not served): registers dynamic textures under ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        int number = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation("minecraft", "dynamic/" + name + "_" + number);
        textures.put(id, texture);
        return id;
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        return register(name, texture);
    }

    public DynamicTexture getTexture(ResourceLocation id) {
        return textures.get(id);
    }
}
