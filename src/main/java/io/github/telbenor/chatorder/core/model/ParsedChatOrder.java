/*
 * An order intent together with the matched chat text and its rule index.
 */
package io.github.telbenor.chatorder.core.model;

public record ParsedChatOrder(OrderIntent intent, String content, int ruleIndex) {}
