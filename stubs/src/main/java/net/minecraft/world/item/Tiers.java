// Stand-in for Minecraft 1.20.1: the tool tiers.
package net.minecraft.world.item;

/**
 * Only the attack damage bonus is kept; vanilla tiers also carry durability, mining speed and
 * enchantability.
 */
public enum Tiers {
    WOOD(0F), STONE(1F), IRON(2F), DIAMOND(3F), GOLD(0F), NETHERITE(4F);

    private final float attackDamageBonus;

    Tiers(float attackDamageBonus) { this.attackDamageBonus = attackDamageBonus; }

    public float getAttackDamageBonus() { return attackDamageBonus; }
}
