// Stand-in for Order to Cook's customer (that mod is not served): a named entity with a customer id and a skin.
package cn.breezeth.ordertocook.entity;

import cn.breezeth.ordertocook.core.CustomerProfileLibrary;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class CustomerEntity extends Entity {
    private final String customerId;
    private int textureVariant;
    private String skinAccount;
    private String skinUuid;
    private boolean easterEgg;

    public CustomerEntity(Level level, BlockPos pos, String customerId, CustomerProfileLibrary.CustomerProfile profile) {
        super(level, UUID.randomUUID(), pos);
        this.customerId = customerId;
        setCustomName(Component.literal(profile.displayName()));
        this.textureVariant = profile.textureVariant();
        this.skinAccount = profile.skinAccount();
        this.skinUuid = profile.skinUuid();
        this.easterEgg = profile.easterEgg();
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getTextureVariant() {
        return textureVariant;
    }

    public void setTextureVariant(int textureVariant) {
        this.textureVariant = textureVariant;
    }

    public String getSkinAccount() {
        return skinAccount;
    }

    public void setSkinAccount(String skinAccount) {
        this.skinAccount = skinAccount;
    }

    public void setSkinUuid(String skinUuid) {
        this.skinUuid = skinUuid;
    }

    public void setEasterEgg(boolean easterEgg) {
        this.easterEgg = easterEgg;
    }
}
