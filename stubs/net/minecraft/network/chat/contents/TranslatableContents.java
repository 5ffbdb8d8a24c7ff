// Stand-in for the game's translatable chat contents (Minecraft is not served): a key and its args.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String m_237508_() {
        return getKey();
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] m_237523_() {
        return getArgs();
    }

    /** No language file is loaded here: the key followed by its arguments. */
    @Override
    public String text() {
        return key + Arrays.stream(args)
                .map(arg -> " " + (arg instanceof Component component ? component.getString() : arg))
                .collect(Collectors.joining());
    }
}
