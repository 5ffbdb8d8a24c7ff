/*
 * Rewrites two locals of the OrderToCook generateRandomOrder overload that takes a menu list, each
 * at the point where it is first stored: the first boolean local and the first CustomerProfile
 * local. Both values pass through OrderGenerationOverrides, which may replace them for the current
 * generation.
 */
package io.github.telbenor.chatorder.neoforge.compat.ordertocook.mixin;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;
import cn.breezeth.ordertocook.core.OrderGenerator;

import io.github.telbenor.chatorder.neoforge.compat.ordertocook.OrderGenerationOverrides;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 在 OrderToCook 生成订单时覆盖配送标记与顾客剧本。
 */
@Mixin(value = OrderGenerator.class, remap = false)
public abstract class OrderGeneratorMixin {

    private static final String GENERATE_WITH_MENU =
            "generateRandomOrder(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;ILjava/util/List;)Lnet/minecraft/world/item/ItemStack;";

    /**
     * require = 1 makes mixin application fail when no matching boolean store is found, rather
     * than silently skipping the override.
     */
    @ModifyVariable(method = GENERATE_WITH_MENU, at = @At("STORE"), ordinal = 0,
            require = 1)
    private static boolean chatorder$overrideDelivery(boolean original) {
        Boolean override = OrderGenerationOverrides.deliveryOverride();
        // A null override means no forced value, so the generator's own choice stands.
        return override == null ? original : override;
    }

    /**
     * The trailing parameters capture the target method's arguments, so that the world can be
     * handed to the override logic along with the original profile.
     */
    @ModifyVariable(method = GENERATE_WITH_MENU, at = @At("STORE"), ordinal = 0,
            require = 1)
    private static CustomerProfileLibrary.CustomerProfile chatorder$overrideCustomerProfile(
            CustomerProfileLibrary.CustomerProfile original, ServerLevel world, BlockPos pos, int level,
            List<Item> menuFoods) {
        return OrderGenerationOverrides.overrideCustomerProfile(world, original);
    }
}
