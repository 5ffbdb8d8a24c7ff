/*
 * Hands external callers over to whatever handler the runtime module registers; until one
 * registers, every submission is refused with false.
 */
package io.github.telbenor.chatorder.api;

import java.util.Objects;
import java.util.function.BiPredicate;

/// 其他 Fabric Mod 可调用的公开入口。
public final class ChatOrderApi {
            private ChatOrderApi() {}

            /**
             * Volatile so a handler registered on one thread is seen by submissions on any other;
             * registering again replaces the previous handler.
             */
            private static volatile BiPredicate<String, String> rawMessageHandler = (source, message) -> false;

            /// 提交一条原始聊天消息，交给已注册的处理器；未注册处理器时返回 false。
            public static boolean submitRawMessage(String sourceId, String rawMessage) {
                        return rawMessageHandler.test(sourceId == null ? "external_api" : sourceId, rawMessage);
            }

            /// 供运行时模块注册真实处理器。
            public static void registerRawMessageHandler(BiPredicate<String, String> handler) {
                        rawMessageHandler = Objects.requireNonNull(handler, "handler");
            }
}
