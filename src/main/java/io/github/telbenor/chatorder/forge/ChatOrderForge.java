/*
 * Mod entry point bound to MOD_ID by the @Mod annotation. Its constructor runs setup in a fixed
 * order: it calls ChatOrderConfigManager.get() and discards the result, registers networking on
 * every side, and registers the chat integration only when the loader reports the client dist.
 */
package io.github.telbenor.chatorder.forge;

import com.mojang.logging.LogUtils;

import io.github.telbenor.chatorder.forge.platform.chat.ForgeClientIntegration;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.forge.platform.network.ChatOrderNetworking;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(ChatOrderForge.MOD_ID)
public final class ChatOrderForge {
    public static final String MOD_ID = "chatorder";

    public static final Logger LOGGER = LogUtils.getLogger();

    public ChatOrderForge() {
        ChatOrderConfigManager.get();
        ChatOrderNetworking.register();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ForgeClientIntegration.register();
        }
        LOGGER.info("ChatOrder Forge 1.20.1 已加载");
    }
}
