/*
 * Holds the ChatOrder settings, which are loaded once from chatorder.json5 when the class
 * initializes and kept in a volatile field. If the file is missing, defaults are written out. If
 * it is unreadable or malformed, defaults are used for this run and the file is left as it is. The
 * setters change the shared in-memory object and then rewrite only the matching boolean in the
 * file text, so the rest of the file, including any comments, stays unchanged. The setters are
 * synchronized, so their read-modify-write of the file cannot interleave.
 */
package io.github.telbenor.chatorder.neoforge.platform.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

public final class ChatOrderConfigManager {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("chatorder").resolve("chatorder.json5");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Matches a quoted or bare key at the start of a line, ignoring case, followed by true or
     * false. Group 1 captures the key and colon, so only the literal is swapped: `  "enabled":
     * false,` becomes `  "enabled": true,`. Only the first such line is affected.
     */
    private static final Pattern ENABLED_ENTRY = Pattern.compile(
            "(?m)(^\\s*(?:\\\"enabled\\\"|enabled)\\s*:\\s*)(?:true|false)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DEV_MODE_ENTRY = Pattern.compile(
            "(?m)(^\\s*(?:\\\"devMode\\\"|devMode)\\s*:\\s*)(?:true|false)", Pattern.CASE_INSENSITIVE);
    /**
     * Runs during class initialization, so the first call to any method here triggers the file
     * read.
     */
    private static volatile ChatOrderSettings settings = load();

    private ChatOrderConfigManager() {}

    /**
     * Returns the shared mutable instance, so callers see changes made by the setters without
     * reloading.
     */
    public static ChatOrderSettings get() { return settings; }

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
            // Lenient mode lets Gson accept JSON5-style text such as comments and unquoted names.
            jsonReader.setLenient(true);
            ChatOrderSettings loaded = GSON.fromJson(jsonReader, ChatOrderSettings.class);
            // An empty file makes fromJson return null, which is replaced by defaults.
            if (loaded == null) loaded = new ChatOrderSettings();
            loaded.normalize();
            return loaded;
        } catch (Exception e) {
            ChatOrderNeoForge.LOGGER.error("读取 ChatOrder 配置失败，将在本次运行使用默认值：{}", FILE, e);
            return new ChatOrderSettings();
        }
    }

    /**
     * IO failures are logged and not rethrown, so load still returns its defaults even when the
     * directory cannot be written.
     */
    private static void save(ChatOrderSettings value) {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(value, writer);
            }
        } catch (IOException e) {
            ChatOrderNeoForge.LOGGER.error("保存 ChatOrder 配置失败：{}", FILE, e);
        }
    }

    private static void updateBooleanOnly(Pattern entryPattern, String fieldName, boolean enabled) {
        try {
            // If the file is gone, the whole current settings object is written out; its field has
            // already been updated by the caller.
            if (!Files.isRegularFile(FILE)) {
                save(settings);
                return;
            }
            String original = Files.readString(FILE, StandardCharsets.UTF_8);
            Matcher matcher = entryPattern.matcher(original);
            if (!matcher.find()) {
                // 找不到字段时不改写文件，仅保留内存中的值。
                ChatOrderNeoForge.LOGGER.warn("配置中缺少 {} 字段，本次仅修改内存值：{}", fieldName, FILE);
                return;
            }
            String replacement = matcher.group(1) + enabled;
            // quoteReplacement makes the captured prefix and boolean literal, so characters like $
            // or \ in the prefix are not read as group references.
            String updated = matcher.replaceFirst(Matcher.quoteReplacement(replacement));
            Files.writeString(FILE, updated, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ChatOrderNeoForge.LOGGER.error("更新 ChatOrder 开关失败：{}", FILE, e);
        }
    }
}
