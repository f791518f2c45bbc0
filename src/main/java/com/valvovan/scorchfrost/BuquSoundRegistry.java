/*
 * Declares the mod's sound events on a DeferredRegister under the scorchfrost namespace, and each
 * name becomes the resource location scorchfrost:<name>. Eleven sounds get public RegistryObject
 * handles, and the static block queues the rest by name only. All entries are queued during class
 * initialisation. register(IEventBus) must then attach the register to the mod event bus so the
 * sounds are created. The buqu_, feixue_, moning_ and lingyu names contain the substrings that
 * BuquSoundCut checks.
 */
package com.valvovan.scorchfrost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BuquSoundRegistry {

    public static final DeferredRegister<SoundEvent> BUQU_SOUNDS =
            DeferredRegister.create(ForgeRegistries.Keys.SOUND_EVENTS, "scorchfrost");

    /**
     * Field initialisers run in order before the static block, so these handles exist before the
     * extra names are queued. Each name must be unique across both lists.
     */
    public static final RegistryObject<SoundEvent> BUQU_MEET = register("buqu_meet");
    public static final RegistryObject<SoundEvent> BUQU_DROP1 = register("buqu_drop1");
    public static final RegistryObject<SoundEvent> BUQU_DROP2 = register("buqu_drop2");
    public static final RegistryObject<SoundEvent> BUQU_DROP3 = register("buqu_drop3");
    public static final RegistryObject<SoundEvent> BUQU_DROP4 = register("buqu_drop4");
    public static final RegistryObject<SoundEvent> BUQU_DROP5 = register("buqu_drop5");
    public static final RegistryObject<SoundEvent> BUQU_PICK1 = register("buqu_pick1");
    public static final RegistryObject<SoundEvent> BUQU_PICK2 = register("buqu_pick2");
    public static final RegistryObject<SoundEvent> BUQU_PICK3 = register("buqu_pick3");
    public static final RegistryObject<SoundEvent> BUQU_FLY = register("buqu_fly");
    public static final RegistryObject<SoundEvent> LINGYU = register("lingyu");

    static {
        String[] extra = {
                "buqu_drop6", "buqu_drop7",
                "buqu_pick4", "buqu_pick5", "buqu_pick6", "buqu_pick7",
                "feixue_meet", "feixue_meet2",
                "feixue_drop1", "feixue_drop2",
                "feixue_pick1", "feixue_pick2", "feixue_pick3", "feixue_pick5",
                "feixue_sa1", "feixue_sa2", "feixue_sa3",
                "feixue_sa4", "feixue_sa5", "feixue_sa6",
                "feixue_fly",
                "moning_meet",
                "moning_drop1", "moning_drop2", "moning_drop3", "moning_drop4",
                "moning_pick1", "moning_pick2", "moning_pick3", "moning_pick4",
                "moning_sa1", "moning_sa2", "moning_sa3",
                "moning_fly1", "moning_fly2",
                "moning_se_luocha", "moning_se_xiangdui", "moning_se_zhangfen", "moning_se_qiangxie"
        };
        // Each loop pass captures its own name in the lambda, so every supplier builds its own
        // location. The returned handles are discarded here.
        for (String name : extra) {
            BUQU_SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("scorchfrost", name)));
        }
    }

    private BuquSoundRegistry() {}

    /**
     * Shared by the field initialisers; this one-argument String overload is separate from the
     * public register(IEventBus) below.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return BUQU_SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("scorchfrost", name)));
    }

    /**
     * Hands the queued entries to the given bus; call it once with the mod event bus.
     */
    public static void register(IEventBus bus) {
        BUQU_SOUNDS.register(bus);
    }
}
