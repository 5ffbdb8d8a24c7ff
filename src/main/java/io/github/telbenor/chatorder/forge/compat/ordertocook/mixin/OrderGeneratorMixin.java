/*
 * Rewrites two local variables in the menu-based overload of generateRandomOrder at the moment
 * each is stored. The first boolean local and the first CustomerProfile local each pass through
 * OrderGenerationOverrides before the generator goes on to use them.
 */
package io.github.telbenor.chatorder.forge.compat.ordertocook.mixin;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;
import cn.breezeth.ordertocook.core.OrderGenerator;

import io.github.telbenor.chatorder.forge.compat.ordertocook.OrderGenerationOverrides;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = OrderGenerator.class, remap = false)
public abstract class OrderGeneratorMixin {

    /**
     * The full descriptor pins the overload that takes a level, position, int and item list. With
     * require = 1, mixin application fails if no matching store is found, rather than silently
     * doing nothing.
     */
    private static final String GENERATE_WITH_MENU =
            "generateRandomOrder(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;ILjava/util/List;)"
                    + "Lnet/minecraft/world/item/ItemStack;";

    @ModifyVariable(method = GENERATE_WITH_MENU, at = @At("STORE"), ordinal = 0, require = 1)
    private static boolean chatorder$overrideDelivery(boolean original) {
        // A null override means none is set, so the generator's own value is kept.
        Boolean override = OrderGenerationOverrides.deliveryOverride();
        return override == null ? original : override;
    }

    /**
     * The target method's arguments follow the captured local, which gives the handler access to
     * the world; only the world is passed on.
     */
    @ModifyVariable(method = GENERATE_WITH_MENU, at = @At("STORE"), ordinal = 0, require = 1)
    private static CustomerProfileLibrary.CustomerProfile chatorder$overrideCustomerProfile(
            CustomerProfileLibrary.CustomerProfile original,
            ServerLevel world,
            BlockPos pos,
            int level,
            List<Item> menuFoods
    ) {
        // The override's return value always replaces the stored profile, so it must return the
        // original when it has nothing to change.
        return OrderGenerationOverrides.overrideCustomerProfile(world, original);
    }
}
