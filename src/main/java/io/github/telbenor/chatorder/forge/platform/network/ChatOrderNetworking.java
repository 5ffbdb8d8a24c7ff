/*
 * Defines one client-to-server channel carrying an InteractionWireData payload. The client
 * converts a ChatInteractionIntent in sendToServer, logging it in dev mode; register() must run
 * first so message id 0 has its encoder, decoder and handler. On the server the decoded data is
 * passed, with the sending player, to ChatOrderServerRuntime.handle.
 */
package io.github.telbenor.chatorder.forge.platform.network;

import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.forge.ChatOrderForge;
import io.github.telbenor.chatorder.forge.platform.ChatOrderServerRuntime;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ChatOrderNetworking {
    /**
     * Both sides accept only an exact match of this string, so changing it makes peers with
     * another value reject the channel.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("chatorder", "main"))
        .networkProtocolVersion(() -> PROTOCOL)
        .clientAcceptedVersions(PROTOCOL::equals)
        .serverAcceptedVersions(PROTOCOL::equals)
        .simpleChannel();

    private ChatOrderNetworking() {
    }

    public static void register() {
        // Registered for PLAY_TO_SERVER only, so this channel carries nothing from server to
        // client.
        CHANNEL.messageBuilder(InteractionPayload.class, 0, NetworkDirection.PLAY_TO_SERVER)
            .encoder(InteractionPayload::encode)
            .decoder(InteractionPayload::decode)
            .consumerMainThread(ChatOrderNetworking::handle)
            .add();
    }

    public static void sendToServer(ChatInteractionIntent intent) {
        InteractionWireData data = InteractionWireData.fromIntent(intent);
        if (ChatOrderConfigLog.devMode()) {
            ChatOrderForge.LOGGER.info("[ChatOrder/Dev] 客户端发送结构化请求：{}", data);
        }
        CHANNEL.sendToServer(new InteractionPayload(data));
    }

    private static void handle(InteractionPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is read from the context before the work is queued, and the packet is marked
        // handled right away rather than after the work runs.
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> ChatOrderServerRuntime.handle(player, payload.data()));
        context.setPacketHandled(true);
    }

    public record InteractionPayload(InteractionWireData data) {
        /**
         * Fields are written in a fixed order that decode reads back identically; adding or
         * reordering a field in one method but not the other corrupts every later read. The three
         * text fields are capped at MAX_TEXT_LENGTH on both sides.
         */
        private static void encode(InteractionPayload payload, FriendlyByteBuf buffer) {
            InteractionWireData data = payload.data();
            buffer.m_130130_(data.type());
            buffer.m_130072_(data.customerName(), InteractionWireData.MAX_TEXT_LENGTH);
            buffer.m_130130_(data.servicePreference());
            buffer.m_130130_(data.menuIndex());
            buffer.m_130072_(data.skinName(), InteractionWireData.MAX_TEXT_LENGTH);
            buffer.m_130130_(data.skinModel());
            buffer.m_130072_(data.bellKeyword(), InteractionWireData.MAX_TEXT_LENGTH);
        }

        private static InteractionPayload decode(FriendlyByteBuf buffer) {
            return new InteractionPayload(new InteractionWireData(
                buffer.m_130242_(),
                buffer.m_130136_(InteractionWireData.MAX_TEXT_LENGTH),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130136_(InteractionWireData.MAX_TEXT_LENGTH),
                buffer.m_130242_(),
                buffer.m_130136_(InteractionWireData.MAX_TEXT_LENGTH)
            ));
        }
    }

    /**
     * Reads devMode from the live settings on each call, so toggling it with /chatorder dev
     * affects the next send.
     */
    private static final class ChatOrderConfigLog {
        private static boolean devMode() {
            return ChatOrderConfigManager.get().devMode;
        }
    }
}
