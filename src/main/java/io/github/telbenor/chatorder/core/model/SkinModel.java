/*
 * Skin arm model; ordinals go over the wire, so keep this order.
 */
package io.github.telbenor.chatorder.core.model;

public enum SkinModel {
    WIDE,
    SLIM
}
