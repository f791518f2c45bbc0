// Stand-in for SlashBlade: its own combo states: none (no combo running) and standby.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only none and standby are registered here, unlike SlashBlade, which also registers attack states
 * such as combo_a1.
 */
public class ComboStateRegistry {
    public static final DeferredRegister<ComboState> COMBO_STATE = DeferredRegister.create(ComboState.REGISTRY_KEY, SlashBlade.MODID);

    public static final RegistryObject<ComboState> NONE = COMBO_STATE.register("none",
            () -> ComboState.Builder.newInstance().startAndEnd(0, 1).priority(1000).build());
    public static final RegistryObject<ComboState> STANDBY = COMBO_STATE.register("standby",
            () -> ComboState.Builder.newInstance().startAndEnd(1, 41).priority(100).build());
}
