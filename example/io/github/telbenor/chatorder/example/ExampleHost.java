package io.github.telbenor.chatorder.example;

import cn.breezeth.ordertocook.block.entity.OrderMachineBlockEntity;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.telbenor.chatorder.forge.ChatOrderForge;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import launcher.MixinRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The host's part, and no more, for either loader ("forge" or "neoforge"): a single-player game (client and
 * integrated server in one JVM, the working directory as game directory) with a world of one player and one
 * active Order to Cook machine that the player owns. It applies the loader's mixin config, constructs the mod,
 * posts what that loader posts and connects the player. Then each stdin line is a chat message, or a client
 * command when it starts with "/", and the machine's slots are printed after it.
 */
public record ExampleHost(String loader, ServerLevel level, ServerPlayer player, OrderMachineBlockEntity machine,
                          CommandDispatcher<CommandSourceStack> commands) {

    public static ExampleHost start(String loader) throws Exception {
        boolean forge = loader.equals("forge");
        if (forge) {
            net.minecraftforge.fml.loading.FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
        } else {
            net.neoforged.fml.loading.FMLEnvironment.dist = net.neoforged.api.distmarker.Dist.CLIENT;
        }
        ServerLevel level = new ServerLevel(new ResourceKey(new ResourceLocation("minecraft", "overworld")));
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Streamer"), new BlockPos(0, 64, 0));
        OrderMachineBlockEntity machine = new OrderMachineBlockEntity(new BlockPos(4, 64, 0), "Streamer", 3,
                List.of(new Item("ordertocook:fried_rice"), new Item("ordertocook:beef_noodles"), new Item("ordertocook:dumplings")));
        level.setBlockEntity(machine);

        MixinRuntime.applyConfig("chatorder." + loader + ".mixins.json");
        CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
        if (forge) {
            new ChatOrderForge();
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RegisterClientCommandsEvent(commands));
        } else {
            IEventBus modBus = BusBuilder.builder().build();
            new ChatOrderNeoForge(modBus);
            modBus.post(new RegisterPayloadHandlersEvent());
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RegisterClientCommandsEvent(commands));
        }
        Minecraft.getInstance().setLocalServerPlayer(player);
        return new ExampleHost(loader, level, player, machine, commands);
    }

    /** A non-overlay system chat line, as the client receives one. */
    public void chat(String line) {
        if (loader.equals("forge")) {
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientChatReceivedEvent.System(Component.literal(line), false));
        } else {
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientChatReceivedEvent.System(Component.literal(line), false));
        }
    }

    /** A client command, without its slash; unknown or incomplete input counts as a failure. */
    public int command(String input) {
        try {
            return commands.execute(input, new CommandSourceStack());
        } catch (CommandSyntaxException error) {
            System.out.println("[failure] " + error.getMessage());
            return 0;
        }
    }

    public void printSlots() {
        for (int slot = 0; slot < machine.getItems().size(); slot++) {
            ItemStack order = machine.getItems().get(slot);
            CompoundTag data = order.getTag();
            System.out.println("slot " + slot + ": " + (order.isEmpty() || data == null ? "empty"
                    : data.getString("CustomerName") + " | " + data.getString("Dish")
                    + " | " + (data.getBoolean("Delivery") ? "takeaway" : "dine-in")
                    + " | skin " + (data.getString("CustomerSkinAccount").isEmpty() ? "-" : data.getString("CustomerSkinAccount"))));
        }
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = start(args.length > 0 ? args[0] : "neoforge");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) continue;
            if (line.startsWith("/")) {
                host.command(line.substring(1));
            } else {
                host.chat(line);
            }
            host.printSlots();
        }
    }
}
