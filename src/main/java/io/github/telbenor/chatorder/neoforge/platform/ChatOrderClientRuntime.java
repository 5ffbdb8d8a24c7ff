/*
 * Client-side entry point that turns raw chat messages into interactions sent to the server.
 * initialize lazily builds one shared ChatOrderClientService from the current config and registers
 * submit as the raw message handler. That service is assembled from a regex parser, an interaction
 * parser, a deduplicator, the local skin resolver, the viewer store and the network sender. submit
 * filters cheap cases before it initializes anything, then runs the service and logs the outcome,
 * and close releases the viewer store. All three methods are synchronized on the class, so their
 * calls do not interleave on the shared static fields.
 */
package io.github.telbenor.chatorder.neoforge.platform;

import io.github.telbenor.chatorder.api.ChatOrderApi;
import io.github.telbenor.chatorder.core.ChatInteractionParser;
import io.github.telbenor.chatorder.core.ChatOrderParser;
import io.github.telbenor.chatorder.core.MessageDeduplicator;
import io.github.telbenor.chatorder.core.config.ChatOrderSettings;
import io.github.telbenor.chatorder.core.model.ClientProcessingResult;
import io.github.telbenor.chatorder.core.model.ClientProcessingStatus;
import io.github.telbenor.chatorder.core.model.ParsedInteraction;
import io.github.telbenor.chatorder.core.service.ChatOrderClientService;
import io.github.telbenor.chatorder.core.store.ViewerProfileStore;
import io.github.telbenor.chatorder.neoforge.ChatOrderNeoForge;
import io.github.telbenor.chatorder.neoforge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.neoforge.platform.config.ViewerStoreFactory;
import io.github.telbenor.chatorder.neoforge.platform.network.ChatOrderNetworking;
import io.github.telbenor.chatorder.neoforge.platform.skin.LocalSkinManager;

public final class ChatOrderClientRuntime {

    private static ChatOrderClientService service;
    private static ViewerProfileStore viewerStore;
    private static ChatOrderParser orderParser;

    private ChatOrderClientRuntime() {
    }

    public static synchronized void initialize() {
        // A non-null service marks the runtime as built, so repeated calls do nothing; the regex
        // lists, bell keywords and deduplication window are read only here and stay fixed until
        // close clears the fields.
        if (service != null) {
            return;
        }

        ChatOrderSettings config = ChatOrderConfigManager.get();
        viewerStore = ViewerStoreFactory.create();
        orderParser = new ChatOrderParser(config.chatRegexPatterns);
        // Patterns the parser reports as invalid are only logged, and initialization goes on with
        // the rest.
        for (String invalidPattern : orderParser.invalidPatterns()) {
            ChatOrderNeoForge.LOGGER.warn("[ChatOrder] 忽略无效聊天正则：{}", invalidPattern);
        }
        ChatInteractionParser parser = new ChatInteractionParser(
                orderParser,
                config.skinRegexPatterns,
                config.bellKeywords
        );
        service = new ChatOrderClientService(
                parser,
                new MessageDeduplicator(config.deduplicationWindowMillis),
                LocalSkinManager.RESOLVER,
                viewerStore,
                ChatOrderNetworking::sendToServer
        );

        ChatOrderApi.registerRawMessageHandler(ChatOrderClientRuntime::submit);
        // The shutdown hook closes the viewer store when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(ChatOrderClientRuntime::close, "ChatOrder-Shutdown"));
        ChatOrderNeoForge.LOGGER.info(
                "ChatOrder 客户端入口已就绪，共加载 {} 条聊天正则",
                config.chatRegexPatterns.size()
        );
    }

    public static synchronized boolean submit(String source, String rawMessage) {
        // The enabled flag is read from config on every call, and messages without the trigger
        // keyword are rejected before initialize, so ordinary chat never builds the service.
        if (!ChatOrderConfigManager.get().enabled || rawMessage == null || !rawMessage.contains(ChatOrderParser.TRIGGER_KEYWORD)) {
            return false;
        }

        initialize();
        if (devMode()) {
            ChatOrderNeoForge.LOGGER.info(
                    "[ChatOrder/Dev] 客户端收到候选消息：source={}, rawMessage=\"{}\"",
                    source,
                    rawMessage
            );
            // Dev mode lists each configured pattern with whether it matched this message, which
            // needs the parser built by initialize above.
            for (ChatOrderParser.PatternDiagnostic diagnostic : orderParser.diagnose(rawMessage)) {
                ChatOrderNeoForge.LOGGER.info(
                        "[ChatOrder/Dev] 正则检测：ruleIndex={}, matched={}, pattern=\"{}\"",
                        diagnostic.ruleIndex(),
                        diagnostic.matched(),
                        diagnostic.expression()
                );
            }
        }

        ClientProcessingResult result = service.submitRawMessage(source, rawMessage);
        // Only SENT and SENT_WITHOUT_SKIN count as handled; every other status makes submit return
        // false.
        if (result.status() != ClientProcessingStatus.SENT
                && result.status() != ClientProcessingStatus.SENT_WITHOUT_SKIN) {
            if (devMode()) {
                ChatOrderNeoForge.LOGGER.info(
                        "[ChatOrder/Dev] 候选消息处理结束：source={}, status={}",
                        source,
                        result.status()
                );
            }
            return false;
        }

        // Sent results are expected to carry the parsed interaction, and orElseThrow throws if one
        // does not.
        ParsedInteraction parsed = result.parsedInteractionOptional().orElseThrow();
        ChatOrderNeoForge.LOGGER.info(
                "[ChatOrder] 捕获并发送关键信息：source={}, rawMessage=\"{}\", customerName=\"{}\", " +
                        "content=\"{}\", type={}",
                source,
                rawMessage,
                parsed.intent().customerName(),
                parsed.content(),
                parsed.intent().getClass().getSimpleName()
        );
        if (result.status() == ClientProcessingStatus.SENT_WITHOUT_SKIN) {
            ChatOrderNeoForge.LOGGER.warn("[ChatOrder] 本地未找到请求的皮肤，本次订单已忽略皮肤继续发送");
        }
        return true;
    }

    public static synchronized void close() {
        // A null store means the runtime was never initialized or is already closed, so a second
        // close, such as the shutdown hook after a manual close, does nothing.
        if (viewerStore == null) {
            return;
        }
        viewerStore.close();
        viewerStore = null;
        // Clearing service makes the next accepted submit run initialize again.
        service = null;
        orderParser = null;
    }

    private static boolean devMode() {
        return ChatOrderConfigManager.get().devMode;
    }
}
