// Stand-in for Mojang's Brigadier (not served): unknown, incomplete or unparsable command input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
