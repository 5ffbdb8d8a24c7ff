// Stand-in for the game's chat Component (Minecraft is not served): literal or translatable contents.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public class Component {
    private final ComponentContents contents;

    private Component(ComponentContents contents) {
        this.contents = contents;
    }

    public static Component literal(String text) {
        return new Component(() -> text);
    }

    public static Component m_237113_(String text) {
        return literal(text);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(new TranslatableContents(key, args));
    }

    public ComponentContents getContents() {
        return contents;
    }

    public ComponentContents m_214077_() {
        return getContents();
    }

    /**
     * Translatables read here as key plus arguments; the game fills the arguments into the
     * translation.
     */
    public String getString() {
        return contents.text();
    }
}
