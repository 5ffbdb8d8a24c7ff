/*
 * Builds the viewer profile store backed by viewers.jsonl, in the same chatorder folder under the
 * Forge config directory as the settings file.
 */
package io.github.telbenor.chatorder.forge.platform.config;

import io.github.telbenor.chatorder.core.store.ViewerProfileStore;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ViewerStoreFactory {
    private ViewerStoreFactory() {
    }

    public static ViewerProfileStore create() {
        return new ViewerProfileStore(FMLPaths.CONFIGDIR.get().resolve("chatorder").resolve("viewers.jsonl"));
    }
}
