/*
 * Named local skin with its model. Blank names are rejected, and a null model becomes WIDE.
 */
package io.github.telbenor.chatorder.core.model;

/** 从本地文件读取到的皮肤贴图。 */
public record LocalSkin(String name, SkinModel model) {

    public LocalSkin {
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("皮肤名称不能为空");
        }
        if (model == null) {
            model = SkinModel.WIDE;
        }
    }
}
