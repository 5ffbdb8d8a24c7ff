/*
 * Order request holding a customer, service preference, menu choice and optional skin. The compact
 * constructor replaces nulls with defaults and rejects menu indexes below -1. The helper methods
 * read a blank name or skin, or a menu index of -1, as random or absent.
 */
package io.github.telbenor.chatorder.core.model;

public record OrderIntent(
        String customerName,
        ServicePreference servicePreference,
        int menuIndex,
        String skinName,
        SkinModel skinModel) implements ChatInteractionIntent {

    /**
     * Order without a custom skin: empty skin name and WIDE model.
     */
    public OrderIntent(String customerName, ServicePreference servicePreference, int menuIndex) {
        this(customerName, servicePreference, menuIndex, "", SkinModel.WIDE);
    }

    public OrderIntent {
        // The name is not trimmed here, so "  " is kept as is but still counts as a random name.
        customerName = customerName == null ? "" : customerName;
        if (servicePreference == null) {
            servicePreference = ServicePreference.RANDOM;
        }
        // -1 means a random menu; for example -2 throws, while 0 and above pass.
        if (menuIndex < -1) {
            throw new IllegalArgumentException("menuIndex 只能为 -1 或非负数");
        }
        skinName = skinName == null ? "" : skinName;
        if (skinModel == null) {
            skinModel = SkinModel.WIDE;
        }
    }

    /** 空名字表示使用随机顾客名。 */
    public boolean usesRandomCustomerName() {
        return customerName.isBlank();
    }

    public boolean usesRandomMenu() {
        return menuIndex == -1;
    }

    /** 非空皮肤名表示请求设置自定义皮肤。 */
    public boolean requestsLocalSkin() {
        return !skinName.isBlank();
    }
}
