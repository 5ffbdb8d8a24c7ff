// Stand-in for Mojang's Brigadier dispatcher (not served): walks the registered literal trees word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs the command of the deepest node the input reaches; unknown or incomplete input throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S>> candidates = roots;
        ArgumentBuilder<S> node = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            String word = space < 0 ? rest : rest.substring(0, space);
            String after = space < 0 ? "" : rest.substring(space + 1).stripLeading();
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : candidates) {
                if (child.getType() == null) {
                    if (!child.getName().equals(word)) continue;
                } else {
                    // A greedy argument takes the rest of the line; any other takes one word.
                    arguments.put(child.getName(), child.getType().parse(child.getType().greedy() ? rest : word));
                    if (child.getType().greedy()) after = "";
                }
                next = child;
                break;
            }
            if (next == null) throw new CommandSyntaxException("Unknown command: " + input);
            node = next;
            candidates = next.getChildren();
            rest = after;
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
