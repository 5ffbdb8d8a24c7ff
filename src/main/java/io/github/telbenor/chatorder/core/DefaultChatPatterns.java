/*
 * Default shells, tried in order: a bracketed tag followed by a name and a colon; a tier tag
 * followed by a name in angle brackets; and the trigger followed by an optional hyphen-ended name.
 * The first two allow § formatting codes around their tags.
 */
package io.github.telbenor.chatorder.core;

import java.util.List;

/// 用户未提供自定义配置时使用的三种聊天框消息外壳。
public final class DefaultChatPatterns {
    private DefaultChatPatterns() {}

    public static final List<String> VALUES = List.of(
            "^(?:§[0-9A-FK-ORa-fk-orx])*\\[消息\\](?:§[0-9A-FK-ORa-fk-orx])*\\s*(?<name>[^：:\\r\\n]+?)\\s*[：:]\\s*(?<content>.+)$",
            "^(?:§[0-9A-FK-ORa-fk-orx])*\\[(?<tier>舰|普|房)\\](?:§[0-9A-FK-ORa-fk-orx])*\\s*(?:§[0-9A-FK-ORa-fk-orx])*<(?<name>[^<>\\r\\n]+?)>(?:§[0-9A-FK-ORa-fk-orx])*\\s+(?:§[0-9A-FK-ORa-fk-orx])*(?<content>.+)$",
            "^我来下单了-(?:(?<name>[^-\\r\\n]+?)-)?(?<content>.+)$");
}
