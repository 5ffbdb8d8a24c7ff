/*
 * Turns one captured chat line into at most one intent for the sender, and reports what happened
 * as a status plus the interaction as it was sent. A line is checked for the trigger keyword,
 * parsed, then deduplicated on the customer name and the content. Orders and skin changes then
 * have their skin names resolved to local skins before the send. After each send to a named
 * customer, the viewer ledger records that customer's current skin and the time. The deduplicator
 * and the viewer ledger are the state shared between calls, and the service is handed both rather
 * than making them.
 */
package io.github.telbenor.chatorder.core.service;

import io.github.telbenor.chatorder.core.ChatInteractionParser;
import io.github.telbenor.chatorder.core.ChatOrderParser;
import io.github.telbenor.chatorder.core.MessageDeduplicator;
import io.github.telbenor.chatorder.core.api.ClientActionSender;
import io.github.telbenor.chatorder.core.api.LocalSkinResolver;
import io.github.telbenor.chatorder.core.api.ViewerActivityRepository;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.ClientProcessingResult;
import io.github.telbenor.chatorder.core.model.ClientProcessingStatus;
import io.github.telbenor.chatorder.core.model.LocalSkin;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ParsedInteraction;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.ViewerProfile;

import java.util.Optional;

/// 客户端处理链：解析、去重、解析本地皮肤、发送意图并记录观众台账。
public final class ChatOrderClientService {
    /**
     * Gives an empty result for a line that holds the keyword but fits no rule, which yields
     * INVALID_ORDER.
     */
    private final ChatInteractionParser parser;
    /**
     * Checked before any skin lookup or send, so a duplicate never reaches the sender or the
     * ledger.
     */
    private final MessageDeduplicator deduplicator;
    private final LocalSkinResolver skinResolver;
    /**
     * Read for the skin on record before the send, and written after it.
     */
    private final ViewerActivityRepository viewers;
    private final ClientActionSender sender;

    public ChatOrderClientService(ChatInteractionParser parser, MessageDeduplicator deduplicator,
                                  LocalSkinResolver skinResolver, ViewerActivityRepository viewers,
                                  ClientActionSender sender) {
        this.parser = parser;
        this.deduplicator = deduplicator;
        this.skinResolver = skinResolver;
        this.viewers = viewers;
        this.sender = sender;
    }

    /**
     * The source is not part of the dedup fingerprint, so one line seen through two capture paths is sent
     * once. The result carries the intent as it was sent.
     */
    public ClientProcessingResult submitRawMessage(String sourceId, String rawMessage) {
        // The keyword check runs before any parsing, and a null line counts as ignored; neither
        // case carries an interaction.
        if (rawMessage == null || !rawMessage.contains(ChatOrderParser.TRIGGER_KEYWORD)) {
            return new ClientProcessingResult(ClientProcessingStatus.IGNORED, null);
        }
        Optional<ParsedInteraction> parsedResult = parser.parse(rawMessage);
        if (parsedResult.isEmpty()) return new ClientProcessingResult(ClientProcessingStatus.INVALID_ORDER, null);
        ParsedInteraction parsed = parsedResult.orElseThrow();
        String customerName = parsed.intent().customerName();
        // The newline keeps the key's two parts apart: name "ab" with content "c" and name "a"
        // with content "bc" give different keys.
        if (deduplicator.isDuplicate(customerName + "\n" + parsed.content())) {
            return new ClientProcessingResult(ClientProcessingStatus.DUPLICATE, parsed);
        }

        // A blank name skips the lookup here and the ledger write below.
        Optional<ViewerProfile> viewer = customerName.isBlank() ? Optional.empty() : viewers.find(customerName);
        ChatInteractionIntent intent = parsed.intent();
        ClientProcessingStatus status = ClientProcessingStatus.SENT;
        if (intent instanceof OrderIntent order) {
            // A requested skin must resolve, else the order goes without one; an order that names none wears
            // the skin on record for the viewer, while that still resolves.
            Optional<LocalSkin> skin = order.requestsLocalSkin() ? skinResolver.resolve(order.skinName())
                    : viewer.map(ViewerProfile::skin).filter(name -> !name.isBlank()).flatMap(skinResolver::resolve);
            // Only a requested skin that fails gives SENT_WITHOUT_SKIN; a recorded skin that no
            // longer resolves still gives SENT, with no skin.
            if (order.requestsLocalSkin() && skin.isEmpty()) status = ClientProcessingStatus.SENT_WITHOUT_SKIN;
            // The order is rebuilt with the resolved skin's name and model; without a skin, the
            // constructor without skin fields is used.
            intent = skin.map(value -> new OrderIntent(order.customerName(), order.servicePreference(),
                            order.menuIndex(), value.name(), value.model()))
                    .orElseGet(() -> new OrderIntent(order.customerName(), order.servicePreference(), order.menuIndex()));
        } else if (intent instanceof SkinChangeIntent change) {
            Optional<LocalSkin> skin = skinResolver.resolve(change.skinName());
            // A skin change whose name does not resolve returns before the send and before the
            // ledger write.
            if (skin.isEmpty()) return new ClientProcessingResult(ClientProcessingStatus.INVALID_SKIN, parsed);
            intent = new SkinChangeIntent(change.customerName(), skin.orElseThrow().name(), skin.orElseThrow().model());
        }
        // Any other intent type is sent exactly as it was parsed.
        sender.send(intent);

        if (!customerName.isBlank()) {
            String sentSkin = intent instanceof OrderIntent order ? order.skinName()
                    : intent instanceof SkinChangeIntent change ? change.skinName() : "";
            // An order that asked for "nobody", which does not resolve, sends a blank skin, so the
            // skin already on record is kept rather than wiped.
            String skinNow = sentSkin.isBlank() ? viewer.map(ViewerProfile::skin).orElse("") : sentSkin;
            viewers.recordActivity(customerName, skinNow, System.currentTimeMillis());
        }
        // The parsed content and rule index are kept, but the intent is the rebuilt one.
        return new ClientProcessingResult(status, new ParsedInteraction(intent, parsed.content(), parsed.ruleIndex()));
    }
}
