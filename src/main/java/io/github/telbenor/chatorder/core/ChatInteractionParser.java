/*
 * Turns a raw chat line into a single interaction. The order parser first recognises the message
 * shell. Its content is then tried as an order, then as a skin change, then as a bell prompt, and
 * the first that applies wins. A skin name found by the skin patterns is attached to an order as
 * well as to a stand-alone skin request. Patterns and keywords are fixed at construction, so one
 * instance serves every message.
 */
package io.github.telbenor.chatorder.core;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.MatchedChatMessage;
import io.github.telbenor.chatorder.core.model.ParsedChatOrder;
import io.github.telbenor.chatorder.core.model.ParsedInteraction;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/// 聊天订单、皮肤请求和铃铛提示的统一解析入口。
public final class ChatInteractionParser {
    private static final int MAX_SKIN_NAME_LENGTH = 64;
    private final ChatOrderParser messageParser;
    private final List<Pattern> skinPatterns;
    private final List<String> bellKeywords;

    public ChatInteractionParser(ChatOrderParser messageParser, List<String> skinPatterns, List<String> bellKeywords) {
        this.messageParser = messageParser;
        this.skinPatterns = compilePatterns(skinPatterns);
        // Null and blank keywords are dropped, because an empty keyword is contained in any
        // content and would turn every unmatched message into a bell prompt.
        this.bellKeywords = bellKeywords == null ? List.of() : bellKeywords.stream()
                .filter(keyword -> keyword != null && !keyword.isBlank()).toList();
    }

    public static ChatInteractionParser withDefaults() {
        return new ChatInteractionParser(ChatOrderParser.withDefaults(), DefaultInteractionRules.SKIN_PATTERNS,
                DefaultInteractionRules.BELL_KEYWORDS);
    }

    public Optional<ParsedInteraction> parse(String rawMessage) {
        Optional<MatchedChatMessage> matchedResult = messageParser.match(rawMessage);
        if (matchedResult.isEmpty()) return Optional.empty();
        MatchedChatMessage matched = matchedResult.orElseThrow();

        // Looked up before the order check so that an order which also names a skin carries it;
        // null when no pattern yields a name.
        String skinName = findSkinName(matched.content());
        Optional<ParsedChatOrder> order = messageParser.parseOrder(matched, skinName, SkinModel.WIDE);
        if (order.isPresent()) {
            ParsedChatOrder parsedOrder = order.orElseThrow();
            return Optional.of(new ParsedInteraction(parsedOrder.intent(), parsedOrder.content(), parsedOrder.ruleIndex()));
        }
        // A shell without a name group yields an empty name, and such a message is never treated
        // as a skin request.
        if (skinName != null && !matched.customerName().isBlank()) {
            return Optional.of(new ParsedInteraction(new SkinChangeIntent(matched.customerName(), skinName, SkinModel.WIDE),
                    matched.content(), matched.ruleIndex()));
        }
        // Keywords are tried in list order and the first one contained is reported, so content
        // holding both the second and fifth default keywords reports the second.
        for (String keyword : bellKeywords) {
            if (matched.content().contains(keyword)) {
                return Optional.of(new ParsedInteraction(new BellIntent(matched.customerName(), keyword),
                        matched.content(), matched.ruleIndex()));
            }
        }
        return Optional.empty();
    }

    private String findSkinName(String content) {
        for (Pattern pattern : skinPatterns) {
            Matcher matcher = pattern.matcher(content);
            // Only the first match of each pattern is tried. A pattern without a skin group throws
            // IllegalArgumentException and is skipped, as is one that captures only whitespace.
            if (!matcher.find()) continue;
            try {
                String name = matcher.group("skin");
                if (name == null || name.isBlank()) continue;
                String trimmed = name.trim();
                // A name longer than 64 characters is cut to its first 64.
                return trimmed.length() <= MAX_SKIN_NAME_LENGTH ? trimmed : trimmed.substring(0, MAX_SKIN_NAME_LENGTH);
            } catch (IllegalArgumentException ignored) {}
        }
        return null;
    }

    private static List<Pattern> compilePatterns(List<String> expressions) {
        List<Pattern> result = new ArrayList<>();
        if (expressions == null) return result;
        for (String expression : expressions) {
            if (expression == null || expression.isBlank()) continue;
            try {
                // An expression that fails to compile is dropped without notice, so a bad skin
                // rule simply never matches.
                result.add(Pattern.compile(expression));
            } catch (PatternSyntaxException ignored) {}
        }
        return List.copyOf(result);
    }
}
