/*
 * Holds per-thread override values for the span of a single order generation. run stores the
 * intent's trimmed name, delivery flag, trimmed skin name and skin model in a ThreadLocal, calls
 * the supplier, and then always removes them. The static readers give null, or the original
 * profile, when called outside run, so generation started elsewhere is left as it is.
 */
package io.github.telbenor.chatorder.forge.compat.ordertocook;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;

import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinModel;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;

public final class OrderGenerationOverrides {
    private static final ThreadLocal<OverrideValues> CURRENT = new ThreadLocal<>();

    private OrderGenerationOverrides() {}

    public static <T> T run(OrderIntent intent, Supplier<T> generator) {
        Objects.requireNonNull(intent, "intent");
        Objects.requireNonNull(generator, "generator");
        // Nested runs are refused because the inner finally would remove the outer run's values
        // while it was still generating.
        if (CURRENT.get() != null) {
            throw new IllegalStateException("不允许嵌套设置订单生成覆盖参数");
        }
        CURRENT.set(new OverrideValues(
            normalizeName(intent.customerName()),
            toDeliveryOverride(intent.servicePreference()),
            normalizeSkin(intent.skinName()),
            intent.skinModel()
        ));
        try {
            return generator.get();
        } finally {
            CURRENT.remove();
        }
    }

    public static String customerName() {
        OverrideValues values = CURRENT.get();
        return values == null ? null : values.customerName();
    }

    public static Boolean deliveryOverride() {
        OverrideValues values = CURRENT.get();
        return values == null ? null : values.deliveryOverride();
    }

    /**
     * When a skin override is set, this builds a new profile from the override name (or the
     * original display name), variant 2 for SLIM and 1 otherwise, and a chatorder-prefixed
     * account. A name alone gives a walk-in profile, and neither keeps the original. Example: name
     * " Ann " with a blank skin gives createWalkInProfile(world, "Ann").
     */
    public static CustomerProfileLibrary.CustomerProfile overrideCustomerProfile(
        ServerLevel world,
        CustomerProfileLibrary.CustomerProfile original
    ) {
        OverrideValues values = CURRENT.get();
        if (values == null) return original;
        if (values.skinName() != null) {
            String displayName = values.customerName() == null ? original.displayName() : values.customerName();
            int textureVariant = values.skinModel() == SkinModel.SLIM ? 2 : 1;
            return new CustomerProfileLibrary.CustomerProfile(
                displayName,
                textureVariant,
                skinAccount(values.skinName()),
                "",
                false
            );
        }
        return values.customerName() == null
            ? original
            : CustomerProfileLibrary.createWalkInProfile(world, values.customerName());
    }

    public static String skinAccount(String skinName) {
        return "chatorder:" + skinName;
    }

    private static String normalizeName(String customerName) {
        return customerName == null || customerName.isBlank() ? null : customerName.trim();
    }

    private static String normalizeSkin(String skinName) {
        return skinName == null || skinName.isBlank() ? null : skinName.trim();
    }

    /**
     * DINE_IN gives false and TAKEAWAY gives true. Any other preference, including null, gives
     * null, the same value deliveryOverride returns outside run.
     */
    private static Boolean toDeliveryOverride(ServicePreference preference) {
        if (preference == ServicePreference.DINE_IN) return false;
        if (preference == ServicePreference.TAKEAWAY) return true;
        return null;
    }

    private record OverrideValues(
        String customerName,
        Boolean deliveryOverride,
        String skinName,
        SkinModel skinModel
    ) {}
}
