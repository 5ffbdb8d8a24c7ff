/*
 * Stores viewer activity keyed by viewer name. It can look up a viewer's profile and record the
 * skin and time of their latest activity.
 */
package io.github.telbenor.chatorder.core.api;

import io.github.telbenor.chatorder.core.model.ViewerProfile;

import java.util.Optional;

/** 观众台账仓库。 */
public interface ViewerActivityRepository {

    Optional<ViewerProfile> find(String viewerName);

    void recordActivity(String viewerName, String skinName, long timeMillis);

    /**
     * Used when the ledger is off: every find returns empty and recordActivity keeps nothing.
     */
    static ViewerActivityRepository disabled() {
        return new ViewerActivityRepository() {
            @Override
            public Optional<ViewerProfile> find(String viewerName) {
                return Optional.empty();
            }

            @Override
            public void recordActivity(String viewerName, String skinName, long timeMillis) {
                // 禁用时保持 no-op。
            }
        };
    }
}
