/*
 * Handles interaction packets arriving from players on the server. Each packet is decoded into an
 * intent and undecodable data is rejected with a warning. The intent is then dispatched to a
 * single shared ChatOrderServerService backed by ForgeOrderToCookGateway as an order, a skin
 * change or a bell ring, and the result is logged.
 */
package io.github.telbenor.chatorder.forge.platform;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.core.service.ChatOrderServerService;
import io.github.telbenor.chatorder.forge.ChatOrderForge;
import io.github.telbenor.chatorder.forge.compat.ordertocook.ForgeOrderToCookGateway;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public final class ChatOrderServerRuntime {

    /**
     * The enabled flag is supplied as a lambda, so the service checks the current config on each
     * request instead of a value captured at class load.
     */
    private static final ChatOrderServerService<ServerPlayer> SERVICE = new ChatOrderServerService<>(
            () -> ChatOrderConfigManager.get().enabled,
            new ForgeOrderToCookGateway()
    );

    private ChatOrderServerRuntime() {
    }

    public static void handle(ServerPlayer player, InteractionWireData data) {
        // Null arguments are dropped without logging.
        if (player == null || data == null) return;
        Optional<ChatInteractionIntent> decoded = data.toIntent();
        if (decoded.isEmpty()) {
            ChatOrderForge.LOGGER.warn("[ChatOrder] 拒绝来自玩家 {} 的非法互动数据包", player.m_36316_().getName());
            return;
        }
        ChatInteractionIntent intent = decoded.orElseThrow();
        if (devMode()) {
            ChatOrderForge.LOGGER.info(
                    "[ChatOrder/Dev] 服务端收到结构化请求：player=\"{}\", type={}, customerName=\"{}\", pos={}, dimension={}",
                    player.m_36316_().getName(), intent.getClass().getSimpleName(), intent.customerName(),
                    player.m_20183_().m_123344_(), player.m_284548_().m_46472_().m_135782_()
            );
        }
        // Order and skin intents are matched by pattern; the cast treats every remaining decoded
        // intent as a bell, which relies on decoding producing only these three kinds.
        Object result = intent instanceof OrderIntent order
                ? SERVICE.submitOrder(player, order)
                : intent instanceof SkinChangeIntent skin
                ? SERVICE.changeCustomerSkin(player, skin)
                : SERVICE.ringOrderBell(player, (BellIntent) intent);
        // The result is typed Object because the three service methods' return types may differ,
        // and it is logged through its string form whatever the outcome.
        ChatOrderForge.LOGGER.info(
                "[ChatOrder] 服务端处理互动：player=\"{}\", type={}, customerName=\"{}\", result={}",
                player.m_36316_().getName(), intent.getClass().getSimpleName(), intent.customerName(), result
        );
    }

    private static boolean devMode() {
        return ChatOrderConfigManager.get().devMode;
    }
}
