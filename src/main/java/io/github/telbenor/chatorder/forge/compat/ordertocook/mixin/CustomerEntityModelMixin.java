/*
 * Redirects texture and model lookups for customer entities whose skin account LocalSkinManager
 * reports as local. Both hooks run at the head of the target methods and cancel them by setting a
 * return value, so other customers keep the original behaviour. The texture hook prefers the
 * account's local texture and otherwise picks a bundled fallback. The model hook chooses slim or
 * wide geometry from the same texture variant, so the model and the fallback texture stay paired.
 */
package io.github.telbenor.chatorder.forge.compat.ordertocook.mixin;

import cn.breezeth.ordertocook.client.renderer.CustomerEntityModel;
import cn.breezeth.ordertocook.entity.CustomerEntity;

import io.github.telbenor.chatorder.forge.platform.skin.LocalSkinManager;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CustomerEntityModel.class, remap = false)
public abstract class CustomerEntityModelMixin {

    /**
     * Geometry paired with the fallbacks below: texture variant 2 selects the slim files, and any
     * other variant selects the wide ones.
     */
    private static final ResourceLocation WIDE_MODEL =
            new ResourceLocation("ordertocook", "geo/drive_idle.geo.json");

    private static final ResourceLocation SLIM_MODEL =
            new ResourceLocation("ordertocook", "geo/drive_idle_alex.geo.json");

    private static final ResourceLocation WIDE_FALLBACK =
            new ResourceLocation("ordertocook", "textures/entity/otc_zombie_custom.png");

    private static final ResourceLocation SLIM_FALLBACK =
            new ResourceLocation("ordertocook", "textures/entity/otc_zombie_custom2.png");

    @Inject(method = "getTextureResource", at = @At("HEAD"), cancellable = true)
    private void chatorder$useLocalTexture(
            CustomerEntity customer,
            CallbackInfoReturnable<ResourceLocation> callback
    ) {
        // Returning without setting a value lets the original method run, so only local-skin
        // customers are affected.
        if (!LocalSkinManager.isLocalSkinAccount(customer.getSkinAccount())) return;
        ResourceLocation texture = LocalSkinManager.textureForAccount(customer.getSkinAccount());
        // A null texture means the account has no loaded skin. Variant 2 then yields
        // otc_zombie_custom2 and every other variant yields otc_zombie_custom; setting the return
        // value skips the original body.
        callback.setReturnValue(texture != null ? texture
                : customer.getTextureVariant() == 2 ? SLIM_FALLBACK : WIDE_FALLBACK);
    }

    @Inject(method = "getModelResource", at = @At("HEAD"), cancellable = true)
    private void chatorder$useLocalSkinModel(
            CustomerEntity customer,
            CallbackInfoReturnable<ResourceLocation> callback
    ) {
        if (!LocalSkinManager.isLocalSkinAccount(customer.getSkinAccount())) return;
        // Uses the same variant test as the texture hook, so a slim texture always gets the slim
        // model.
        callback.setReturnValue(customer.getTextureVariant() == 2 ? SLIM_MODEL : WIDE_MODEL);
    }
}
