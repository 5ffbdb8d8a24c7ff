/*
 * Binds the shared ModTestBase scenarios to Forge. Each hook hands over the Forge config manager,
 * gateway, runtimes, skin manager or model mixin, and chat events are posted on
 * MinecraftForge.EVENT_BUS.
 */
package io.github.telbenor.chatorder;

import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.forge.compat.ordertocook.ForgeOrderToCookGateway;
import io.github.telbenor.chatorder.forge.compat.ordertocook.mixin.CustomerEntityModelMixin;
import io.github.telbenor.chatorder.forge.platform.ChatOrderClientRuntime;
import io.github.telbenor.chatorder.forge.platform.ChatOrderServerRuntime;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.forge.platform.skin.LocalSkinManager;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

class ForgeModTest extends ModTestBase {
    @Override
    String loader() {
        return "forge";
    }

    @Override
    ChatOrderSettings settings() {
        return ChatOrderConfigManager.get();
    }

    @Override
    OrderToCookGateway<ServerPlayer> gateway() {
        // A fresh gateway on each call; the tests call it directly, without the client-side parse.
        return new ForgeOrderToCookGateway();
    }

    @Override
    void postPlayerChat(Component message) {
        // Player chat, which the base tests expect to be captured only when it is a whisper.
        MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(message));
    }

    @Override
    void postOverlay(Component message) {
        // The true flag marks the system message as an overlay, which must not be captured.
        MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, true));
    }

    @Override
    void serverHandle(ServerPlayer player, InteractionWireData data) {
        // The server runtime's entry point for wire data, which the base test uses to check the
        // switch on the path from client to server.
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
        // The empty body gives an object whose superclass is the mixin class, where callHandler
        // looks up the handlers.
        return new CustomerEntityModelMixin() {};
    }
}
