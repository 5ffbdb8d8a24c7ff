/*
 * Flat network form of the three intent kinds. fromIntent encodes an intent into a type tag, enum
 * ordinals and text fields, with fixed values such as 0 or -1 in the fields that kind does not
 * use. toIntent decodes the record back into an intent and returns empty, rather than throwing,
 * for any payload it cannot turn into an intent. The constructor turns null text into empty and
 * cuts each text field to 64 characters.
 */
package io.github.telbenor.chatorder.core.network;

import io.github.telbenor.chatorder.core.model.BellIntent;
import io.github.telbenor.chatorder.core.model.ChatInteractionIntent;
import io.github.telbenor.chatorder.core.model.OrderIntent;
import io.github.telbenor.chatorder.core.model.ServicePreference;
import io.github.telbenor.chatorder.core.model.SkinChangeIntent;
import io.github.telbenor.chatorder.core.model.SkinModel;

import java.util.Optional;

/** 交互意图的网络线表示；文本字段截断到 {@link #MAX_TEXT_LENGTH}。 */
public record InteractionWireData(
        int type,
        String customerName,
        int servicePreference,
        int menuIndex,
        String skinName,
        int skinModel,
        String bellKeyword) {

    /**
     * Type tags; any other value decodes to empty.
     */
    public static final int ORDER = 0;
    public static final int SKIN = 1;
    public static final int BELL = 2;
    public static final int MAX_TEXT_LENGTH = 64;

    public InteractionWireData {
        // A 70-character name keeps only its first 64 characters.
        customerName = safe(customerName);
        skinName = safe(skinName);
        bellKeyword = safe(bellKeyword);
    }

    /**
     * Enums are sent as ordinals, so decoding depends on the enum declaration order staying the
     * same.
     */
    public static InteractionWireData fromIntent(ChatInteractionIntent intent) {
        if (intent instanceof OrderIntent order) {
            return new InteractionWireData(ORDER, order.customerName(), order.servicePreference().ordinal(),
                    order.menuIndex(), order.skinName(), order.skinModel().ordinal(), "");
        }
        // A skin change sends 0 as the preference and -1 as the menu; toIntent ignores both for
        // this type.
        if (intent instanceof SkinChangeIntent skin) {
            return new InteractionWireData(SKIN, skin.customerName(), 0, -1,
                    skin.skinName(), skin.skinModel().ordinal(), "");
        }
        if (intent instanceof BellIntent bell) {
            // A bell sends an empty skin name and skin model 0.
            return new InteractionWireData(BELL, bell.customerName(), 0, -1, "", 0, bell.matchedKeyword());
        }
        throw new IllegalArgumentException("不支持的互动类型: " + intent.getClass().getName());
    }

    public Optional<ChatInteractionIntent> toIntent() {
        if (!(validText(customerName) && validText(skinName) && validText(bellKeyword))) {
            return Optional.empty();
        }
        // The skin-change constructor throws IllegalArgumentException for blank names; the catch
        // below turns that into empty.
        try {
            // An order whose menuIndex is below -1 skips this branch and ends as empty, without
            // reaching the constructor's throw.
            if (type == ORDER && menuIndex >= -1) {
                ServicePreference[] preferences = ServicePreference.values();
                SkinModel[] models = SkinModel.values();
                // These range checks guard the array lookups; for example, servicePreference 3 is
                // past the three values and yields empty.
                if (servicePreference < 0 || servicePreference >= preferences.length
                        || skinModel < 0 || skinModel >= models.length) {
                    return Optional.empty();
                }
                return Optional.of(new OrderIntent(customerName, preferences[servicePreference], menuIndex,
                        skinName, models[skinModel]));
            }
            if (type == SKIN) {
                SkinModel[] models = SkinModel.values();
                if (skinModel < 0 || skinModel >= models.length) {
                    return Optional.empty();
                }
                // If the name is blank after trimming, this throws and the result becomes empty.
                return Optional.of(new SkinChangeIntent(customerName, skinName, models[skinModel]));
            }
            if (type == BELL) {
                return Optional.of(new BellIntent(customerName, bellKeyword));
            }
        } catch (IllegalArgumentException ignored) {
            // 无效载荷返回空结果而不抛出。
        }
        return Optional.empty();
    }

    /**
     * Length is counted in UTF-16 code units, not characters.
     */
    private static String safe(String value) {
        if (value == null) {
            return "";
        }
        return value.length() <= MAX_TEXT_LENGTH ? value : value.substring(0, MAX_TEXT_LENGTH);
    }

    /**
     * Rejects null or over-long text; a length of exactly 64 is accepted.
     */
    private static boolean validText(String value) {
        return value != null && value.length() <= MAX_TEXT_LENGTH;
    }
}
