/*
 * Carries structured interaction requests from the client to the server as a single custom
 * payload. register attaches payload registration to the mod bus. sendToServer converts an intent
 * into wire data, logs it in dev mode and sends it. On the server, the handler passes the sending
 * player and the decoded data to ChatOrderServerRuntime. The codec writes seven fields in a fixed
 * order and reads them back in that same order.
 */
package io.github.telbenor.chatorder.neoforge.platform.network;

import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.network.InteractionWireData;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;
import io.github.telbenor.chatorder.neoforge.platform.ChatOrderServerRuntime;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChatOrderNetworking {
    private ChatOrderNetworking() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(ChatOrderNetworking::registerPayloadHandlers);
    }

    public static void sendToServer(ChatInteractionIntent intent) {
        InteractionWireData data = InteractionWireData.fromIntent(intent);
        if (devMode()) ChatOrderNeoForge.LOGGER.info("[ChatOrder/Dev] 客户端发送结构化请求：{}", data);
        PacketDistributor.sendToServer(new InteractionPayload(data));
    }

    private static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // The registrar uses protocol version "1", and playToServer registers only the
        // client-to-server direction for this payload.
        event.registrar("1").playToServer(
                InteractionPayload.TYPE,
                InteractionPayload.CODEC,
                (InteractionPayload payload, IPayloadContext context) -> {
                    // The cast to ServerPlayer relies on the payload only ever being received on
                    // the server side.
                    ChatOrderServerRuntime.handle((ServerPlayer) context.player(), payload.data());
                });
    }

    /**
     * Read on every send, so toggling dev mode with the client command takes effect immediately.
     */
    private static boolean devMode() { return ChatOrderConfigManager.get().devMode; }

    public record InteractionPayload(InteractionWireData data) implements CustomPacketPayload {
        public static final Type<InteractionPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("chatorder", "interaction_c2s"));
        /**
         * The order on the wire is type, customerName, servicePreference, menuIndex, skinName,
         * skinModel, bellKeyword. The decoder depends on Java evaluating constructor arguments
         * left to right to read them in that order, so any change to the encoder must be mirrored
         * in the argument list. Each string is bounded by MAX_TEXT_LENGTH on both write and read.
         */
        public static final StreamCodec<FriendlyByteBuf, InteractionPayload> CODEC = StreamCodec.ofMember(
                (payload, buffer) -> {
                    InteractionWireData data = payload.data();
                    buffer.writeVarInt(data.type());
                    buffer.writeUtf(data.customerName(), InteractionWireData.MAX_TEXT_LENGTH);
                    buffer.writeVarInt(data.servicePreference());
                    buffer.writeVarInt(data.menuIndex());
                    buffer.writeUtf(data.skinName(), InteractionWireData.MAX_TEXT_LENGTH);
                    buffer.writeVarInt(data.skinModel());
                    buffer.writeUtf(data.bellKeyword(), InteractionWireData.MAX_TEXT_LENGTH);
                },
                buffer -> new InteractionPayload(new InteractionWireData(
                        buffer.readVarInt(), buffer.readUtf(InteractionWireData.MAX_TEXT_LENGTH), buffer.readVarInt(), buffer.readVarInt(),
                        buffer.readUtf(InteractionWireData.MAX_TEXT_LENGTH), buffer.readVarInt(), buffer.readUtf(InteractionWireData.MAX_TEXT_LENGTH))));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
