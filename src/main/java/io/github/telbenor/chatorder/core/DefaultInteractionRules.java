/*
 * Default skin rule and bell keywords. The skin rule takes a keyword, then a colon or space, then
 * a name made of letters, digits, underscores or hyphens.
 */
package io.github.telbenor.chatorder.core;

import java.util.List;

public final class DefaultInteractionRules {
    private DefaultInteractionRules() {}

    public static final List<String> SKIN_PATTERNS = List.of(
            "(?:换皮肤|更换皮肤|皮肤)\\s*[：: ]\\s*(?<skin>[\\p{L}\\p{N}_-]+)"
    );

    public static final List<String> BELL_KEYWORDS = List.of(
            "催单", "快点做", "按铃", "敲铃", "响铃"
    );
}
