/*
 * Holds one ChatOrderSettings instance, loaded from the JSON5 file under the Forge config
 * directory when the class initializes and returned by get() to every reader. The setters change
 * the live object first, then patch only the matching boolean in the file text, so comments and
 * formatting the user wrote there are kept. A missing file is created from defaults; a file that
 * fails to parse yields defaults for this run and is left untouched.
 */
package io.github.telbenor.chatorder.forge.platform.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.forge.ChatOrderForge;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ChatOrderConfigManager {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("chatorder").resolve("chatorder.json5");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Matches a line starting with the enabled key, quoted or bare, in any letter case; group 1
     * keeps the key, colon and spacing so only the value is swapped.
     */
    private static final Pattern ENABLED_ENTRY = Pattern.compile(
        "(?m)(^\\s*(?:\\\"enabled\\\"|enabled)\\s*:\\s*)(?:true|false)",
        Pattern.CASE_INSENSITIVE
    );
    private static final Pattern DEV_MODE_ENTRY = Pattern.compile(
        "(?m)(^\\s*(?:\\\"devMode\\\"|devMode)\\s*:\\s*)(?:true|false)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Volatile so other threads see the loaded instance; the setters mutate its fields in place
     * rather than replacing it.
     */
    private static volatile ChatOrderSettings settings = load();

    private ChatOrderConfigManager() {
    }

    public static ChatOrderSettings get() {
        return settings;
    }

    /**
     * Synchronized so two toggles cannot interleave their read-modify-write of the file.
     */
    public static synchronized void setEnabled(boolean enabled) {
        settings.enabled = enabled;
        updateBooleanOnly(ENABLED_ENTRY, "enabled", enabled);
    }

    public static synchronized void setDevMode(boolean enabled) {
        settings.devMode = enabled;
        updateBooleanOnly(DEV_MODE_ENTRY, "devMode", enabled);
    }

    private static ChatOrderSettings load() {
        if (!Files.isRegularFile(FILE)) {
            ChatOrderSettings defaults = new ChatOrderSettings();
            save(defaults);
            return defaults;
        }

        try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
            JsonReader jsonReader = new JsonReader(reader);
            // Lenient parsing lets Gson accept looser syntax such as comments and unquoted names.
            jsonReader.setLenient(true);
            ChatOrderSettings loaded = GSON.fromJson(jsonReader, ChatOrderSettings.class);
            // An empty file parses to null and falls back to defaults; normalize runs on either
            // result.
            if (loaded == null) {
                loaded = new ChatOrderSettings();
            }
            loaded.normalize();
            return loaded;
        } catch (Exception error) {
            ChatOrderForge.LOGGER.error("读取 ChatOrder 配置失败，将在本次运行使用默认值：{}", FILE, error);
            return new ChatOrderSettings();
        }
    }

    private static void save(ChatOrderSettings value) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(value, writer);
            }
        } catch (IOException error) {
            ChatOrderForge.LOGGER.error("保存 ChatOrder 配置失败：{}", FILE, error);
        }
    }

    private static void updateBooleanOnly(Pattern entryPattern, String fieldName, boolean enabled) {
        try {
            if (!Files.isRegularFile(FILE)) {
                // 首次写入时采用已知结构生成；后续用户可自由添加 JSON5 注释。
                save(settings);
                return;
            }

            String original = Files.readString(FILE, StandardCharsets.UTF_8);
            Matcher matcher = entryPattern.matcher(original);
            if (!matcher.find()) {
                // 配置语法可能被用户改坏；不自动覆盖用户手写的 JSON5/注释。
                ChatOrderForge.LOGGER.warn("配置中缺少 {} 字段，本次仅修改内存值：{}", fieldName, FILE);
                return;
            }

            // For example a line "  enabled: false" becomes "  enabled: true". quoteReplacement
            // keeps the text from being read as group references, and only the first match is
            // replaced.
            String replacement = matcher.group(1) + enabled;
            String updated = matcher.replaceFirst(Matcher.quoteReplacement(replacement));
            Files.writeString(FILE, updated, StandardCharsets.UTF_8);
        } catch (IOException error) {
            ChatOrderForge.LOGGER.error("更新 ChatOrder 开关失败：{}", FILE, error);
        }
    }
}
