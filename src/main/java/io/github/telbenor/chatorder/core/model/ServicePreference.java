/*
 * Service choice; ordinals go over the wire, so keep this order.
 */
package io.github.telbenor.chatorder.core.model;

public enum ServicePreference {
    RANDOM,
    DINE_IN,
    TAKEAWAY
}
