/*
 * Remembers fingerprints seen within a fixed time window and reports repeats. Each check first
 * evicts expired entries, and both methods share the instance lock.
 */
package io.github.telbenor.chatorder.core;

import java.util.LinkedHashMap;
import java.util.Map;

/// 线程安全的短时间消息去重器。
public final class MessageDeduplicator {
    private final long windowNanos;
    private final Map<String, Long> recentFingerprints = new LinkedHashMap<>();

    public MessageDeduplicator(long windowMillis) {
        if (windowMillis < 0) throw new IllegalArgumentException("去重窗口不能为负数");
        this.windowNanos = windowMillis * 1_000_000L;
    }

    /// @return true 表示该指纹已在窗口内出现，调用方应忽略当前消息
    public synchronized boolean isDuplicate(String fingerprint) {
        long now = System.nanoTime();
        recentFingerprints.entrySet().removeIf(entry -> now - entry.getValue() > windowNanos);
        String normalized = fingerprint == null ? "" : fingerprint;
        // A duplicate leaves the stored time unchanged, so the window runs from the first
        // sighting. With a 1000 ms window, repeats at 400 and 900 ms are dropped, and one at 1100
        // ms is accepted again.
        if (recentFingerprints.containsKey(normalized)) return true;
        recentFingerprints.put(normalized, now);
        return false;
    }

    public synchronized void clear() {
        recentFingerprints.clear();
    }
}
