// Stand-in for NeoForge's PacketDistributor (NeoForge is not served): sendToServer encodes the payload to bytes with
// its registered codec, decodes it and calls the handler with the local connection's server player.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handlers sit in one static map keyed by payload type, and sendToServer runs the handler at once
 * on the caller's thread, its context giving only the local server player.
 */
public final class PacketDistributor {
    private static final Map<CustomPacketPayload.Type<?>, Handler<?>> HANDLERS = new HashMap<>();

    private PacketDistributor() {}

    public static <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec,
            BiConsumer<T, IPayloadContext> handler) {
        HANDLERS.put(type, new Handler<>(codec, handler));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToServer(T payload) {
        Handler<T> registered = (Handler<T>) HANDLERS.get(payload.type());
        if (registered == null) throw new IllegalStateException("Unregistered payload " + payload.type());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registered.codec().encode(buffer, payload);
        T received = registered.codec().decode(buffer);
        registered.handler().accept(received, Minecraft.getInstance()::getLocalServerPlayer);
    }

    private record Handler<T>(StreamCodec<? super FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {}
}
