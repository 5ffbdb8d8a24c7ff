// Stand-in for Order to Cook's sounds (that mod is not served).
package cn.breezeth.ordertocook.registry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    private static final SoundEvent ORDER_REFRESH_SOUND = new SoundEvent(new ResourceLocation("ordertocook", "order_refresh"));
    public static final Supplier<SoundEvent> ORDER_REFRESH = () -> ORDER_REFRESH_SOUND;

    private ModSounds() {}
}
