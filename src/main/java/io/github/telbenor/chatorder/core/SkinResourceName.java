/*
 * Maps a skin display name to a fixed 16-character lowercase hex key taken from its SHA-256
 * digest, so the same name always yields the same key.
 */
package io.github.telbenor.chatorder.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/// 生成稳定且 Minecraft 资源路径安全的皮肤资源键。
public final class SkinResourceName {
    private SkinResourceName() {}

    /// Minecraft 资源路径只允许 `a-z0-9._-/`，中文皮肤名不能直接作为路径。
    public static String fromDisplayName(String displayName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(displayName.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(16);
            for (int index = 0; index < 8; index++) {
                // Only the first 8 digest bytes are used. Masking with 0xff turns a negative byte
                // such as -1 into 255, which prints as ff.
                result.append(String.format("%02x", digest[index] & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("当前 Java 环境缺少 SHA-256", impossible);
        }
    }
}
