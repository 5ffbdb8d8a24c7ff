/*
 * Checks InteractionWireData, the flat record an intent travels as. Every intent kind must come
 * back equal after fromIntent then toIntent. Records with a bad field must decode to an empty
 * Optional rather than throw. Long text is cut on the way through.
 */
package io.github.telbenor.chatorder.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.core.network.InteractionWireData;

import org.junit.jupiter.api.Test;

class InteractionWireDataTest {

    @Test
    void everyIntentSurvivesTheRoundTrip() {
        for (ChatInteractionIntent intent : new ChatInteractionIntent[] {
                new OrderIntent("观众A", ServicePreference.TAKEAWAY, 2, "alex_slim", SkinModel.SLIM),
                new OrderIntent("", ServicePreference.RANDOM, -1),
                new SkinChangeIntent("观众A", "steve", SkinModel.WIDE),
                new BellIntent("观众A", "催单")}) {
            // Intent equality covers every field, so the skin name and model must survive too, as
            // must an empty name and menu index -1.
            assertEquals(intent, InteractionWireData.fromIntent(intent).toIntent().orElseThrow());
        }
    }

    @Test
    void badPayloadsDecodeToNothing() {
        int order = InteractionWireData.ORDER;
        // Each record below differs from a decodable one in a single field; all must yield
        // nothing.
        assertTrue(new InteractionWireData(order, "A", 0, -2, "", 0, "").toIntent().isEmpty());
        assertTrue(new InteractionWireData(order, "A", 3, 0, "", 0, "").toIntent().isEmpty());
        assertTrue(new InteractionWireData(order, "A", 0, 0, "", 2, "").toIntent().isEmpty());
        // A skin change whose skin name is blank is rejected.
        assertTrue(new InteractionWireData(InteractionWireData.SKIN, "A", 0, -1, " ", 0, "").toIntent().isEmpty());
        // A skin change needs a viewer name.
        assertTrue(new InteractionWireData(InteractionWireData.SKIN, "", 0, -1, "alex", 0, "").toIntent().isEmpty());
        // 7 is not one of the known kinds.
        assertTrue(new InteractionWireData(7, "A", 0, 0, "", 0, "").toIntent().isEmpty());
    }

    @Test
    void longTextIsCutTo64Characters() {
        String name = "观".repeat(70);
        // A null service preference still encodes and decodes.
        OrderIntent decoded = (OrderIntent) InteractionWireData.fromIntent(new OrderIntent(name, null, 0))
                .toIntent().orElseThrow();
        // 70 characters in, the first 64 out; each 观 is one char, so the cut is exact.
        assertEquals(name.substring(0, 64), decoded.customerName());
    }
}
