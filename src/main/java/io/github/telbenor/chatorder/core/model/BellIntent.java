/*
 * Bell request naming a customer and the configured keyword that matched.
 */
package io.github.telbenor.chatorder.core.model;

/** 响铃请求；关键词来自配置。 */
public record BellIntent(String customerName, String matchedKeyword)
        implements ChatInteractionIntent {

    public BellIntent {
        // Null becomes empty. Only the name is trimmed; the keyword is kept as given.
        customerName = customerName == null ? "" : customerName.trim();
        matchedKeyword = matchedKeyword == null ? "" : matchedKeyword;
    }
}
