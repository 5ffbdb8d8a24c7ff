// Stand-in for the game's ResourceKey (Minecraft is not served): here only a dimension's id.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation location) {
    public ResourceLocation m_135782_() {
        return location();
    }
}
