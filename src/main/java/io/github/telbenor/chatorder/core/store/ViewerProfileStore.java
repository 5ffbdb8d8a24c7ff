/*
 * Keeps viewer profiles in memory, keyed by name, and mirrors each update as one JSON line
 * appended to a file. The constructor replays the file, so the map ends up holding each name's
 * last line. recordActivity appends and flushes a line, then updates the map. close releases the
 * writer, and a later recordActivity opens a new one in append mode. Lookups, writes and close are
 * synchronized on the store.
 */
package io.github.telbenor.chatorder.core.store;

import com.google.gson.Gson;

import io.github.telbenor.chatorder.core.api.ViewerActivityRepository;
import io.github.telbenor.chatorder.core.model.ViewerProfile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/// 线程安全的观众台账：每行一条 JSON 格式的 {@link ViewerProfile}，只追加不改写。
public final class ViewerProfileStore implements ViewerActivityRepository {
    private static final Gson GSON = new Gson();
    private final Path file;
    /**
     * Holds one profile per name, while the file grows by one line with every record.
     */
    private final Map<String, ViewerProfile> profiles = new HashMap<>();
    private BufferedWriter writer;

    public ViewerProfileStore(Path file) {
        this.file = file;
        // A missing path, or one that is not a regular file, leaves the store empty.
        if (!Files.isRegularFile(file)) return;
        try {
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            // A later line for the same name wins. Unreadable lines are skipped, not fatal.
            for (String line : lines) {
                try {
                    ViewerProfile profile = GSON.fromJson(line, ViewerProfile.class);
                    // Gson turns an empty line into null, which is skipped here.
                    if (profile != null) profiles.put(profile.name(), profile);
                } catch (RuntimeException ignored) {}
            }
        } catch (IOException error) {
            throw new UncheckedIOException("读取观众台账失败：" + file, error);
        }
    }

    @Override
    public synchronized Optional<ViewerProfile> find(String viewerName) {
        return Optional.ofNullable(profiles.get(viewerName));
    }

    @Override
    public synchronized void recordActivity(String viewerName, String skinName, long timeMillis) {
        ViewerProfile profile = new ViewerProfile(viewerName, skinName, timeMillis);
        try {
            // The file and its folder are made on the first write.
            if (writer == null) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            writer.write(GSON.toJson(profile));
            writer.newLine();
            // Flushing on each record puts the line on disk before the method returns.
            writer.flush();
        } catch (IOException error) {
            throw new UncheckedIOException("写入观众台账失败：" + file, error);
        }
        // The map changes only after the write succeeds, so a failed write leaves the lookups
        // unchanged.
        profiles.put(profile.name(), profile);
    }

    public synchronized void close() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException error) {
            throw new UncheckedIOException("关闭观众台账失败：" + file, error);
        } finally {
            // The writer is cleared even when close throws, so the next record opens a fresh
            // writer.
            writer = null;
        }
    }
}
