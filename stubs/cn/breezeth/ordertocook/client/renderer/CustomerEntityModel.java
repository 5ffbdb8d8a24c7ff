// Stand-in for Order to Cook's customer model (that mod is not served; no renderer runs here).
package cn.breezeth.ordertocook.client.renderer;

import cn.breezeth.ordertocook.entity.CustomerEntity;

import net.minecraft.resources.ResourceLocation;

public class CustomerEntityModel {
    public ResourceLocation getTextureResource(CustomerEntity customer) {
        return new ResourceLocation("ordertocook", "textures/entity/customer_" + customer.getTextureVariant() + ".png");
    }

    public ResourceLocation getModelResource(CustomerEntity customer) {
        return new ResourceLocation("ordertocook", customer.getTextureVariant() == 2 ? "geo/drive_idle_alex.geo.json" : "geo/drive_idle.geo.json");
    }
}
