// Stand-in for the game's CompoundTag (Minecraft is not served): a typed map with the game's defaults.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    /**
     * Getters read only the Java type their put stored; the game converts number tags, so after
     * putInt(key, 1) getBoolean gives true there, false here.
     */
    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public boolean m_128471_(String key) {
        return getBoolean(key);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public String m_128461_(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        putInt(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void m_128473_(String key) {
        remove(key);
    }
}
