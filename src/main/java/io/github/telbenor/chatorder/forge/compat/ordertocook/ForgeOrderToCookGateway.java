/*
 * Passes chat-driven requests to the Order to Cook mod on the server: it places an order into a
 * machine slot, re-skins a named customer, or plays the order sound as a bell. Each public entry
 * point first finds the player's nearest active machine in the same dimension whose registered
 * owner matches the player's name. Every outcome, including any Throwable, becomes a result enum
 * value, so nothing is thrown. Orders placed from chat are tagged under CHAT_ORDER_MARKER, so
 * later chat orders never overwrite them and skin changes only touch them. Bell requests go
 * through two static cooldown maps guarded by a synchronized check.
 */
package io.github.telbenor.chatorder.forge.compat.ordertocook;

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
import io.github.telbenor.chatorder.forge.ChatOrderForge;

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
import net.minecraft.world.phys.AABB;

public final class ForgeOrderToCookGateway implements OrderToCookGateway<ServerPlayer> {
    /**
     * Tag key read by findSafeTargetSlot and updatePendingOrders to tell chat-created orders apart
     * from the mod's own orders.
     */
    private static final String CHAT_ORDER_MARKER = "chatorder.order";
    /**
     * Accepts 1 to 64 Unicode letters, digits, underscores or hyphens. An empty name or one with
     * spaces is rejected before any world lookup.
     */
    private static final Pattern SAFE_SKIN_NAME = Pattern.compile("[\\p{L}\\p{N}_-]{1,64}");
    private static final long GLOBAL_BELL_COOLDOWN_NANOS = 250_000_000L;
    private static final long VIEWER_BELL_COOLDOWN_NANOS = 2_000_000_000L;
    /**
     * Holds the last successful bell per player UUID in System.nanoTime units. These values are
     * only compared by difference; they are limited to 250 ms apart, while the per-viewer map
     * below allows one bell every 2 s.
     */
    private static final Map<UUID, Long> LAST_GLOBAL_BELL = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_VIEWER_BELL = new ConcurrentHashMap<>();

    @Override
    public SubmissionResult submitOrder(ServerPlayer player, OrderIntent intent) {
        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) return SubmissionResult.NO_AVAILABLE_MACHINE;

            // The slot is chosen before generating, so no order is generated and no sound plays
            // when every unlocked slot already holds a chat order.
            int targetSlot = findSafeTargetSlot(machine);
            if (targetSlot < 0) return SubmissionResult.NO_SAFE_SLOT;

