// Stand-in for Order to Cook's order machine (that mod is not served): five order slots, an owner, a restaurant
// level and the dishes of the menu board bound to it. Placed in a level, it goes into the RestaurantRegistry.
package cn.breezeth.ordertocook.block.entity;

import cn.breezeth.ordertocook.core.RestaurantRegistry;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class OrderMachineBlockEntity extends BlockEntity {
    private final List<ItemStack> items = Arrays.asList(new ItemStack[5]);
    private final String owner;
    private final int restaurantLevel;
    private final List<Item> boundMenu;
    private boolean active = true;

    public OrderMachineBlockEntity(BlockPos pos, String owner, int restaurantLevel, List<Item> boundMenu) {
        super(pos);
        this.owner = owner;
        this.restaurantLevel = restaurantLevel;
        this.boundMenu = List.copyOf(boundMenu);
        items.replaceAll(ignored -> ItemStack.EMPTY);
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public int getRestaurantLevel() {
        return restaurantLevel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static List<Item> getBoundBoardMenuFoods(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof OrderMachineBlockEntity machine ? machine.boundMenu : List.of();
    }

    public RestaurantStats stats() {
        return new RestaurantStats(getLevel().dimension().location().toString(), owner, getBlockPos().asLong());
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        RestaurantRegistry.add(this);
    }

    public record RestaurantStats(String dimension, String owner, long posLong) {}
}
