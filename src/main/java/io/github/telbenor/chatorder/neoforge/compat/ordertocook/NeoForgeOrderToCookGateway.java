/*
 * Connects chat-driven requests to Order to Cook machines on the server: each public operation
 * first finds the closest active order machine in the player's dimension whose registered owner
 * matches the player's name, then acts on it. Orders are generated through
 * OrderGenerationOverrides so the intent's name, service and skin apply, then tagged with a
 * chatorder marker and placed in an unlocked slot that never overwrites another tagged order. Skin
 * changes rewrite tagged pending orders for a customer name, then nearby customer entities tied to
 * them by ID or name. Bell rings share per-player and per-viewer cooldown timestamps held in
 * static maps. Failures inside each operation are logged and mapped to INTERNAL_ERROR results
 * instead of propagating.
 */
package io.github.telbenor.chatorder.neoforge.compat.ordertocook;

import cn.breezeth.ordertocook.block.entity.OrderMachineBlockEntity;
import cn.breezeth.ordertocook.core.OrderGenerator;
import cn.breezeth.ordertocook.core.RestaurantRegistry;
import cn.breezeth.ordertocook.entity.CustomerEntity;
import cn.breezeth.ordertocook.registry.ModSounds;
import cn.breezeth.ordertocook.util.DataCompat;

