/*
 * Mutable settings whose public fields hold feature switches, a deduplication window, and the
 * regex and keyword lists used for chat matching. Each list field starts as its own copy of the
 * defaults. normalize repairs an instance after loading by resetting a negative window and
 * refilling null lists.
 */
package io.github.telbenor.chatorder.core.config;

import io.github.telbenor.chatorder.core.DefaultChatPatterns;
import io.github.telbenor.chatorder.core.DefaultInteractionRules;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要持久化的配置模型。
 * 读取配置后留下的 null 字段通过 {@link #normalize()} 修复。
 */
public final class ChatOrderSettings {

    public boolean enabled = false;
    public boolean captureNativeMessages = true;
    public boolean captureChatHud = true;
    public boolean devMode = false;
    /**
     * Window in milliseconds; normalize resets negative values to 1500.
     */
    public long deduplicationWindowMillis = 1_500L;
    /**
     * A fresh ArrayList copy, so editing this list leaves the shared default list untouched.
     */
    public List<String> chatRegexPatterns = new ArrayList<>(DefaultChatPatterns.VALUES);
    public List<String> skinRegexPatterns = new ArrayList<>(DefaultInteractionRules.SKIN_PATTERNS);
    public List<String> bellKeywords = new ArrayList<>(DefaultInteractionRules.BELL_KEYWORDS);

    /** 补齐缺失的列表字段，并把负的去重窗口恢复为默认值。 */
    public void normalize() {
        // Zero passes through unchanged; only negative values are reset.
        if (deduplicationWindowMillis < 0L) {
            deduplicationWindowMillis = 1_500L;
        }
        if (chatRegexPatterns == null) {
            chatRegexPatterns = new ArrayList<>(DefaultChatPatterns.VALUES);
        }
        if (skinRegexPatterns == null) {
            skinRegexPatterns = new ArrayList<>(DefaultInteractionRules.SKIN_PATTERNS);
        }
        if (bellKeywords == null) {
            bellKeywords = new ArrayList<>(DefaultInteractionRules.BELL_KEYWORDS);
        }
    }
}
