/*
 * Checks both loaders' config managers against the one config file in the working directory. The
 * Forge manager reads a hand-written JSON5 file with comments, unquoted keys and bad values, and
 * keeps the valid keys while replacing the bad ones. The NeoForge manager reads a file with broken
 * syntax.
 */
package io.github.telbenor.chatorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telbenor.chatorder.core.DefaultChatPatterns;
import io.github.telbenor.chatorder.core.config.ChatOrderSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Each loader's config manager loads once per JVM, so the two load paths go one to each. */
class ConfigLoadTest {
    private static final Path FILE = Path.of("").toAbsolutePath().resolve("config").resolve("chatorder").resolve("chatorder.json5");

    @Test
    void aHandWrittenFileIsReadLenientlyAndABrokenOneGivesDefaultsForTheRun() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "// 直播间\n{\n  enabled: true, /* 开关 */\n  deduplicationWindowMillis: -5,\n"
                + "  chatRegexPatterns: null,\n  bellKeywords: ['叮']\n}\n");
        ChatOrderSettings forge = io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager.get();
        assertTrue(forge.enabled);
        // The negative window, -5, comes back as 1500, and the null pattern list comes back as the
        // defaults.
        assertEquals(1_500L, forge.deduplicationWindowMillis);
        assertEquals(DefaultChatPatterns.VALUES, forge.chatRegexPatterns);
        assertEquals(List.of("叮"), forge.bellKeywords);

        String broken = "{ enabled: true, deduplicationWindowMillis: [ }";
        Files.writeString(FILE, broken);
        // A file that cannot be parsed yields defaults with the switch off, and the file is left
        // exactly as written.
        ChatOrderSettings neoForge = io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager.get();
        assertFalse(neoForge.enabled);
        assertEquals(broken, Files.readString(FILE));
    }
}