import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.BellResult;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeResult;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.core.model.SubmissionResult;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public final class NeoForgeOrderToCookGateway implements OrderToCookGateway<ServerPlayer> {

    /**
     * NBT boolean key that tags orders created here; findSafeTargetSlot never picks tagged slots
     * for replacement and updatePendingOrders edits only tagged ones.
     */
    private static final String CHAT_ORDER_MARKER = "chatorder.order";
    /**
     * Accepts 1 to 64 Unicode letters, digits, underscores or hyphens, so "Steve_2" passes while
     * "a b" or an empty name is rejected before any world lookup.
     */
    private static final Pattern SAFE_SKIN_NAME = Pattern.compile("[\\p{L}\\p{N}_-]{1,64}");
    /**
     * 250 ms minimum gap between any two bells from the same player.
     */
    private static final long GLOBAL_BELL_COOLDOWN_NANOS = 250_000_000L;
    /**
     * 2 s minimum gap for the same player and customer name pair.
     */
    private static final long VIEWER_BELL_COOLDOWN_NANOS = 2_000_000_000L;
    /**
     * Keyed by player UUID; static, so the limit holds across gateway instances.
     */
    private static final Map<UUID, Long> LAST_GLOBAL_BELL = new ConcurrentHashMap<>();
    /**
     * Keyed by player UUID plus lowercased customer name; old entries are pruned in
     * acquireBellCooldown.
     */
    private static final Map<String, Long> LAST_VIEWER_BELL = new ConcurrentHashMap<>();

    /**
     * Steps run from cheapest rejection up: machine, then a free or replaceable slot, then a valid
     * menu choice, and only then is an order generated, so a rejected request leaves the machine
     * untouched. After storing the order it marks the block entity dirty, pushes the new state to
     * clients and plays the refresh sound.
     */
    @Override
    public SubmissionResult submitOrder(ServerPlayer player, OrderIntent intent) {
        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) {
                return SubmissionResult.NO_AVAILABLE_MACHINE;
            }

            int targetSlot = findSafeTargetSlot(machine);
            if (targetSlot < 0) {
                return SubmissionResult.NO_SAFE_SLOT;
            }

            ServerLevel world = player.serverLevel();
            BlockPos machinePos = machine.getBlockPos();
            List<Item> fullMenu = OrderMachineBlockEntity.getBoundBoardMenuFoods(world, machinePos);
            List<Item> selectedMenu = selectMenu(fullMenu, intent.menuIndex());
            if (selectedMenu == null) {
                return SubmissionResult.INVALID_MENU_SELECTION;
            }

            // Generation runs inside the override scope, so the intent's customer name, service
            // preference and skin are visible on this thread only while the generator runs.
            ItemStack order = OrderGenerationOverrides.run(intent,
                    () -> OrderGenerator.generateRandomOrder(world, machinePos, machine.getRestaurantLevel(), selectedMenu));
            // Tagging before the stack is stored means later submissions will not choose this slot
            // for replacement.
            markAsChatOrder(order);

            machine.getItems().set(targetSlot, order);
            machine.setChanged();
            world.sendBlockUpdated(machinePos, machine.getBlockState(), machine.getBlockState(), Block.UPDATE_CLIENTS);
            world.playSound(null, machinePos, ModSounds.ORDER_REFRESH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            return SubmissionResult.CREATED;
        } catch (Throwable error) {
            ChatOrderNeoForge.LOGGER.error("向 Order to Cook 提交弹幕订单失败", error);
            return SubmissionResult.INTERNAL_ERROR;
        }
    }

    /**
     * The name is checked before the try block, so an invalid name returns INVALID_SKIN_NAME
     * without searching for a machine.
     */
    @Override
    public SkinChangeResult changeCustomerSkin(ServerPlayer player, SkinChangeIntent intent) {
        if (!SAFE_SKIN_NAME.matcher(intent.skinName()).matches()) {
            return SkinChangeResult.INVALID_SKIN_NAME;
        }

        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) {
                return SkinChangeResult.CUSTOMER_NOT_FOUND;
            }

            ServerLevel world = player.serverLevel();
            Set<String> customerIds = new HashSet<>();
            // Pending orders go first because they fill customerIds, which updateSpawnedCustomers
            // uses to match entities by ID; the non-short-circuit |= still runs the entity pass
            // when no order matched.
            boolean changed = updatePendingOrders(machine, intent, customerIds);
            changed |= updateSpawnedCustomers(world, machine.getBlockPos(), intent, customerIds);
            // No machine, no matching order and no matching entity all report CUSTOMER_NOT_FOUND.
            if (!changed) {
                return SkinChangeResult.CUSTOMER_NOT_FOUND;
            }

            machine.setChanged();
            world.sendBlockUpdated(machine.getBlockPos(), machine.getBlockState(), machine.getBlockState(), Block.UPDATE_CLIENTS);
            return SkinChangeResult.CHANGED;
        } catch (Throwable error) {
            ChatOrderNeoForge.LOGGER.error("修改 Order to Cook 顾客皮肤失败", error);
            return SkinChangeResult.INTERNAL_ERROR;
        }
    }

    /**
     * The machine lookup runs before the cooldown check, so a player without a machine does not
     * use up cooldown time.
     */
    @Override
    public BellResult ringOrderBell(ServerPlayer player, BellIntent intent) {
        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) {
                return BellResult.NO_AVAILABLE_MACHINE;
            }
            if (!acquireBellCooldown(player, intent.customerName())) {
                return BellResult.RATE_LIMITED;
            }
            player.serverLevel().playSound(null, machine.getBlockPos(), ModSounds.ORDER_REFRESH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            return BellResult.RUNG;
        } catch (Throwable error) {
            ChatOrderNeoForge.LOGGER.error("播放 Order to Cook 催单铃声失败", error);
            return BellResult.INTERNAL_ERROR;
        }
    }

    /**
     * Filters registry entries by exact dimension string and case-insensitive owner name, then
     * keeps the active machine with the smallest squared block distance; on a tie the first one
     * seen stays. Returns null when nothing qualifies.
     */
    private static OrderMachineBlockEntity findNearestOwnedMachine(ServerPlayer player) {
        ServerLevel world = player.serverLevel();
        String dimension = world.dimension().location().toString();
        String owner = player.getGameProfile().getName();
        OrderMachineBlockEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (OrderMachineBlockEntity.RestaurantStats stats : RestaurantRegistry.allOnline()) {
            if (!dimension.equals(stats.dimension()) || stats.owner() == null
                    || !owner.equalsIgnoreCase(stats.owner())) {
                continue;
            }
            BlockPos pos = BlockPos.of(stats.posLong());
            // The registered position may no longer hold an order machine, so the block entity is
            // checked by type as well as by isActive.
            if (world.getBlockEntity(pos) instanceof OrderMachineBlockEntity candidate && candidate.isActive()) {
                double distance = pos.distSqr(player.blockPosition());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = candidate;
                }
            }
        }
        return nearest;
    }

    /**
     * -1 means the whole bound menu, even if it is empty; 0 to size-1 picks one item, e.g. index 2
     * of a 5-item menu yields a one-item list; any other value returns null, which the caller
     * reports as INVALID_MENU_SELECTION.
     */
    private static List<Item> selectMenu(List<Item> fullMenu, int menuIndex) {
        if (menuIndex == -1) {
            return fullMenu;
        }
        if (menuIndex < 0 || menuIndex >= fullMenu.size()) {
            return null;
        }
        return List.of(fullMenu.get(menuIndex));
    }

    /**
     * Scans only the slots unlocked by the restaurant level and returns the first empty one at
     * once. For level 1 (two slots) with slot 0 tagged and slot 1 holding an ordinary order, it
     * returns 1; with both tagged it returns -1.
     */
    private static int findSafeTargetSlot(OrderMachineBlockEntity machine) {
        int replacement = -1;
        for (int slot = 0; slot < unlockedSlots(machine.getRestaurantLevel()); slot++) {
            ItemStack current = machine.getItems().get(slot);
            if (current.isEmpty()) {
                return slot;
            }
            CompoundTag nbt = DataCompat.copy(current);
            if (replacement < 0 && (nbt == null || !nbt.getBoolean(CHAT_ORDER_MARKER))) {
                replacement = slot;
            }
        }
        // 没有空槽时替换第一个非弹幕订单；弹幕订单不会被覆盖。
        return replacement;
    }

    /**
     * Reads the stack's tag or starts a new one, sets the marker and writes it back through
     * DataCompat.set, keeping any other order data in the tag.
     */
    private static void markAsChatOrder(ItemStack order) {
        CompoundTag nbt = DataCompat.copy(order);
        if (nbt == null) {
            nbt = new CompoundTag();
        }
        nbt.putBoolean(CHAT_ORDER_MARKER, true);
        DataCompat.set(order, nbt);
    }

    /**
     * Edits every tagged order in the unlocked slots whose CustomerName equals the intent's name
     * exactly, writes the tag back, and collects non-blank CustomerId values into customerIds for
     * the entity pass.
     */
    private static boolean updatePendingOrders(OrderMachineBlockEntity machine, SkinChangeIntent intent,
                                               Set<String> customerIds) {
        boolean changed = false;
        for (int slot = 0; slot < unlockedSlots(machine.getRestaurantLevel()); slot++) {
            ItemStack order = machine.getItems().get(slot);
            CompoundTag nbt = DataCompat.copy(order);
            if (nbt == null || !nbt.getBoolean(CHAT_ORDER_MARKER)
                    || !intent.customerName().equals(nbt.getString("CustomerName"))) {
                continue;
            }
            applySkin(nbt, intent);
            String customerId = nbt.getString("CustomerId");
            if (!customerId.isBlank()) {
                customerIds.add(customerId);
            }
            DataCompat.set(order, nbt);
            changed = true;
        }
        return changed;
    }

    /**
     * Searches a box reaching 128 blocks in each direction from the machine block; an entity
     * matches when its non-blank customer ID was collected from a pending order or its custom name
     * equals the intent's name exactly.
     */
    private static boolean updateSpawnedCustomers(ServerLevel world, BlockPos machinePos,
                                                  SkinChangeIntent intent, Set<String> customerIds) {
        boolean changed = false;
        AABB area = new AABB(machinePos).inflate(128.0D);
        for (CustomerEntity customer : world.getEntitiesOfClass(CustomerEntity.class, area)) {
            boolean idMatches = !customer.getCustomerId().isBlank() && customerIds.contains(customer.getCustomerId());
            boolean nameMatches = customer.getCustomName() != null
                    && intent.customerName().equals(customer.getCustomName().getString());
            if (!idMatches && !nameMatches) {
                continue;
            }
            // Same values as applySkin: variant 2 for SLIM and 1 otherwise, a chatorder-prefixed
            // account, a cleared UUID and the easter egg off.
            customer.setTextureVariant(intent.skinModel() == SkinModel.SLIM ? 2 : 1);
            customer.setSkinAccount(OrderGenerationOverrides.skinAccount(intent.skinName()));
            customer.setSkinUuid("");
            customer.setEasterEgg(false);
            changed = true;
        }
        return changed;
    }

    /**
     * Variant 2 is used for SLIM and 1 for any other model; the stored skin UUID is removed so
     * only the account name remains.
     */
    private static void applySkin(CompoundTag nbt, SkinChangeIntent intent) {
        nbt.putInt("CustomerTextureVariant", intent.skinModel() == SkinModel.SLIM ? 2 : 1);
        nbt.putString("CustomerSkinAccount", OrderGenerationOverrides.skinAccount(intent.skinName()));
        nbt.remove("CustomerSkinUuid");
        nbt.putBoolean("CustomerEasterEgg", false);
    }

    /**
     * Synchronized so the check and both timestamp writes happen as one step across threads.
     * Timestamps are recorded only on success, so a rejected ring does not extend the wait.
     */
    private static synchronized boolean acquireBellCooldown(ServerPlayer player, String customerName) {
        long now = System.nanoTime();
        Long global = LAST_GLOBAL_BELL.get(player.getUUID());
        // The NUL separator keeps the UUID and the name apart; lowercasing with ROOT makes "Ann"
        // and "ANN" share a cooldown, and a null name shares the empty-name key.
        String viewerKey = player.getUUID() + "\0" + (customerName == null ? "" : customerName.toLowerCase(Locale.ROOT));
        Long viewer = LAST_VIEWER_BELL.get(viewerKey);
        // Example: a ring for Ann at t=0 blocks every bell from this player until 0.25 s and
        // another Ann bell until 2 s; a Bob bell at 0.3 s passes.
        if ((global != null && now - global < GLOBAL_BELL_COOLDOWN_NANOS)
                || (viewer != null && now - viewer < VIEWER_BELL_COOLDOWN_NANOS)) {
            return false;
        }
        LAST_GLOBAL_BELL.put(player.getUUID(), now);
        LAST_VIEWER_BELL.put(viewerKey, now);
        // Drops viewer entries older than 60 s (30 times the 2 s cooldown), long past the point
        // where they could block a ring; global entries are not pruned.
        LAST_VIEWER_BELL.entrySet().removeIf(entry -> now - entry.getValue() > VIEWER_BELL_COOLDOWN_NANOS * 30);
        return true;
    }

    /**
     * Maps restaurant level to the number of order slots in use: 0 gives 1, 1 gives 2, 2 or 3 give
     * 3, 4 gives 4, and any other value, negatives included, gives 5.
     */
    private static int unlockedSlots(int level) {
        return switch (level) {
            case 0 -> 1;
            case 1 -> 2;
            case 2, 3 -> 3;
            case 4 -> 4;
            default -> 5;
        };
    }
}
