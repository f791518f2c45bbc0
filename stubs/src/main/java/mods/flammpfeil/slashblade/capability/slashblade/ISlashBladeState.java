// Stand-in for SlashBlade: a blade's state, the capability of every blade stack (ItemSlashBlade.BLADESTATE),
// saved with the stack. Besides its fields it runs the blade's combo: a charge released becomes the slash art's
// ArtsType, and the combo state the art answers runs until it times out into its next state.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.List;
import java.util.Optional;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.INBTSerializable;

public interface ISlashBladeState extends INBTSerializable<CompoundTag> {
    String getTranslationKey();
    void setTranslationKey(String translationKey);
    int getColorCode();
    void setColorCode(int colorCode);
    Optional<ResourceLocation> getModel();
    void setModel(ResourceLocation model);
    Optional<ResourceLocation> getTexture();
    void setTexture(ResourceLocation texture);
    float getBaseAttackModifier();
    void setBaseAttackModifier(float baseAttackModifier);
    int getProudSoulCount();
    void setProudSoulCount(int psCount);
    boolean isBroken();
    void setBroken(boolean broken);
    ResourceLocation getSlashArtsKey();
    void setSlashArtsKey(ResourceLocation slashArts);
    ResourceLocation getComboSeq();
    void setComboSeq(ResourceLocation comboSeq);
    long getLastActionTime();
    void setLastActionTime(long lastActionTime);

    List<ResourceLocation> getSpecialEffects();
    /** Adds the effect if it is a registered special effect (a blade may hold an effect more than once). */
    boolean addSpecialEffect(ResourceLocation se);
    /** Removes one occurrence. */
    boolean removeSpecialEffect(ResourceLocation se);
    boolean hasSpecialEffect(ResourceLocation se);

    /** The blade's slash art, or null when its key names none. */
    default SlashArts getSlashArts() {
        return getSlashArtsKey() == null ? null : BuiltInRegistries.registry(SlashArts.REGISTRY_KEY).m_7745_(getSlashArtsKey());
    }

    default long getElapsedTime(LivingEntity user) { return Math.max(0, user.m_9236_().m_46467_() - getLastActionTime()); }

    /**
     * A charge of elapsed ticks released: up to 2 ticks nothing; under SlashArts.ChargeTicks a Fail, within the
     * just window after it a Jackpot, later a Success. The art answers the combo state it starts, which replaces
     * the current one when its priority is higher (a lower number).
     */
    default ResourceLocation doChargeAction(LivingEntity user, int elapsed) {
        SlashArts sa = getSlashArts();
        if (elapsed <= 2 || isBroken() || sa == null) return ComboStateRegistry.NONE.getId();
        ResourceLocation current = resolvCurrentComboState(user);
        SlashArts.ArtsType type = elapsed < SlashArts.ChargeTicks ? SlashArts.ArtsType.Fail
                : elapsed < SlashArts.ChargeTicks + SlashArts.ChargeJustTicks ? SlashArts.ArtsType.Jackpot : SlashArts.ArtsType.Success;
        ResourceLocation next = sa.doArts(type, user);
        ComboState cur = ComboState.get(current), cs = ComboState.get(next);
        if (cs != null && !next.equals(ComboStateRegistry.NONE.getId()) && !next.equals(current)
                && (cur == null || cur.getPriority() > cs.getPriority()))
            updateComboSeq(user, next);
        return next;
    }

    default void updateComboSeq(LivingEntity user, ResourceLocation loc) {
        setComboSeq(loc);
        setLastActionTime(user.m_9236_().m_46467_());
    }

    /** The current combo state, after moving on to its timeout successor once its time has run out. */
    default ResourceLocation resolvCurrentComboState(LivingEntity user) {
        ResourceLocation current = getComboSeq();
        ComboState cs = ComboState.get(current);
        if (cs == null) return ComboStateRegistry.NONE.getId();
        if (!current.equals(ComboStateRegistry.NONE.getId()) && cs.getTimeoutTicks() < getElapsedTime(user)) {
            current = cs.getNextOfTimeout(user);
            updateComboSeq(user, current);
        }
        return current;
    }
}
