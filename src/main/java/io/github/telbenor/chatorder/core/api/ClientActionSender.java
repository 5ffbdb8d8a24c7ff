/*
 * Single-method sink that receives each interaction intent the client has parsed.
 */
package io.github.telbenor.chatorder.core.api;

import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;

/** 客户端只发送意图，不直接修改服务端状态。 */
@FunctionalInterface
public interface ClientActionSender {

    void send(ChatInteractionIntent intent);
}
