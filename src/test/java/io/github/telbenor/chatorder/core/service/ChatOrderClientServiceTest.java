/*
 * Drives ChatOrderClientService with the default parser, a deduplicator, a skin lookup that knows
 * only alex_slim, a viewer store in a temporary file and a sender that records what it is given.
 * Each submitRawMessage call is checked for its status. The list of sent intents shows what
 * actually went out and in which order.
 */
package io.github.telbenor.chatorder.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.telbenor.chatorder.core.ChatInteractionParser;
import io.github.telbenor.chatorder.core.MessageDeduplicator;
import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.ClientProcessingResult;
import io.github.telbenor.chatorder.core.model.ClientProcessingStatus;
import io.github.telbenor.chatorder.core.model.LocalSkin;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.core.store.ViewerProfileStore;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatOrderClientServiceTest {
    @TempDir
    Path folder;

    /**
     * Every intent the service passes to its sender, in call order.
     */
    private final List<ChatInteractionIntent> sent = new ArrayList<>();
    /**
     * Set by service() so a test can read back what the service recorded about viewers.
     */
    private ViewerProfileStore viewers;

    /**
     * Each call opens a store on the same file, so a test calls it once and shares the result.
     */
    private ChatOrderClientService service() {
        viewers = new ViewerProfileStore(folder.resolve("viewers.jsonl"));
        // The lookup ignores case, which lets ALEX_SLIM resolve later while the stored name stays
        // alex_slim.
        return new ChatOrderClientService(ChatInteractionParser.withDefaults(), new MessageDeduplicator(60_000),
                name -> name.equalsIgnoreCase("alex_slim") ? Optional.of(new LocalSkin("alex_slim", SkinModel.SLIM)) : Optional.empty(),
                viewers, sent::add);
    }

    @Test
    void eachOutcome() {
        ChatOrderClientService service = service();
        // A line without the trigger phrase is IGNORED and carries no parsed interaction.
        ClientProcessingResult ignored = service.submitRawMessage("test", "[消息]观众A：套餐2");
        assertEquals(ClientProcessingStatus.IGNORED, ignored.status());
        assertNull(ignored.parsedInteraction());
        // A bad menu code after the trigger phrase is reported as INVALID_ORDER, not IGNORED, and
        // nothing is sent.
        assertEquals(ClientProcessingStatus.INVALID_ORDER, service.submitRawMessage("test", "[消息]观众A：我来下单了 套餐0").status());

        assertEquals(ClientProcessingStatus.SENT, service.submitRawMessage("test", "[消息]观众A：我来下单了 套餐2 堂食").status());
        // The source is not part of the fingerprint.
        assertEquals(ClientProcessingStatus.DUPLICATE, service.submitRawMessage("other", "[消息]观众A：我来下单了 套餐2 堂食").status());

        // An order naming an unknown skin still goes out, but as SENT_WITHOUT_SKIN with the skin
        // dropped from the intent.
        ClientProcessingResult withoutSkin = service.submitRawMessage("test", "[消息]观众B：我来下单了 套餐1 皮肤：nobody");
        assertEquals(ClientProcessingStatus.SENT_WITHOUT_SKIN, withoutSkin.status());
        assertEquals(new OrderIntent("观众B", ServicePreference.RANDOM, 0), withoutSkin.parsedInteraction().intent());

        // A skin change alone with an unknown skin is INVALID_SKIN and sends nothing.
        assertEquals(ClientProcessingStatus.INVALID_SKIN, service.submitRawMessage("test", "[消息]观众B：我来下单了 皮肤：nobody").status());
        // The skin sent is the lookup's own name and model, alex_slim and SLIM, not the text as
        // typed.
        assertEquals(ClientProcessingStatus.SENT, service.submitRawMessage("test", "[消息]观众B：我来下单了 皮肤：ALEX_SLIM").status());
        assertEquals(ClientProcessingStatus.SENT, service.submitRawMessage("test", "[消息]观众B：我来下单了 催单").status());

        // Only four intents went out: the ignored, invalid, duplicate and invalid-skin lines sent
        // nothing.
        assertEquals(List.of(
                new OrderIntent("观众A", ServicePreference.DINE_IN, 1),
                new OrderIntent("观众B", ServicePreference.RANDOM, 0),
                new SkinChangeIntent("观众B", "alex_slim", SkinModel.SLIM),
                new BellIntent("观众B", "催单")), sent);
    }

    @Test
    void aViewersSkinIsRememberedForLaterOrders() {
        ChatOrderClientService service = service();
        // An order whose skin resolves stores that skin against the viewer.
        service.submitRawMessage("test", "[消息]观众C：我来下单了 套餐1 皮肤：alex_slim");
        assertEquals("alex_slim", viewers.find("观众C").orElseThrow().skin());
        // An order with a skin that does not resolve keeps the one on record.
        service.submitRawMessage("test", "[消息]观众C：我来下单了 套餐3 皮肤：nobody");
        assertEquals("alex_slim", viewers.find("观众C").orElseThrow().skin());

        // An order naming no skin takes the one on record. The sent intent carries alex_slim and
        // SLIM, and the result returns that same intent.
        ClientProcessingResult result = service.submitRawMessage("test", "[消息]观众C：我来下单了 套餐2");
        assertEquals(ClientProcessingStatus.SENT, result.status());
        assertEquals(new OrderIntent("观众C", ServicePreference.RANDOM, 1, "alex_slim", SkinModel.SLIM), sent.get(sent.size() - 1));
        assertEquals(sent.get(sent.size() - 1), result.parsedInteraction().intent());
    }
}
