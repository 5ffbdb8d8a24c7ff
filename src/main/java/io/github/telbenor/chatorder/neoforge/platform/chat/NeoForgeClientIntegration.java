/*
 * Feeds client-side chat into the ChatOrder client runtime and adds a /chatorder client command.
 * register initializes the runtime and then subscribes three NeoForge event bus listeners.
 * Non-overlay system messages and incoming player whispers pass the captureNativeMessages check
 * first, and are then submitted under their own source tags. The command toggles settings through
 * ChatOrderConfigManager or submits typed text directly.
 */
package io.github.telbenor.chatorder.neoforge.platform.chat;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.telbenor.chatorder.neoforge.platform.ChatOrderClientRuntime;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class NeoForgeClientIntegration {
    private NeoForgeClientIntegration() {}

    public static void register() {
        // The runtime is initialized before any listener is added, so no event can call submit
        // before initialize has run.
        ChatOrderClientRuntime.initialize();
        NeoForge.EVENT_BUS.addListener(NeoForgeClientIntegration::onSystemChat);
        NeoForge.EVENT_BUS.addListener(NeoForgeClientIntegration::onPlayerChat);
        NeoForge.EVENT_BUS.addListener(NeoForgeClientIntegration::onRegisterCommands);
    }

    private static void onSystemChat(ClientChatReceivedEvent.System event) {
        // The capture flag is read on every event, so a config change applies to the next message
        // without re-registering.
        if (event.isOverlay() || !ChatOrderConfigManager.get().captureNativeMessages) return;
        // A system message that wraps an incoming whisper is reduced to its body text; any other
        // message is submitted as its whole flattened string.
        ChatOrderClientRuntime.submit("neoforge_system", extractMatchableMessage(event.getMessage()));
    }

    private static void onPlayerChat(ClientChatReceivedEvent.Player event) {
        // Only incoming whispers are forwarded from player chat; ordinary public chat returns null
        // from the extractor and is dropped.
        if (!ChatOrderConfigManager.get().captureNativeMessages) return;
        String whisper = extractIncomingWhisper(event.getMessage());
        if (whisper != null) ChatOrderClientRuntime.submit("vanilla_whisper", whisper);
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("chatorder")
                .executes(ctx -> {
                    ctx.getSource().sendFailure(Component.literal("用法: /chatorder enable | disable | dev <true|false> | danmaku <消息>"));
                    return 0;
                })
                .then(Commands.literal("enable").executes(ctx -> {
                    ChatOrderConfigManager.setEnabled(true);
                    ctx.getSource().sendSuccess(() -> Component.literal("ChatOrder 客户端解析已启用；独立服务器仍需在服务端配置中启用"), false);
                    return 1;
                }))
                .then(Commands.literal("disable").executes(ctx -> {
                    ChatOrderConfigManager.setEnabled(false);
                    ctx.getSource().sendSuccess(() -> Component.literal("ChatOrder 客户端解析已禁用"), false);
                    return 1;
                }))
                .then(Commands.literal("dev")
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                                    ChatOrderConfigManager.setDevMode(enabled);
                                    ctx.getSource().sendSuccess(() -> Component.literal("ChatOrder Dev 模式已" + (enabled ? "开启" : "关闭")), false);
                                    return 1;
                                })))
                .then(Commands.literal("danmaku")
                        .then(Commands.argument("msg", StringArgumentType.greedyString())
                                .executes(ctx -> ChatOrderClientRuntime.submit("client_command", StringArgumentType.getString(ctx, "msg")) ? 1 : 0))));
    }

    private static String extractMatchableMessage(Component message) {
        String whisper = extractIncomingWhisper(message);
        return whisper == null ? message.getString() : whisper;
    }

    /**
     * Recognizes only the incoming-whisper translation key and needs at least two arguments. The
     * last argument is taken as the body, so args [sender, "hi"] yield "hi". A Component body is
     * flattened with getString, and any other value goes through String.valueOf.
     */
    private static String extractIncomingWhisper(Component message) {
        if (!(message.getContents() instanceof TranslatableContents translatable)
                || !"commands.message.display.incoming".equals(translatable.getKey())) return null;
        Object[] args = translatable.getArgs();
        if (args.length < 2) return null;
        Object body = args[args.length - 1];
        return body instanceof Component component ? component.getString() : String.valueOf(body);
    }
}
