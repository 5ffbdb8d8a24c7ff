// Stand-in for Mojang's Brigadier (not served): parses an argument's text.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String text) throws CommandSyntaxException;

    /** A greedy argument is given the rest of the line instead of one word. */
    default boolean greedy() {
        return false;
    }
}
