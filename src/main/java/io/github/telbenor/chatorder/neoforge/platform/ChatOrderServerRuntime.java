/*
 * Server-side handler for interaction packets from clients. It decodes the wire data into an
 * intent and rejects undecodable packets with a warning. Orders, skin changes and bell rings then
 * go to one shared ChatOrderServerService backed by the OrderToCook gateway. Each handled request
 * is logged with its result, and dev mode adds the player's position and dimension.
 */
package io.github.telbenor.chatorder.neoforge.platform;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.core.service.ChatOrderServerService;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;
import io.github.telbenor.chatorder.neoforge.compat.ordertocook.NeoForgeOrderToCookGateway;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public final class ChatOrderServerRuntime {

    /**
     * The enabled check is passed as a supplier, so the config can be read whenever the service
     * calls it rather than being fixed when this class loads.
     */
    private static final ChatOrderServerService<ServerPlayer> SERVICE = new ChatOrderServerService<>(
            () -> ChatOrderConfigManager.get().enabled,
            new NeoForgeOrderToCookGateway()
    );

    private ChatOrderServerRuntime() {
    }

    public static void handle(ServerPlayer player, InteractionWireData data) {
        if (player == null || data == null) {
            return;
        }
        // toIntent returns empty when the wire data does not form a valid intent, and such packets
        // are dropped after a warning.
        Optional<ChatInteractionIntent> decoded = data.toIntent();
        if (decoded.isEmpty()) {
            ChatOrderNeoForge.LOGGER.warn(
                    "[ChatOrder] 拒绝来自玩家 {} 的非法互动数据包",
                    player.getGameProfile().getName()
            );
            return;
        }

        ChatInteractionIntent intent = decoded.orElseThrow();
        if (devMode()) {
            ChatOrderNeoForge.LOGGER.info(
                    "[ChatOrder/Dev] 服务端收到结构化请求：player=\"{}\", type={}, customerName=\"{}\", " +
                            "pos={}, dimension={}",
                    player.getGameProfile().getName(),
                    intent.getClass().getSimpleName(),
                    intent.customerName(),
                    player.blockPosition().toShortString(),
                    player.serverLevel().dimension().location()
            );
        }
        // Anything that is neither an order nor a skin change is cast to BellIntent, so any other
        // intent type would throw ClassCastException here.
        Object result = intent instanceof OrderIntent order
                ? SERVICE.submitOrder(player, order)
                : intent instanceof SkinChangeIntent skin
                ? SERVICE.changeCustomerSkin(player, skin)
                : SERVICE.ringOrderBell(player, (BellIntent) intent);
        // The three service calls are held as Object, so whatever their type, the result is logged
        // through its string form.
        ChatOrderNeoForge.LOGGER.info(
                "[ChatOrder] 服务端处理互动：player=\"{}\", type={}, customerName=\"{}\", result={}",
                player.getGameProfile().getName(),
                intent.getClass().getSimpleName(),
                intent.customerName(),
                result
        );
    }

    private static boolean devMode() {
        return ChatOrderConfigManager.get().devMode;
    }
}
