// Stand-in for the game's ResourceManager (Minecraft is not served): finds assets/<namespace>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public Optional<URL> getResource(ResourceLocation id) {
        return Optional.ofNullable(getClass().getClassLoader().getResource("assets/" + id.namespace() + "/" + id.path()));
    }

    public Optional<URL> m_213713_(ResourceLocation id) {
        return getResource(id);
    }
}
