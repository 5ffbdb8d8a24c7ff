/*
 * Lazily builds and holds the client-side chat processing pipeline. initialize reads the config
 * once and wires the order parser, interaction parser, deduplicator, local skin resolver, viewer
 * store and network sender into one ChatOrderClientService. It then registers submit as the raw
 * message handler and adds a shutdown hook. submit filters cheaply, initializes on demand and
 * reports true only when the service sent something. close releases the viewer store and clears
 * every field, so the next submit rebuilds everything. All three public methods synchronize on the
 * class, so they never see a half-built pipeline.
 */
package io.github.telbenor.chatorder.forge.platform;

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
import io.github.telbenor.chatorder.forge.ChatOrderForge;
import io.github.telbenor.chatorder.forge.platform.config.ChatOrderConfigManager;
import io.github.telbenor.chatorder.forge.platform.config.ViewerStoreFactory;
import io.github.telbenor.chatorder.forge.platform.network.ChatOrderNetworking;
import io.github.telbenor.chatorder.forge.platform.skin.LocalSkinManager;

public final class ChatOrderClientRuntime {

    /**
     * A non-null service marks the pipeline as built; the three fields are set together in
     * initialize and cleared together in close.
     */
    private static ChatOrderClientService service;
    private static ViewerProfileStore viewerStore;
    private static ChatOrderParser orderParser;

    private ChatOrderClientRuntime() {
    }

    /**
     * Config values are copied into the parsers and deduplicator here, so later changes to
     * regexes, keywords or the dedup window take effect only after close and a rebuild.
     */
    public static synchronized void initialize() {
        if (service != null) return;

        ChatOrderSettings config = ChatOrderConfigManager.get();
        viewerStore = ViewerStoreFactory.create();
        orderParser = new ChatOrderParser(config.chatRegexPatterns);
        // Patterns the parser could not compile are only reported as warnings, and initialization
        // continues with the rest.
        for (String invalidPattern : orderParser.invalidPatterns()) {
            ChatOrderForge.LOGGER.warn("[ChatOrder] 忽略无效聊天正则：{}", invalidPattern);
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
        // The hook calls close at JVM exit so the viewer store is released.
        Runtime.getRuntime().addShutdownHook(new Thread(ChatOrderClientRuntime::close, "ChatOrder-Shutdown"));
        ChatOrderForge.LOGGER.info("ChatOrder 客户端入口已就绪，共加载 {} 条聊天正则", config.chatRegexPatterns.size());
    }

    public static synchronized boolean submit(String source, String rawMessage) {
        // These checks run before initialize, so a disabled mod, a null message or a message
        // without the trigger keyword never builds the pipeline.
        if (!ChatOrderConfigManager.get().enabled || rawMessage == null || !rawMessage.contains(ChatOrderParser.TRIGGER_KEYWORD)) {
            return false;
        }
        initialize();
        if (devMode()) {
            ChatOrderForge.LOGGER.info("[ChatOrder/Dev] 客户端收到候选消息：source={}, rawMessage=\"{}\"", source, rawMessage);
            // In dev mode, each configured pattern is tried against the message and its index and
            // match result are logged.
            for (ChatOrderParser.PatternDiagnostic diagnostic : orderParser.diagnose(rawMessage)) {
                ChatOrderForge.LOGGER.info(
                        "[ChatOrder/Dev] 正则检测：ruleIndex={}, matched={}, pattern=\"{}\"",
                        diagnostic.ruleIndex(), diagnostic.matched(), diagnostic.expression()
                );
            }
        }
        ClientProcessingResult result = service.submitRawMessage(source, rawMessage);
        // Only SENT and SENT_WITHOUT_SKIN count as handled; any other status returns false.
        if (result.status() != ClientProcessingStatus.SENT
                && result.status() != ClientProcessingStatus.SENT_WITHOUT_SKIN) {
            if (devMode()) {
                ChatOrderForge.LOGGER.info(
                        "[ChatOrder/Dev] 候选消息处理结束：source={}, status={}",
                        source, result.status()
                );
            }
            return false;
        }
        // Sent results are expected to carry the parsed interaction; if one does not, orElseThrow
        // raises NoSuchElementException.
        ParsedInteraction parsed = result.parsedInteractionOptional().orElseThrow();
        ChatOrderForge.LOGGER.info(
                "[ChatOrder] 捕获并发送关键信息：source={}, rawMessage=\"{}\", customerName=\"{}\", content=\"{}\", type={}",
                source,
                rawMessage,
                parsed.intent().customerName(),
                parsed.content(),
                parsed.intent().getClass().getSimpleName()
        );
        // A missing local skin does not block the order; it is sent without the skin and a warning
        // is logged.
        if (result.status() == ClientProcessingStatus.SENT_WITHOUT_SKIN) {
            ChatOrderForge.LOGGER.warn("[ChatOrder] 本地未找到请求的皮肤，本次订单已忽略皮肤继续发送");
        }
        return true;
    }

    public static synchronized void close() {
        // A null store means the pipeline was never built or is already closed, which makes
        // repeated close calls no-ops.
        if (viewerStore == null) return;
        viewerStore.close();
        viewerStore = null;
        service = null;
        orderParser = null;
    }

    /**
     * Read on every call, so toggling dev mode applies immediately without a rebuild.
     */
    private static boolean devMode() {
        return ChatOrderConfigManager.get().devMode;
    }
}
