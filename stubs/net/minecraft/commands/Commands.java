// Stand-in for the game's Commands helper (Minecraft is not served): makes Brigadier nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

/**
 * Both makers return a plain ArgumentBuilder, unlike Minecraft's Literal and Required builders.
 */
public final class Commands {
    private Commands() {}

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return ArgumentBuilder.literal(name);
    }

    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return literal(name);
    }

    public static <T> ArgumentBuilder<CommandSourceStack> argument(String name, ArgumentType<T> type) {
        return ArgumentBuilder.argument(name, type);
    }

    public static <T> ArgumentBuilder<CommandSourceStack> m_82129_(String name, ArgumentType<T> type) {
        return argument(name, type);
    }
}
