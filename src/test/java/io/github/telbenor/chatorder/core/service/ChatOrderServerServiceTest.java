/*
 * Checks that ChatOrderServerService reads its enabled switch on every call rather than once. With
 * the switch off, order, skin change and bell each return FEATURE_DISABLED. After the same switch
 * is turned on, identical calls return the gateway's results. The requester is a plain String
 * because both service and gateway are generic in it.
 */
package io.github.telbenor.chatorder.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.telbenor.chatorder.core.api.OrderToCookGateway;
import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.BellResult;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinChangeResult;
import io.github.telbenor.chatorder.core.model.SkinModel;
import io.github.telbenor.chatorder.core.model.SubmissionResult;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class ChatOrderServerServiceTest {

    @Test
    void theSwitchIsReadOnEveryCall() {
        // A gateway that always succeeds, so any other result can only come from the service.
        OrderToCookGateway<String> gateway = new OrderToCookGateway<>() {
            @Override
            public SubmissionResult submitOrder(String requester, OrderIntent intent) {
                return SubmissionResult.CREATED;
            }

            @Override
            public SkinChangeResult changeCustomerSkin(String operator, SkinChangeIntent intent) {
                return SkinChangeResult.CHANGED;
            }

            @Override
            public BellResult ringOrderBell(String operator, BellIntent intent) {
                return BellResult.RUNG;
            }
        };
        // One shared flag, read by the service through a method reference, so later changes are
        // visible to it.
        AtomicBoolean enabled = new AtomicBoolean(false);
        ChatOrderServerService<String> service = new ChatOrderServerService<>(enabled::get, gateway);
        OrderIntent order = new OrderIntent("A", ServicePreference.RANDOM, 0);
        SkinChangeIntent skin = new SkinChangeIntent("A", "alex", SkinModel.WIDE);
        BellIntent bell = new BellIntent("A", "催单");

        // While off, none of the gateway's success results come back for any of the three calls.
        assertEquals(SubmissionResult.FEATURE_DISABLED, service.submitOrder("player", order));
        assertEquals(SkinChangeResult.FEATURE_DISABLED, service.changeCustomerSkin("player", skin));
        assertEquals(BellResult.FEATURE_DISABLED, service.ringOrderBell("player", bell));
        // The flag is changed after construction, so these calls pass only if the supplier is
        // consulted at call time.
        enabled.set(true);
        assertEquals(SubmissionResult.CREATED, service.submitOrder("player", order));
        assertEquals(SkinChangeResult.CHANGED, service.changeCustomerSkin("player", skin));
        assertEquals(BellResult.RUNG, service.ringOrderBell("player", bell));
    }
}
