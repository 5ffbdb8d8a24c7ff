/*
 * Hooks the client into Forge: register() starts the client runtime, then subscribes three
 * listeners, two for incoming chat and one for client command registration. Received system
 * messages and incoming whispers are reduced to plain text and passed to
 * ChatOrderClientRuntime.submit with a source tag, but only while captureNativeMessages is set in
 * the shared config. The /chatorder command flips config switches through ChatOrderConfigManager
 * and lets the user submit text directly without it passing through chat.
 */
package io.github.telbenor.chatorder.forge.platform.chat;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.telbenor.chatorder.forge.platform.ChatOrderClientRuntime;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

public final class ForgeClientIntegration {
    private ForgeClientIntegration() {
    }

    public static void register() {
        // The runtime is initialized before any listener is added, so no chat event can reach
        // submit ahead of it.
        ChatOrderClientRuntime.initialize();
        MinecraftForge.EVENT_BUS.addListener(ForgeClientIntegration::onSystemChat);
        MinecraftForge.EVENT_BUS.addListener(ForgeClientIntegration::onPlayerChat);
        MinecraftForge.EVENT_BUS.addListener(ForgeClientIntegration::onRegisterCommands);
    }

    private static void onSystemChat(ClientChatReceivedEvent.System event) {
        // Overlay messages are dropped. The capture flag is re-read on every event, so toggling it
        // takes effect at once.
        if (event.isOverlay() || !ChatOrderConfigManager.get().captureNativeMessages) {
            return;
        }
        ChatOrderClientRuntime.submit("forge_system", extractMatchableMessage(event.getMessage()));
    }

    private static void onPlayerChat(ClientChatReceivedEvent.Player event) {
        if (!ChatOrderConfigManager.get().captureNativeMessages) {
            return;
        }

        // Player chat forwards only whispers; ordinary player messages give null here and are
        // ignored.
        String whisper = extractIncomingWhisper(event.getMessage());
        if (whisper != null) {
            ChatOrderClientRuntime.submit("vanilla_whisper", whisper);
        }
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("chatorder")
                .executes(context -> {
                    context.getSource().m_81352_(Component.m_237113_("用法: /chatorder enable | disable | dev <true|false> | danmaku <消息>"));
                    return 0;
                })
                .then(Commands.m_82127_("enable")
                    .executes(context -> {
                        ChatOrderConfigManager.setEnabled(true);
                        context.getSource().m_288197_(() -> Component.m_237113_("ChatOrder 客户端解析已启用；独立服务器仍需在服务端配置中启用"), false);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("disable")
                    .executes(context -> {
                        ChatOrderConfigManager.setEnabled(false);
                        context.getSource().m_288197_(() -> Component.m_237113_("ChatOrder 客户端解析已禁用"), false);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("dev")
                    .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                        .executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            ChatOrderConfigManager.setDevMode(enabled);
                            context.getSource().m_288197_(() -> Component.m_237113_("ChatOrder Dev 模式已" + (enabled ? "开启" : "关闭")), false);
                            return 1;
                        })
                    )
                )
                .then(Commands.m_82127_("danmaku")
                    .then(Commands.m_82129_("msg", StringArgumentType.greedyString())
                        .executes(context -> ChatOrderClientRuntime.submit(
                            "client_command",
                            StringArgumentType.getString(context, "msg")
                        ) ? 1 : 0)
                    )
                )
        );
    }

    /**
     * Prefers the whisper body when the component is an incoming whisper, so such a message is
     * matched on its body alone rather than the full rendered line; anything else is matched on
     * its whole rendered text.
     */
    private static String extractMatchableMessage(Component message) {
        String whisper = extractIncomingWhisper(message);
        return whisper == null ? message.getString() : whisper;
    }

    /**
     * Recognizes the incoming-whisper translation key and takes its last argument as the body, so
     * arguments [sender, body] give the body's text. Fewer than two arguments or any other content
     * returns null, and a non-Component argument goes through String.valueOf.
     */
    private static String extractIncomingWhisper(Component message) {
        if (message.m_214077_() instanceof TranslatableContents translatable
            && "commands.message.display.incoming".equals(translatable.m_237508_())) {
            Object[] args = translatable.m_237523_();
            if (args.length < 2) {
                return null;
            }
            Object body = args[args.length - 1];
            return body instanceof Component component ? component.getString() : String.valueOf(body);
        }
        return null;
    }
}
