/*
 * Outcome of a skin change: success or a specific failure cause.
 */
package io.github.telbenor.chatorder.core.model;

public enum SkinChangeResult {
    CHANGED,
    FEATURE_DISABLED,
    INVALID_SKIN_NAME,
    CUSTOMER_NOT_FOUND,
    INTERNAL_ERROR
}
