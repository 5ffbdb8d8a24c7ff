/*
 * Client-side outcome of handling one chat message, from ignored to sent.
 */
package io.github.telbenor.chatorder.core.model;

public enum ClientProcessingStatus {
    IGNORED,
    INVALID_ORDER,
    INVALID_SKIN,
    DUPLICATE,
    SENT_WITHOUT_SKIN,
    SENT
}
