/*
 * Resolves a skin name to a local skin, or to empty when none applies.
 */
package io.github.telbenor.chatorder.core.api;

import io.github.telbenor.chatorder.core.model.LocalSkin;

import java.util.Optional;

/** 本地文件皮肤解析边界。 */
@FunctionalInterface
public interface LocalSkinResolver {

    Optional<LocalSkin> resolve(String name);

    static LocalSkinResolver disabled() {
        // Every lookup returns empty.
        return name -> Optional.empty();
    }
}
