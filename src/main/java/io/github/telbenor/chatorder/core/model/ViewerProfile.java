/*
 * Ledger entry holding a viewer's name, skin and time. Text fields are trimmed, and null becomes
 * empty.
 */
package io.github.telbenor.chatorder.core.model;

/** 观众台账记录。 */
public record ViewerProfile(String name, String skin, long time) {

    public ViewerProfile {
        name = name == null ? "" : name.trim();
        skin = skin == null ? "" : skin.trim();
        if (name.isBlank()) {
            throw new IllegalArgumentException("观众名不能为空");
        }
        // Zero is allowed; only negative times throw.
        if (time < 0L) {
            throw new IllegalArgumentException("time 不能为负数");
        }
    }
}
