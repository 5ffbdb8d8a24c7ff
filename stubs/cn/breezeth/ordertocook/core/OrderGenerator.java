// Stand-in for Order to Cook's order generator (that mod is not served): an order for a dish of the menu, with a
// delivery flag and a customer, who comes into the level by the machine. The delivery flag and the profile are the
// method's first boolean and first CustomerProfile locals; each store passes through the mixin runtime.
package cn.breezeth.ordertocook.core;

import cn.breezeth.ordertocook.entity.CustomerEntity;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import launcher.MixinRuntime;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class OrderGenerator {
    public static final Item ORDER = new Item("ordertocook:order");
    private static final String GENERATE_WITH_MENU = "generateRandomOrder(Lnet/minecraft/server/level/ServerLevel;"
            + "Lnet/minecraft/core/BlockPos;ILjava/util/List;)Lnet/minecraft/world/item/ItemStack;";
    private static final Random RANDOM = new Random();

    private OrderGenerator() {}

    public static ItemStack generateRandomOrder(ServerLevel level, BlockPos pos, int restaurantLevel, List<Item> menuFoods) {
        Item dish = menuFoods.get(RANDOM.nextInt(menuFoods.size()));
        Object[] args = {level, pos, restaurantLevel, menuFoods};
        boolean delivery = MixinRuntime.store(OrderGenerator.class, GENERATE_WITH_MENU, boolean.class, 0,
                RANDOM.nextBoolean(), args);
        CustomerProfileLibrary.CustomerProfile profile = MixinRuntime.store(OrderGenerator.class, GENERATE_WITH_MENU,
                CustomerProfileLibrary.CustomerProfile.class, 0, CustomerProfileLibrary.randomProfile(level), args);
        String customerId = UUID.randomUUID().toString();

        CompoundTag data = new CompoundTag();
        data.putString("Dish", dish.toString());
        data.putBoolean("Delivery", delivery);
        data.putString("CustomerName", profile.displayName());
        data.putString("CustomerId", customerId);
        data.putInt("CustomerTextureVariant", profile.textureVariant());
        data.putString("CustomerSkinAccount", profile.skinAccount());
        data.putString("CustomerSkinUuid", profile.skinUuid());
        data.putBoolean("CustomerEasterEgg", profile.easterEgg());
        ItemStack order = new ItemStack(ORDER);
        order.setTag(data);

        level.addFreshEntity(new CustomerEntity(level, new BlockPos(pos.x(), pos.y(), pos.z() + 2), customerId, profile));
        return order;
    }
}