            ServerLevel world = player.m_284548_();
            BlockPos machinePos = machine.m_58899_();
            List<Item> fullMenu = OrderMachineBlockEntity.getBoundBoardMenuFoods(world, machinePos);
            List<Item> selectedMenu = selectMenu(fullMenu, intent.menuIndex());
            if (selectedMenu == null) return SubmissionResult.INVALID_MENU_SELECTION;
            // Generation runs with the intent's name, service preference and skin held in a
            // thread-local, so anything reading OrderGenerationOverrides during generation sees
            // them. They are cleared whether the generator returns or throws.
            ItemStack order = OrderGenerationOverrides.run(
                intent,
                () -> OrderGenerator.generateRandomOrder(world, machinePos, machine.getRestaurantLevel(), selectedMenu)
            );
            markAsChatOrder(order);
            machine.getItems().set(targetSlot, order);
            machine.m_6596_();
            world.m_7260_(machinePos, machine.m_58900_(), machine.m_58900_(), 2);
            world.m_5594_(null, machinePos, ModSounds.ORDER_REFRESH.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            return SubmissionResult.CREATED;
        } catch (Throwable error) {
            ChatOrderForge.LOGGER.error("向 Order to Cook 提交弹幕订单失败", error);
            return SubmissionResult.INTERNAL_ERROR;
        }
    }

    @Override
    public SkinChangeResult changeCustomerSkin(ServerPlayer player, SkinChangeIntent intent) {
        // The name is validated before the machine lookup, so a bad name reports INVALID_SKIN_NAME
        // even when no machine exists.
        if (!SAFE_SKIN_NAME.matcher(intent.skinName()).matches()) return SkinChangeResult.INVALID_SKIN_NAME;
        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) return SkinChangeResult.CUSTOMER_NOT_FOUND;

            ServerLevel world = player.m_284548_();
            Set<String> customerIds = new HashSet<>();
            // Pending orders are scanned first because they fill customerIds, which the entity
            // pass needs. The |= keeps the entity pass running even after the first pass changed
            // something.
            boolean changed = updatePendingOrders(machine, intent, customerIds);
            changed |= updateSpawnedCustomers(world, machine.m_58899_(), intent, customerIds);
            if (!changed) return SkinChangeResult.CUSTOMER_NOT_FOUND;

            machine.m_6596_();
            world.m_7260_(
                machine.m_58899_(),
                machine.m_58900_(),
                machine.m_58900_(),
                2
            );
            return SkinChangeResult.CHANGED;
        } catch (Throwable error) {
            ChatOrderForge.LOGGER.error("修改 Order to Cook 顾客皮肤失败", error);
            return SkinChangeResult.INTERNAL_ERROR;
        }
    }

    @Override
    public BellResult ringOrderBell(ServerPlayer player, BellIntent intent) {
        try {
            OrderMachineBlockEntity machine = findNearestOwnedMachine(player);
            if (machine == null) return BellResult.NO_AVAILABLE_MACHINE;
            // The cooldown is checked only after a machine is found, so requests made with no
            // machine never use up the cooldown.
            if (!acquireBellCooldown(player, intent.customerName())) return BellResult.RATE_LIMITED;
            player.m_284548_().m_5594_(
                null,
                machine.m_58899_(),
                ModSounds.ORDER_REFRESH.get(),
                SoundSource.BLOCKS,
                1.0F,
                1.0F
            );
            return BellResult.RUNG;
        } catch (Throwable error) {
            ChatOrderForge.LOGGER.error("播放 Order to Cook 催单铃声失败", error);
            return BellResult.INTERNAL_ERROR;
        }
    }

    /**
     * Keeps the closest registry entry that is in the player's dimension, has an owner equal to
     * the player's name ignoring case, and still has an active OrderMachineBlockEntity at its
     * position. On a tie the earlier entry wins, and the result is null when no entry qualifies.
     */
    private static OrderMachineBlockEntity findNearestOwnedMachine(ServerPlayer player) {
        ServerLevel world = player.m_284548_();
        String dimension = world.m_46472_().m_135782_().toString();
        String owner = player.m_36316_().getName();
        OrderMachineBlockEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (OrderMachineBlockEntity.RestaurantStats stats : RestaurantRegistry.allOnline()) {
            if (!dimension.equals(stats.dimension())) continue;
            if (stats.owner() == null || !owner.equalsIgnoreCase(stats.owner())) continue;
            BlockPos pos = BlockPos.m_122022_(stats.posLong());
            if (!(world.m_7702_(pos) instanceof OrderMachineBlockEntity candidate)) continue;
            if (!candidate.isActive()) continue;
            double distance = pos.m_123331_(player.m_20183_());
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    // -1 selects the whole menu; any other index must point at a single dish.
    private static List<Item> selectMenu(List<Item> fullMenu, int menuIndex) {
        if (menuIndex == -1) return fullMenu;
        // With a four-dish menu, index 2 gives a one-item list holding the third dish. Index 4 or
        // -2 gives null, which the caller turns into INVALID_MENU_SELECTION.
        if (menuIndex < 0 || menuIndex >= fullMenu.size()) return null;
        return List.of(fullMenu.get(menuIndex));
    }

    // Prefers an empty slot, otherwise the first slot not holding a chat order.
    private static int findSafeTargetSlot(OrderMachineBlockEntity machine) {
        int replacement = -1;
        // Example at level 2 (three slots): slot 0 holds a chat order, slot 1 a normal order and
        // slot 2 is empty, so the result is 2. Without the empty slot it is 1, and with three chat
        // orders it is -1.
        for (int slot = 0; slot < unlockedSlots(machine.getRestaurantLevel()); slot++) {
            ItemStack current = machine.getItems().get(slot);
            if (current.m_41619_()) return slot;
            CompoundTag nbt = DataCompat.copy(current);
            // Only the first non-chat slot is remembered, and a stack with no tag data counts as
            // non-chat.
            if (replacement < 0 && (nbt == null || !nbt.m_128471_(CHAT_ORDER_MARKER))) {
                replacement = slot;
            }
        }
        return replacement;
    }

    /**
     * Edits the tag from DataCompat.copy and writes it back with DataCompat.set, starting a new
     * tag when the stack has none.
     */
    private static void markAsChatOrder(ItemStack order) {
        CompoundTag nbt = DataCompat.copy(order);
        if (nbt == null) nbt = new CompoundTag();
        nbt.m_128379_(CHAT_ORDER_MARKER, true);
        DataCompat.set(order, nbt);
    }

    /**
     * Re-skins each chat order in the unlocked slots whose CustomerName equals the requested name
     * exactly, case included, and writes the edited tag back. It also records every non-blank
     * CustomerId so the matching spawned customers can be found.
     */
    private static boolean updatePendingOrders(
        OrderMachineBlockEntity machine,
        SkinChangeIntent intent,
        Set<String> customerIds
    ) {
        boolean changed = false;
        for (int slot = 0; slot < unlockedSlots(machine.getRestaurantLevel()); slot++) {
            ItemStack order = machine.getItems().get(slot);
            CompoundTag nbt = DataCompat.copy(order);
            if (nbt == null || !nbt.m_128471_(CHAT_ORDER_MARKER)) continue;
            if (!intent.customerName().equals(nbt.m_128461_("CustomerName"))) continue;
            applySkin(nbt, intent);
            String customerId = nbt.m_128461_("CustomerId");
            if (!customerId.isBlank()) customerIds.add(customerId);
            DataCompat.set(order, nbt);
            changed = true;
        }
        return changed;
    }

    /**
     * Updates each CustomerEntity in the box built from the machine position and 128.0 that
     * carries a collected id or shows the requested name. It applies the same skin settings that
     * applySkin writes into order tags.
     */
    private static boolean updateSpawnedCustomers(
        ServerLevel world,
        BlockPos machinePos,
        SkinChangeIntent intent,
        Set<String> customerIds
    ) {
        boolean changed = false;
        AABB area = new AABB(machinePos).m_82400_(128.0D);
        for (CustomerEntity customer : world.m_45976_(CustomerEntity.class, area)) {
            boolean idMatches = !customer.getCustomerId().isBlank() && customerIds.contains(customer.getCustomerId());
            boolean nameMatches = customer.m_7770_() != null
                && intent.customerName().equals(customer.m_7770_().getString());
            if (!idMatches && !nameMatches) continue;
            customer.setTextureVariant(intent.skinModel() == SkinModel.SLIM ? 2 : 1);
            customer.setSkinAccount(OrderGenerationOverrides.skinAccount(intent.skinName()));
            customer.setSkinUuid("");
            customer.setEasterEgg(false);
            changed = true;
        }
        return changed;
    }

    private static void applySkin(CompoundTag nbt, SkinChangeIntent intent) {
        nbt.m_128405_("CustomerTextureVariant", intent.skinModel() == SkinModel.SLIM ? 2 : 1);
        nbt.m_128359_("CustomerSkinAccount", OrderGenerationOverrides.skinAccount(intent.skinName()));
        nbt.m_128473_("CustomerSkinUuid");
        nbt.m_128379_("CustomerEasterEgg", false);
    }

    /**
     * The synchronized check-then-write keeps two simultaneous bells from both passing. Example: a
     * bell for "Alice" at 0 s passes and "Bob" at 1 s passes. Then "alice" at 1.5 s fails, because
     * its lowercased key matches and only 1.5 s has passed. "Carol" at 1.1 s also fails, being
     * under 250 ms after Bob.
     */
    private static synchronized boolean acquireBellCooldown(ServerPlayer player, String customerName) {
        long now = System.nanoTime();
        Long global = LAST_GLOBAL_BELL.get(player.m_20148_());
        // The NUL separator keeps the UUID and name parts apart. A null name and an empty name
        // share one key.
        String viewerKey = player.m_20148_()
            + "\0"
            + (customerName == null ? "" : customerName.toLowerCase(Locale.ROOT));
        Long viewer = LAST_VIEWER_BELL.get(viewerKey);
        if (global != null && now - global < GLOBAL_BELL_COOLDOWN_NANOS) return false;
        if (viewer != null && now - viewer < VIEWER_BELL_COOLDOWN_NANOS) return false;
        LAST_GLOBAL_BELL.put(player.m_20148_(), now);
        LAST_VIEWER_BELL.put(viewerKey, now);
        // Entries older than 60 s are pruned only after a successful bell, and only from the
        // per-viewer map.
        LAST_VIEWER_BELL.entrySet().removeIf(entry -> now - entry.getValue() > 60_000_000_000L);
        return true;
    }

    // Number of order slots unlocked at each restaurant level.
    private static int unlockedSlots(int level) {
        // Levels above 4, and any negative level, fall through to 5 slots.
        return switch (level) {
            case 0 -> 1;
            case 1 -> 2;
            case 2, 3 -> 3;
            case 4 -> 4;
            default -> 5;
        };
    }
}
