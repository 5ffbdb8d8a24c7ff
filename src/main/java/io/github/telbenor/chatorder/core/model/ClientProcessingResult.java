/*
 * Pairs a processing status with the parsed interaction, which may be null;
 * parsedInteractionOptional wraps it.
 */
package io.github.telbenor.chatorder.core.model;

import java.util.Optional;

public record ClientProcessingResult(ClientProcessingStatus status, ParsedInteraction parsedInteraction) {

    public Optional<ParsedInteraction> parsedInteractionOptional() {
        return Optional.ofNullable(parsedInteraction);
    }
}
