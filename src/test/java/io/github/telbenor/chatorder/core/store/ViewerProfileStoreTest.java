/*
 * Checks that ViewerProfileStore keeps the latest skin and time per viewer across close and
 * reopen. It also checks that junk lines in its JSON-lines file are skipped on load and that
 * records written after a reopen persist.
 */
package io.github.telbenor.chatorder.core.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telbenor.chatorder.core.model.ViewerProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerProfileStoreTest {
    @TempDir
    Path folder;

    @Test
    void recordsSurviveCloseAndReopen() throws Exception {
        // The chatorder folder does not exist before the store is made.
        Path file = folder.resolve("chatorder").resolve("viewers.jsonl");
        ViewerProfileStore store = new ViewerProfileStore(file);
        assertTrue(store.find("观众A").isEmpty());
        store.recordActivity("观众A", "alex_slim", 1_000L);
        store.recordActivity("观众B", "", 2_000L);
        // A second record for 观众A replaces both skin and time; only the last one should come back.
        store.recordActivity("观众A", "steve", 3_000L);
        store.close();
        // A non-JSON line and a record with an empty name are appended; reopening must skip both
        // without failing.
        Files.writeString(file, "not json\n{\"name\":\"\"}\n", StandardOpenOption.APPEND);

        ViewerProfileStore reopened = new ViewerProfileStore(file);
        assertEquals(new ViewerProfile("观众A", "steve", 3_000L), reopened.find("观众A").orElseThrow());
        assertEquals(new ViewerProfile("观众B", "", 2_000L), reopened.find("观众B").orElseThrow());
        // A write after reopening must land in the file together with the loaded records.
        reopened.recordActivity("观众B", "alex", 4_000L);
        reopened.close();
        assertEquals("alex", new ViewerProfileStore(file).find("观众B").orElseThrow().skin());
    }
}
