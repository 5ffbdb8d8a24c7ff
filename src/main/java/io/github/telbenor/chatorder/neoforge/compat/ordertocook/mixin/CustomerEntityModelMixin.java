/*
 * Redirects OrderToCook customer rendering to local skins. Both injections run at the head of the
 * model's texture and model lookups and take over only when the customer's skin account is a local
 * skin account; otherwise they return without a value, so the original lookup runs. The texture
 * comes from LocalSkinManager, and the customer's texture variant picks both the slim or wide
 * model and the matching fallback texture.
 */
package io.github.telbenor.chatorder.neoforge.compat.ordertocook.mixin;

import cn.breezeth.ordertocook.client.renderer.CustomerEntityModel;
import cn.breezeth.ordertocook.entity.CustomerEntity;

import io.github.telbenor.chatorder.neoforge.platform.skin.LocalSkinManager;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 本地皮肤控制 OrderToCook 顾客的模型和贴图解析。
 * <p>只有顾客的 SkinAccount 属于本地皮肤账号时，才改用 LocalSkinManager 提供的本地贴图
 * （找不到时使用 OrderToCook 自带的后备贴图）以及与贴图变体对应的模型；
 * 其余情况保持 OrderToCook 原有的解析结果。
 * </p>
 */
@Mixin(value = CustomerEntityModel.class, remap = false)
public abstract class CustomerEntityModelMixin {

    /**
     * Wide-arm geometry, used for every texture variant other than 2.
     */
    private static final ResourceLocation WIDE_MODEL = ResourceLocation.fromNamespaceAndPath(
            "ordertocook", "geo/drive_idle.geo.json"
    );

    private static final ResourceLocation SLIM_MODEL = ResourceLocation.fromNamespaceAndPath(
            "ordertocook", "geo/drive_idle_alex.geo.json"
    );

    /**
     * Built-in textures used when a local account has no texture, split by variant like the
     * models.
     */
    private static final ResourceLocation WIDE_FALLBACK = ResourceLocation.fromNamespaceAndPath(
            "ordertocook", "textures/entity/otc_zombie_custom.png"
    );

    private static final ResourceLocation SLIM_FALLBACK = ResourceLocation.fromNamespaceAndPath(
            "ordertocook", "textures/entity/otc_zombie_custom2.png"
    );

    @Inject(
            method = {
                    "getTextureResource"
            },
            at = @At("HEAD"),
            cancellable = true
    )
    private void chatorder$useLocalTexture(CustomerEntity customer, CallbackInfoReturnable<ResourceLocation> callback) {
        // Returning without setting a value lets the original getTextureResource continue
        // unchanged.
        if (!LocalSkinManager.isLocalSkinAccount(customer.getSkinAccount())) {
            return;
        }

        ResourceLocation texture =
                LocalSkinManager.textureForAccount(customer.getSkinAccount());
        // A null local texture falls back by variant: variant 2 gives SLIM_FALLBACK, and variant 0
        // or 1 gives WIDE_FALLBACK.
        callback.setReturnValue(texture != null
                ? texture
                : customer.getTextureVariant() == 2 ? SLIM_FALLBACK : WIDE_FALLBACK);
    }

    @Inject(
            method = {
                    "getModelResource"
            },
            at = @At("HEAD"),
            cancellable = true
    )
    private void chatorder$useLocalSkinModel(CustomerEntity customer, CallbackInfoReturnable<ResourceLocation> callback) {
        if (!LocalSkinManager.isLocalSkinAccount(customer.getSkinAccount())) {
            return;
        }

        // Uses the same variant test as the texture fallback, so those fallback textures are
        // paired with their own geometry.
        callback.setReturnValue(customer.getTextureVariant() == 2 ? SLIM_MODEL : WIDE_MODEL);
    }
}
