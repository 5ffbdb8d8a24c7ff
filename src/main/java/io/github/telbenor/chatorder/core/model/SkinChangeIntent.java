/*
 * Skin-change request for a named customer. Both names are trimmed and must not be blank, or
 * construction throws; a null model becomes WIDE.
 */
package io.github.telbenor.chatorder.core.model;

/** 为观众角色设置自定义皮肤。 */
public record SkinChangeIntent(String customerName, String skinName, SkinModel skinModel)
        implements ChatInteractionIntent {

    public SkinChangeIntent {
        customerName = customerName == null ? "" : customerName.trim();
        skinName = skinName == null ? "" : skinName.trim();
        // Checked after trimming, so "  " is rejected.
        if (customerName.isBlank()) {
            throw new IllegalArgumentException("换肤请求必须包含观众名");
        }
        if (skinName.isBlank()) {
            throw new IllegalArgumentException("换肤请求必须包含皮肤名");
        }
        if (skinModel == null) {
            skinModel = SkinModel.WIDE;
        }
    }
}
