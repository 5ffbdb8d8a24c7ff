// Stand-in for Mojang's Brigadier (not served): a true/false argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    /**
     * Gets the word as text; Brigadier's parse reads a StringReader instead.
     */
    @Override
    public Boolean parse(String text) throws CommandSyntaxException {
        if (text.equals("true") || text.equals("false")) return Boolean.parseBoolean(text);
        throw new CommandSyntaxException("Expected true or false, got '" + text + "'");
    }
}
