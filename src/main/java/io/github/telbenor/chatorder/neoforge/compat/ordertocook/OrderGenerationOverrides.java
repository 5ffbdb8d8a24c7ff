/*
 * Holds per-thread override values for the span of one order generation: run normalizes the
 * intent's customer name, service preference and skin into a record, stores it in a ThreadLocal,
 * calls the supplier and clears the slot afterwards. While the supplier runs, the static accessors
 * and overrideCustomerProfile return the stored values to code on that same thread; outside that
 * span they return null or the original profile. Calls may not nest.
 */
package io.github.telbenor.chatorder.neoforge.compat.ordertocook;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;

import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinModel;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;

/**
 * 在订单生成期间临时设置当前线程的覆盖参数。
 */
public final class OrderGenerationOverrides {

    /**
     * One value per thread, so concurrent generations on other threads never see each other's
     * overrides.
     */
    private static final ThreadLocal<OverrideValues> CURRENT = new ThreadLocal<>();

    private OrderGenerationOverrides() {
    }

    /**
     * A null intent or generator throws at once. Nesting is refused so an inner call cannot
     * replace and then clear the outer call's values. The finally clears the slot even when the
     * generator throws, so the next call on this thread is not rejected as nested.
     */
    public static <T> T run(OrderIntent intent, Supplier<T> generator) {
        Objects.requireNonNull(intent, "intent");
        Objects.requireNonNull(generator, "generator");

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
     * A skin override wins, building a profile from the override name or else the original display
     * name, the model's variant, a chatorder-prefixed account, an empty UUID and the easter egg
     * off; otherwise a name override yields a walk-in profile for that name; with neither, or
     * outside run, the original is returned.
     */
    @SuppressWarnings("deprecation")
    public static CustomerProfileLibrary.CustomerProfile overrideCustomerProfile(
            ServerLevel world,
            CustomerProfileLibrary.CustomerProfile original
    ) {
        OverrideValues values = CURRENT.get();
        if (values == null) {
            return original;
        }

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

    /**
     * Example: "Steve_2" becomes "chatorder:Steve_2"; the gateway uses the same method, so
     * generated and later changed skins use the same prefix.
     */
    public static String skinAccount(String skinName) {
        return "chatorder:" + skinName;
    }

    /**
     * Null or blank becomes null, meaning no override; otherwise the value is trimmed, e.g. "  Ann
     * " becomes "Ann".
     */
    private static String normalizeName(String customerName) {
        return customerName == null || customerName.isBlank() ? null : customerName.trim();
    }

    private static String normalizeSkin(String skinName) {
        return skinName == null || skinName.isBlank() ? null : skinName.trim();
    }

    /**
     * DINE_IN maps to FALSE and TAKEAWAY to TRUE; any other preference, null included, yields null
     * so no override applies.
     */
    private static Boolean toDeliveryOverride(ServicePreference preference) {
        if (preference == ServicePreference.DINE_IN) {
            return Boolean.FALSE;
        }
        if (preference == ServicePreference.TAKEAWAY) {
            return Boolean.TRUE;
        }
        return null;
    }

    private record OverrideValues(
            String customerName,
            Boolean deliveryOverride,
            String skinName,
            SkinModel skinModel
    ) {
    }
}
