/*
 * Binds the shared ModTestBase scenarios to the NeoForge loader. Each override hands the base
 * class one NeoForge piece: the config manager's settings, the NeoForge gateway, the server
 * runtime's handler, the local skin manager, the client runtime's close and the customer model
 * mixin. Chat reaches the client code the way the game delivers it, as a ClientChatReceivedEvent
 * posted on NeoForge's event bus.
 */
package io.github.telbenor.chatorder;

import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.neoforge.compat.ordertocook.NeoForgeOrderToCookGateway;
import io.github.telbenor.chatorder.neoforge.compat.ordertocook.mixin.CustomerEntityModelMixin;
import io.github.telbenor.chatorder.neoforge.platform.ChatOrderClientRuntime;
import io.github.telbenor.chatorder.neoforge.platform.ChatOrderServerRuntime;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.neoforge.platform.skin.LocalSkinManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

class NeoForgeModTest extends ModTestBase {
    @Override
    String loader() {
        return "neoforge";
    }

    @Override
    ChatOrderSettings settings() {
        return ChatOrderConfigManager.get();
    }

    @Override
    OrderToCookGateway<ServerPlayer> gateway() {
        return new NeoForgeOrderToCookGateway();
    }

    @Override
    void postPlayerChat(Component message) {
        // Ordinary player chat is posted as the Player variant of the event.
        NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(message));
    }

    @Override
    void postOverlay(Component message) {
        // The true argument marks the System message as an overlay, the form action-bar text
        // takes, so the overlay path is exercised separately from chat.
        NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, true));
    }

    @Override
    void serverHandle(ServerPlayer player, InteractionWireData data) {
        ChatOrderServerRuntime.handle(player, data);
    }

    @Override
    ResourceLocation textureForAccount(String account) {
        return LocalSkinManager.textureForAccount(account);
    }

    @Override
    void closeClientRuntime() {
        ChatOrderClientRuntime.close();
    }

    @Override
    Object modelMixin() {
        // An empty anonymous subclass is enough to give the base tests an object of the mixin's
        // type.
        return new CustomerEntityModelMixin() {};
    }
}
