// Stand-in for NeoForge's payload registration event (NeoForge is not served), posted on the mod bus.
package net.neoforged.neoforge.network.event;

import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The version passed to registrar is ignored; every registrar writes into PacketDistributor's one
 * static map.
 */
public class RegisterPayloadHandlersEvent extends Event {
    public Registrar registrar(String version) {
        return new Registrar();
    }

    public static final class Registrar {
        private Registrar() {}

        public <T extends CustomPacketPayload> Registrar playToServer(
                CustomPacketPayload.Type<T> type,
                StreamCodec<? super FriendlyByteBuf, T> codec,
                BiConsumer<T, IPayloadContext> handler) {
            PacketDistributor.register(type, codec, handler);
            return this;
        }
    }
}
