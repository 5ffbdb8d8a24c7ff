package io.github.telbenor.chatorder.core.model;

/** 不含 Minecraft Text 类型的正则命中模型。 */
public record MatchedChatMessage(String customerName, String content, int ruleIndex) {}
