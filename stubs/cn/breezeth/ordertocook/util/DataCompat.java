// Stand-in for Order to Cook's item data helper (that mod is not served): a copy of a stack's tag, and setting it.
package cn.breezeth.ordertocook.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class DataCompat {
    private DataCompat() {}

    /** Null when the stack has no data. */
    public static CompoundTag copy(ItemStack stack) {
        return stack.getTag() == null ? null : stack.getTag().copy();
    }

    public static void set(ItemStack stack, CompoundTag data) {
        stack.setTag(data);
    }
}
