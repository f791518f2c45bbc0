// Stand-in for Minecraft 1.20.1: a sword; its attack damage is the tier's bonus plus its own.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tiers tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(properties);
        this.attackDamage = attackDamageModifier + tier.getAttackDamageBonus();
        this.attackSpeed = attackSpeedModifier;
    }

    public float getDamage() { return attackDamage; }
}
