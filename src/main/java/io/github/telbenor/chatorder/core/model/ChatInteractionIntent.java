/*
 * Closed set of intents; only orders, skin changes and bells implement it.
 */
package io.github.telbenor.chatorder.core.model;

/**
 * 客户端解析出的用户意图。创建点餐、换肤、响铃三类密封模型。
 */
public sealed interface ChatInteractionIntent permits OrderIntent, SkinChangeIntent, BellIntent {

    String customerName();
}
