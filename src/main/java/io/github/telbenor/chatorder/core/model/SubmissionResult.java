/*
 * Outcome codes for an order submission: one success and six distinct failure causes.
 */
package io.github.telbenor.chatorder.core.model;

/**
 * 提交结果使用枚举而非布尔值，以区分各种失败原因。
 */
public enum SubmissionResult {
    CREATED,
    FEATURE_DISABLED,
    RATE_LIMITED,
    NO_AVAILABLE_MACHINE,
    INVALID_MENU_SELECTION,
    NO_SAFE_SLOT,
    INTERNAL_ERROR
}
