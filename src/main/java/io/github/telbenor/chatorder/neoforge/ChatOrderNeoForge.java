/*
 * Mod entry point that, when the loader builds it with the mod event bus, touches the config
 * manager, registers networking on that bus, hooks client chat integration only on the physical
 * client, then logs a load message.
 */
package io.github.telbenor.chatorder.neoforge;

import com.mojang.logging.LogUtils;

import io.github.telbenor.chatorder.neoforge.platform.chat.NeoForgeClientIntegration;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.neoforge.platform.network.ChatOrderNetworking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(ChatOrderNeoForge.MOD_ID)
public final class ChatOrderNeoForge {
    public static final String MOD_ID = "chatorder";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ChatOrderNeoForge(IEventBus modBus) {
        ChatOrderConfigManager.get();
        ChatOrderNetworking.register(modBus);
        // Checking the physical side keeps client-only integration from being registered on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeClientIntegration.register();
        }
        LOGGER.info("ChatOrder NeoForge 1.21.1 已加载");
    }
}
