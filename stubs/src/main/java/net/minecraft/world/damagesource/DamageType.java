// Stand-in for Minecraft 1.20.1: a damage type; the flags stand for the vanilla damage-type tags it is in.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, boolean bypassesInvulnerability, boolean bypassesResistance, boolean bypassesArmor, boolean isFire) {
    public DamageType(String msgId, boolean bypassesArmor) { this(msgId, false, false, bypassesArmor, false); }
}
