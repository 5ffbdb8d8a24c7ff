/*
 * Checks the default rules of ChatInteractionParser. It covers which of the three line shapes
 * matches, with its rule index and the text after the name, and which of order, skin change and
 * bell wins when several fit. It also covers how menu codes and service words are read. The parse
 * helper unwraps the Optional, so a line that should match but does not fails at once.
 */
package io.github.telbenor.chatorder.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ParsedInteraction;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;

import org.junit.jupiter.api.Test;

class ChatInteractionParserTest {
    private final ChatInteractionParser parser = ChatInteractionParser.withDefaults();

    /**
     * orElseThrow makes an unexpected non-match fail here instead of as a null later.
     */
    private ParsedInteraction parse(String message) {
        return parser.parse(message).orElseThrow();
    }

    @Test
    void eachDefaultRuleShapeYieldsNameContentAndRule() {
        // The colour codes around the prefix do not stop the match, and content is only the text
        // after the name. Menu 套餐2 becomes menuIndex 1: the text counts from one, the intent from
        // zero.
        ParsedInteraction system = parse("§a[消息]§r观众A：我来下单了 套餐2 堂食");
        assertEquals(new OrderIntent("观众A", ServicePreference.DINE_IN, 1), system.intent());
        assertEquals("我来下单了 套餐2 堂食", system.content());
        assertEquals(0, system.ruleIndex());

        ParsedInteraction tiered = parse("[舰] <观众B> 我来下单了 套餐3 外卖");
        assertEquals(new OrderIntent("观众B", ServicePreference.TAKEAWAY, 2), tiered.intent());
        assertEquals(1, tiered.ruleIndex());

        // The bare shape joins its parts with hyphens; 随机订单 yields menu index -1 with RANDOM
        // service.
        ParsedInteraction bare = parse("我来下单了-观众C-随机订单");
        assertEquals(new OrderIntent("观众C", ServicePreference.RANDOM, -1), bare.intent());
        assertEquals(2, bare.ruleIndex());
        // The same shape without a name still matches, with an empty customer name rather than no
        // result.
        assertEquals("", ((OrderIntent) parse("我来下单了-随机订单").intent()).customerName());
    }

    @Test
    void orderComesBeforeSkinChangeWhichComesBeforeBell() {
        // The order wins over the bell word 催单 in the same line, and the skin name rides along
        // inside the order.
        OrderIntent order = (OrderIntent) parse("[消息]观众A：我来下单了 套餐1 催单 皮肤：alex_slim").intent();
        assertEquals("alex_slim", order.skinName());

        // With no menu item the skin change outranks the bell word that follows it.
        SkinChangeIntent skin = assertInstanceOf(SkinChangeIntent.class, parse("[消息]观众A：我来下单了 换皮肤: steve 催单").intent());
        assertEquals("steve", skin.skinName());

        // The bell intent keeps the words between the trigger phrase and the bell word as its
        // message.
        assertEquals(new BellIntent("观众A", "快点做"), parse("[消息]观众A：我来下单了 快点做 按铃").intent());
        // A skin change needs a viewer: without a name the line falls through to the bell.
        assertInstanceOf(BellIntent.class, parse("我来下单了-皮肤：alex 响铃").intent());
        // The trigger phrase followed by nothing recognised gives no result.
        assertTrue(parser.parse("[消息]观众A：我来下单了 你好").isEmpty());
        // Without the full trigger phrase the line is not parsed at all.
        assertTrue(parser.parse("[消息]观众A：下单 套餐1").isEmpty());
    }

    @Test
    void menuCodesAndServiceWords() {
        // Letter codes count from a: b gives 1, and an upper-case A after a space gives 0.
        assertEquals(1, ((OrderIntent) parse("[消息]A：我来下单了 套餐b").intent()).menuIndex());
        assertEquals(0, ((OrderIntent) parse("[消息]A：我来下单了 套餐 A").intent()).menuIndex());
        // Zero is out of range, and a number too large for an int gives an empty result rather
        // than an error.
        assertTrue(parser.parse("[消息]A：我来下单了 套餐0").isEmpty());
        assertTrue(parser.parse("[消息]A：我来下单了 套餐99999999999").isEmpty());

        for (String word : new String[] {"外带", "外卖", "带走", "打包"}) {
            assertEquals(ServicePreference.TAKEAWAY,
                    ((OrderIntent) parse("[消息]A：我来下单了 随机订单 " + word).intent()).servicePreference());
        }
        // With both a dine-in and a takeaway word present, the result is DINE_IN.
        assertEquals(ServicePreference.DINE_IN,
                ((OrderIntent) parse("[消息]A：我来下单了 随机订单 堂食 打包").intent()).servicePreference());
    }
}
