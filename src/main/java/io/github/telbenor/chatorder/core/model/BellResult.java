/*
 * Outcome of a bell request: success or a specific failure cause.
 */
package io.github.telbenor.chatorder.core.model;

public enum BellResult {
    RUNG,
    FEATURE_DISABLED,
    RATE_LIMITED,
    NO_AVAILABLE_MACHINE,
    INTERNAL_ERROR
}
