/*
 * Recognises chat lines that carry the order trigger and turns their content into an order intent.
 * Configured shell patterns are compiled once. match picks the first shell that fully matches and
 * yields non-blank content, and parseOrder then reads the menu code and service preference from
 * that content alone. Expressions that fail to compile are set aside for reporting instead of
 * being thrown, and diagnose shows which shells match a given line.
 */
package io.github.telbenor.chatorder.core;

import io.github.telbenor.chatorder.core.model.MatchedChatMessage;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ParsedChatOrder;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/// 按配置的规则解析聊天订单。
public final class ChatOrderParser {
    public static final String TRIGGER_KEYWORD = "我来下单了";
    private static final String RANDOM_ORDER_KEYWORD = "随机订单";
    private static final String DINE_IN_KEYWORD = "堂食";
    private static final int MAX_CUSTOMER_NAME_LENGTH = 64;
    private static final Pattern DELIVERY_KEYWORDS =
            Pattern.compile("外带|外卖|带走|打包");
    /**
     * Captures the first menu code after the keyword: either a run of ASCII digits or a single
     * letter of either case.
     */
    private static final Pattern MENU_KEYWORD =
            Pattern.compile("套餐\\s*(\\d+|[A-Za-z])", Pattern.CASE_INSENSITIVE);

    private final List<Pattern> patterns;
    private final List<String> invalidPatterns;

    public ChatOrderParser(List<String> configuredPatterns) {
        List<Pattern> compiled = new ArrayList<>();
        List<String> invalid = new ArrayList<>();
        if (configuredPatterns != null) {
            for (String expression : configuredPatterns) {
                // Blank expressions are skipped and are not reported as invalid.
                if (expression == null || expression.isBlank()) continue;
                try {
                    compiled.add(Pattern.compile(expression));
                } catch (PatternSyntaxException ignored) {
                    invalid.add(expression);
                }
            }
        }
        this.patterns = List.copyOf(compiled);
        this.invalidPatterns = List.copyOf(invalid);
    }

    public static ChatOrderParser withDefaults() {
        return new ChatOrderParser(DefaultChatPatterns.VALUES);
    }

    /// 等价于 `match(rawMessage).flatMap(message -> parseOrder(message, "", SkinModel.WIDE))`。
    public Optional<ParsedChatOrder> parse(String rawMessage) {
        return match(rawMessage).flatMap(message -> parseOrder(message, "", SkinModel.WIDE));
    }

    /// 仅识别聊天框消息外壳和触发词，不解析订单。结果中的 `ruleIndex` 是配置列表中第一个匹配且内容非空的规则。
    public Optional<MatchedChatMessage> match(String rawMessage) {
        // The trigger is checked against the whole raw line before any pattern runs, so a line
        // without it is rejected even if a shell would match.
        if (rawMessage == null || !rawMessage.contains(TRIGGER_KEYWORD)) return Optional.empty();
        for (int ruleIndex = 0; ruleIndex < patterns.size(); ruleIndex++) {
            Matcher matcher = patterns.get(ruleIndex).matcher(rawMessage);
            // matches() requires the pattern to cover the entire line, not just part of it.
            if (!matcher.matches()) continue;
            String content = namedGroup(matcher, "content");
            // A shell without a content group, or with blank content, falls through to the next
            // rule instead of ending the search.
            if (content == null || content.isBlank()) continue;

            String customerName = normalizeCustomerName(namedGroup(matcher, "name"));
            return Optional.of(new MatchedChatMessage(customerName, content, ruleIndex));
        }
        return Optional.empty();
    }

    /// 仅解析从匹配消息外壳中抽取的订单内容。
    public Optional<ParsedChatOrder> parseOrder(MatchedChatMessage message, String skinName, SkinModel skinModel) {
        int menuIndex = parseMenuIndex(message.content());
        // -1 means no menu code and is accepted only as a random order. Values below -1 mark an
        // unusable code, such as "套餐0" or a number too large for int.
        if (menuIndex < -1 || (menuIndex == -1 && !message.content().contains(RANDOM_ORDER_KEYWORD))) {
            return Optional.empty();
        }
        ServicePreference preference = parseServicePreference(message.content());
        return Optional.of(new ParsedChatOrder(
                new OrderIntent(message.customerName(), preference, menuIndex, skinName, skinModel),
                message.content(), message.ruleIndex()));
    }

    public List<String> invalidPatterns() {
        return invalidPatterns;
    }

    /// 仅供命令诊断使用：返回每条已编译规则是否能完整匹配该消息，不改变正式解析优先级。
    public List<PatternDiagnostic> diagnose(String rawMessage) {
        // No trigger check or content check is applied here, so a line can show as matched yet
        // still be rejected by match.
        if (rawMessage == null) return List.of();
        List<PatternDiagnostic> diagnostics = new ArrayList<>(patterns.size());
        for (int index = 0; index < patterns.size(); index++) {
            Pattern pattern = patterns.get(index);
            diagnostics.add(new PatternDiagnostic(index, pattern.pattern(), pattern.matcher(rawMessage).matches()));
        }
        return List.copyOf(diagnostics);
    }

    public record PatternDiagnostic(int ruleIndex, String expression, boolean matched) {}

    private static ServicePreference parseServicePreference(String content) {
        // Dine-in is checked first, so content with both dine-in and a delivery word counts as
        // dine-in; content with neither gives RANDOM.
        if (content.contains(DINE_IN_KEYWORD)) return ServicePreference.DINE_IN;
        if (DELIVERY_KEYWORDS.matcher(content).find()) return ServicePreference.TAKEAWAY;
        return ServicePreference.RANDOM;
    }

    private static int parseMenuIndex(String content) {
        Matcher matcher = MENU_KEYWORD.matcher(content);
        if (!matcher.find()) return -1;
        String code = matcher.group(1);
        if (code.length() == 1 && Character.isLetter(code.charAt(0))) {
            // Letters map to zero-based indexes: "a" or "A" gives 0 and "C" gives 2.
            return Character.toUpperCase(code.charAt(0)) - 'A';
        }
        try {
            int number = Integer.parseInt(code);
            // Numbers are one-based in chat and zero-based here: "套餐3" gives 2 and "套餐0" gives -2.
            // Digits that overflow int throw and also give -2.
            return number > 0 ? number - 1 : -2;
        } catch (NumberFormatException ignored) {
            return -2;
        }
    }

    private static String normalizeCustomerName(String value) {
        if (value == null || value.isBlank()) return "";
        String trimmed = value.trim();
        // A name is trimmed and cut to 64 characters; a missing or blank group gives an empty
        // name.
        return trimmed.length() <= MAX_CUSTOMER_NAME_LENGTH ? trimmed : trimmed.substring(0, MAX_CUSTOMER_NAME_LENGTH);
    }

    private static String namedGroup(Matcher matcher, String groupName) {
        try {
            // Asking for a group the pattern doesn't define throws IllegalArgumentException, which
            // becomes null here so a shell may omit name or content.
            return matcher.group(groupName);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
