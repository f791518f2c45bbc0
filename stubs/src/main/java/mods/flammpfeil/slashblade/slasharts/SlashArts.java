// Stand-in for SlashBlade: a slash art. Used (a charge released), it answers the combo state its ArtsType starts.
package mods.flammpfeil.slashblade.slasharts;

import java.util.function.Function;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SlashArts {
    public static final ResourceKey<Registry<SlashArts>> REGISTRY_KEY = ResourceKey.createRegistryKey(SlashBlade.prefix("slash_arts"));

    /** Ticks of charge for a full charge, and the window after it that counts as just in time. */
    public static final int ChargeTicks = 9, ChargeJustTicks = 3;

    public enum ArtsType { Fail, Success, Jackpot, Super }

    private final Function<LivingEntity, ResourceLocation> comboState;
    private Function<LivingEntity, ResourceLocation> comboStateJust, comboStateSuper;

    public SlashArts(Function<LivingEntity, ResourceLocation> state) {
        comboState = comboStateJust = comboStateSuper = state;
    }

    public SlashArts setComboStateJust(Function<LivingEntity, ResourceLocation> state) { comboStateJust = state; return this; }
    public SlashArts setComboStateSuper(Function<LivingEntity, ResourceLocation> state) { comboStateSuper = state; return this; }

    public ResourceLocation doArts(ArtsType type, LivingEntity user) {
        return switch (type) {
            case Jackpot -> comboStateJust.apply(user);
            case Success -> comboState.apply(user);
            case Super -> comboStateSuper.apply(user);
            default -> ComboStateRegistry.NONE.getId();
        };
    }
}
