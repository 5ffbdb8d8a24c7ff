package io.github.telbenor.chatorder.core.model;

/** 客户端解析结果：交互意图 + 命中规则原文 + 规则索引。 */
public record ParsedInteraction(ChatInteractionIntent intent, String content, int ruleIndex) {}
