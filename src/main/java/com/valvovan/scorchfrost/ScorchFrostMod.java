/*
 * Sets up a SlashBlade addon. Deferred registers for combo states, slash arts, an item and a
 * creative tab are filled while the class initialises. The constructor then attaches them to the
 * mod event bus and puts this class and other handler classes on the Forge bus, some only when a
 * probed SlashBlade event class loads. The five slash arts built here each send their normal, just
 * and super inputs to one combo state, whose frame 2 tick action calls a fire method. The fire
 * methods push delayed jobs onto shared static queues and a death-mark map, which onServerTick
 * counts down and runs. Player tick and hurt handlers keep the held blade's state, enchantments
 * and nearby-monster aura in shape and add lightning to drive hits.
 */
package com.valvovan.scorchfrost;

import com.valvovan.scorchfrost.sba.BlisteringSwordsEntity;

import java.util.Iterator;
import java.util.Map;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.event.SlashBladeRegistryEvent;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.item.SwordType;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashBladeItems;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Scorch Frost — SlashBlade addon registering the mod's slash arts, combo states,
 * creative tab and event handlers.
 */
@Mod("scorchfrost")
public class ScorchFrostMod {

    static final org.apache.logging.log4j.Logger LOGGER =
            org.apache.logging.log4j.LogManager.getLogger("ScorchFrost");

    /**
     * Namespace of every id built here, and the namespace that the tab filter and
     * onSlashBladeRegistryPre match definition names against.
     */
    public static final String MODID = "scorchfrost";

    /** Blade registry id used everywhere to recognise the blade. */
    public static final ResourceLocation BLADE_ID =
            new ResourceLocation(MODID, "frozen_sakura_scorch");

    /** Slash art id of the triple-summon art. */
    public static final ResourceLocation ART_LOC =
            new ResourceLocation(MODID, "scorch_blossom");

    /** Obj model / texture of the blade. */
    public static final ResourceLocation MODEL_LOC =
            new ResourceLocation(MODID, "model/scorch.obj");
    public static final ResourceLocation TEXTURE_LOC =
            new ResourceLocation(MODID, "model/scorch.png");

    /** Blade colour (0xRRGGBB). */
    public static final int BLADE_COLOR = 0xFF5555;

    /** Enchantments (id, level) kept on the blade while it is held. */
    private static final String[][] DESIRED_ENCHANTS = {
            {"minecraft:sharpness",  "15"},
            {"minecraft:fire_aspect","15"},
            {"minecraft:looting",    "15"},
            {"minecraft:unbreaking", "15"},
            {"minecraft:power",      "15"},
            {"minecraft:mending",    "15"},
            {"minecraft:smite",      "100"},
    };

    /**
     * Filled by the RegistryObject fields below while the class initialises, so every entry exists
     * before the constructor attaches this register to the mod event bus.
     */
    private static final DeferredRegister<ComboState> COMBO_STATES =
            DeferredRegister.create(ComboState.REGISTRY_KEY, MODID);
    /**
     * Holds the five arts declared below plus blackwall_deadlock from the static block. All of
     * them are added during class initialisation, before the constructor attaches this register to
     * the mod bus.
     */
    private static final DeferredRegister<SlashArts> SLASH_ARTS =
            DeferredRegister.create(SlashArts.REGISTRY_KEY, MODID);

    /** Registry id of the water ripple blade. */
    public static final ResourceLocation WATER_RIPPLE_ID =
            new ResourceLocation(MODID, "water_ripple");

    /** Zhuoshuang blade and its slash art. */
    public static final ResourceLocation ZHUOSHUANG_ID =
            new ResourceLocation(MODID, "frozen_sakura_zhuoshuang");
    public static final ResourceLocation ZHUOSHUANG_ART_LOC =
            new ResourceLocation(MODID, "zhuoshuang_blossom");

    /** Zhanfeng Wuni blade. */
    public static final ResourceLocation ZHANFENG_WUNI_ID =
            new ResourceLocation(MODID, "zhanfeng_wuni");

    /** Duanfeng Gaosi blade. */
    public static final ResourceLocation DUANFENG_GAOSI_ID =
            new ResourceLocation(MODID, "duanfeng_gaosi");


    // ── Creative tab ─────────────────────────────────────────────────────
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Plain item with default properties, used as the tab icon whenever the blade item or its
     * blade-state setup cannot be produced.
     */
    public static final RegistryObject<Item> TAB_ICON =
            ITEMS.register("tab_icon", () -> new Item(new Item.Properties()));
    /**
     * Register for the creative tab under the registry key Registries.f_279569_; the constructor
     * attaches it to the mod bus.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);
    /**
     * The tab is built lazily when the register fires. The first supplier makes the icon, the
     * second lists this mod's blades, and the tab's component uses the key itemGroup.scorchfrost.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("blades",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.scorchfrost"))
                    .m_257737_(() -> {
                        // Any Throwable from the item lookup or the capability calls falls back to
                        // the plain icon item, so a mismatched SlashBlade API still yields an
                        // icon.
                        try {
                            final Item bladeItem = getSlashBladeItem();
                            // getSlashBladeItem returns null only when both its direct and its
                            // reflective lookups fail.
                            if (bladeItem == null) return new ItemStack(TAB_ICON.get());
                            ItemStack icon = new ItemStack(bladeItem);
                            // If the stack carries no BLADESTATE capability, the setters are
                            // skipped and the bare blade item is still returned as the icon.
                            icon.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(bs -> {
                                bs.setModel(MODEL_LOC);
                                bs.setTexture(TEXTURE_LOC);
                                bs.setTranslationKey("item.scorchfrost.frozen_sakura_scorch");
                                bs.setColorCode(BLADE_COLOR);
                            });
                            return icon;
                        } catch (Throwable t) {
                            return new ItemStack(TAB_ICON.get());
                        }
                    })
                    .m_257501_((ctx, entries) -> {
                        // Any Throwable while reading the definition registry, reached through the
                        // context's f_268485_ value, leaves the tab with no entries and logs a
                        // warning.
                        try {
                            final java.util.List<SlashBladeDefinition> list = new java.util.ArrayList<>();
                            SlashBlade.getSlashBladeDefinitionRegistry(ctx.f_268485_())
                                    .m_214062_()
                                    .forEach(ref -> {
                                        final SlashBladeDefinition d = ref.m_203334_();
                                        // Skips definitions with no name or from another
                                        // namespace, and those whose default type includes BROKEN,
                                        // the same test onSlashBladeRegistryPre uses to cancel
                                        // them.
                                        if (d.getName() == null
                                                || !MODID.equals(d.getName().m_135827_())) return;
                                        if (d.getStateDefinition().getDefaultType().contains(SwordType.BROKEN)) return;
                                        list.add(d);
                                    });
                            // Comparing y to x reverses the natural order, so the strongest blade
                            // comes first: definitions with base attack 110 and 34 are listed 110,
                            // then 34.
                            list.sort((x, y) -> Float.compare(
                                    y.getStateDefinition().getBaseAttackModifier(),
                                    x.getStateDefinition().getBaseAttackModifier()));
                            // Each kept definition contributes the stack from its own getBlade, in
                            // the sorted order.
                            for (final SlashBladeDefinition d : list) entries.m_246342_(d.getBlade());
                        } catch (Throwable t) {
                            LOGGER.warn("[ScorchFrost] blade definition registry unavailable, tab left empty");
                        }
                    })
                    .m_257652_());

    /** Scorch blossom: 30 drive waves, halves nearby mobs' health and later
     *  spawns the V-formation of summoned swords. */
    public static final RegistryObject<ComboState> TRIPLE_SUMMON_COMBO =
            COMBO_STATES.register("scorch_blossom_combo",
                    () -> ComboState.Builder.newInstance()
                            .motionLoc(DefaultResources.ExMotionLocation)
                            .startAndEnd(400, 459).priority(60)
                            .next(entity -> ComboStateRegistry.STANDBY.getId())
                            .nextOfTimeout(entity -> ComboStateRegistry.STANDBY.getId())
                            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                                    .put(2, ScorchFrostMod::fireSwordsPct)
                                    .build())
                            .build());
    /**
     * The five combo states share frames 400 to 459 and priority 60, and they go to STANDBY both
     * as the next state and on timeout. They differ only in which fire method the frame 2 tick
     * action calls. Each art sends its normal, just and super inputs to that one combo.
     */
    public static final RegistryObject<mods.flammpfeil.slashblade.slasharts.SlashArts> TRIPLE_SUMMON =
            SLASH_ARTS.register("scorch_blossom",
                    () -> new mods.flammpfeil.slashblade.slasharts.SlashArts(
                                    entity -> TRIPLE_SUMMON_COMBO.getId())
                            .setComboStateJust(entity -> TRIPLE_SUMMON_COMBO.getId())
                            .setComboStateSuper(entity -> TRIPLE_SUMMON_COMBO.getId()));

    /** Zhuoshuang art — the 30 drive waves without the health cut or V-formation. */
    public static final RegistryObject<ComboState> ZHUOSHUANG_COMBO =
            COMBO_STATES.register("zhuoshuang_blossom_combo",
                    () -> ComboState.Builder.newInstance()
                            .motionLoc(DefaultResources.ExMotionLocation)
                            .startAndEnd(400, 459).priority(60)
                            .next(entity -> ComboStateRegistry.STANDBY.getId())
                            .nextOfTimeout(entity -> ComboStateRegistry.STANDBY.getId())
                            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                                    .put(2, ScorchFrostMod::fireSwordsPlain)
                                    .build())
                            .build());
    public static final RegistryObject<mods.flammpfeil.slashblade.slasharts.SlashArts> ZHUOSHUANG_BLOSSOM =
            SLASH_ARTS.register("zhuoshuang_blossom",
                    () -> new mods.flammpfeil.slashblade.slasharts.SlashArts(
                                    entity -> ZHUOSHUANG_COMBO.getId())
                            .setComboStateJust(entity -> ZHUOSHUANG_COMBO.getId())
                            .setComboStateSuper(entity -> ZHUOSHUANG_COMBO.getId()));

    /** Wuni Qiyuan art — buffs the user with a set of potion effects. */
    public static final RegistryObject<ComboState> WUNI_QIYUAN_COMBO =
            COMBO_STATES.register("wuni_qiyuan_combo",
                    () -> ComboState.Builder.newInstance()
                            .motionLoc(DefaultResources.ExMotionLocation)
                            .startAndEnd(400, 459).priority(60)
                            .next(entity -> ComboStateRegistry.STANDBY.getId())
                            .nextOfTimeout(entity -> ComboStateRegistry.STANDBY.getId())
                            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                                    .put(2, ScorchFrostMod::fireQiyuan)
                                    .build())
                            .build());
    /**
     * Only switches into WUNI_QIYUAN_COMBO; the buffs themselves come from fireQiyuan at frame 2
     * of that combo.
     */
    public static final RegistryObject<mods.flammpfeil.slashblade.slasharts.SlashArts> WUNI_QIYUAN =
            SLASH_ARTS.register("wuni_qiyuan",
                    () -> new mods.flammpfeil.slashblade.slasharts.SlashArts(
                                    entity -> WUNI_QIYUAN_COMBO.getId())
                            .setComboStateJust(entity -> WUNI_QIYUAN_COMBO.getId())
                            .setComboStateSuper(entity -> WUNI_QIYUAN_COMBO.getId()));

    /** Duanfeng Huizui art — two waves of 16 rapid swords plus a death mark on
     *  every non-player living entity within 48 blocks. */
    public static final RegistryObject<ComboState> DUANFENG_HUIZUI_COMBO =
            COMBO_STATES.register("duanfeng_huizui_combo",
                    () -> ComboState.Builder.newInstance()
                            .motionLoc(DefaultResources.ExMotionLocation)
                            .startAndEnd(400, 459).priority(60)
                            .next(entity -> ComboStateRegistry.STANDBY.getId())
                            .nextOfTimeout(entity -> ComboStateRegistry.STANDBY.getId())
                            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                                    .put(2, ScorchFrostMod::fireGaosi)
                                    .build())
                            .build());
    public static final RegistryObject<mods.flammpfeil.slashblade.slasharts.SlashArts> DUANFENG_HUIZUI =
            SLASH_ARTS.register("duanfeng_huizui",
                    () -> new mods.flammpfeil.slashblade.slasharts.SlashArts(
                                    entity -> DUANFENG_HUIZUI_COMBO.getId())
                            .setComboStateJust(entity -> DUANFENG_HUIZUI_COMBO.getId())
                            .setComboStateSuper(entity -> DUANFENG_HUIZUI_COMBO.getId()));

    /** Finale art — runs FinaleArts for server players. */
    public static final RegistryObject<ComboState> FINALE_COMBO =
            COMBO_STATES.register("finale_carnival_combo",
                    () -> ComboState.Builder.newInstance()
                            .motionLoc(DefaultResources.ExMotionLocation)
                            .startAndEnd(400, 459).priority(60)
                            .next(entity -> ComboStateRegistry.STANDBY.getId())
                            .nextOfTimeout(entity -> ComboStateRegistry.STANDBY.getId())
                            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                                    .put(2, ScorchFrostMod::fireFinale)
                                    .build())
                            .build());
    public static final RegistryObject<mods.flammpfeil.slashblade.slasharts.SlashArts> FINALE_CARNIVAL =
            SLASH_ARTS.register("finale_carnival",
                    () -> new mods.flammpfeil.slashblade.slasharts.SlashArts(
                                    entity -> FINALE_COMBO.getId())
                            .setComboStateJust(entity -> FINALE_COMBO.getId())
                            .setComboStateSuper(entity -> FINALE_COMBO.getId()));

    /**
     * Called at frame 2 of FINALE_COMBO. A user that is not a ServerPlayer gets no effect at all.
     */
    static void fireFinale(net.minecraft.world.entity.LivingEntity user) {
        if (user instanceof net.minecraft.server.level.ServerPlayer sp)
            FinaleArts.execute(sp);
    }

    /** Applies a fixed set of buffs to the user (health boost lasts 2000 ticks,
     *  the rest 200). */
    static void fireQiyuan(net.minecraft.world.entity.LivingEntity user) {
        // Returns when the user's level has f_46443_ set, so the effects are only added where that
        // flag is false.
        if (user.m_9236_().f_46443_) return;
        // Amplifiers are zero-based, so 9 gives level X and 4 gives level V. 200 ticks is 10
        // seconds at the standard 20 ticks per second, and the health boost's 2000 ticks is 100
        // seconds. Every effect passes the flags false, false, true.
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:strength")),
                200, 9, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:resistance")),
                200, 9, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:regeneration")),
                200, 9, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:speed")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:health_boost")),
                2000, 9, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:haste")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:jump_boost")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:fire_resistance")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:water_breathing")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:absorption")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:saturation")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:luck")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:dolphins_grace")),
                200, 4, false, false, true));
        user.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:hero_of_the_village")),
                200, 4, false, false, true));
    }

    /** Drive waves waiting to be cast on server tick: {delayTicks, user, yaw, size}. */
    private static final java.util.Deque<Object[]> PENDING_WAVES = new java.util.ArrayDeque<>();

    /**
     * Timing rule: onServerTick subtracts one before testing, so delays 0 and 1 both fire on the
     * first processed tick, and a delay d above 0 fires on the d-th tick.
     */
    static void queueWave(net.minecraft.world.entity.LivingEntity user,
                          float yaw, float size, int delayTicks) {
        // The job layout is fixed by position, and onServerTick casts by these positions: index 0
        // holds a boxed Integer countdown, 1 the user, 2 the yaw as a Float and 3 the size as a
        // Float.
        PENDING_WAVES.add(new Object[]{delayTicks, user, yaw, size});
    }
    /** Duanfeng sword waves waiting on server tick: {delayTicks, user}. */
    private static final java.util.Deque<Object[]> PENDING_GAOSI = new java.util.ArrayDeque<>();
    /** V-formation sequencer: {delayTicks, user} → spawnVFormation after delay. */
    private static final java.util.Deque<Object[]> PENDING_VSWORDS = new java.util.ArrayDeque<>();
    /** Death-marked entities and the ticks their mark has left. */
    private static final java.util.Map<net.minecraft.world.entity.LivingEntity, Integer> CONDEMNED =
            new java.util.HashMap<>();

    static {
        // Runs during class initialisation, before the constructor attaches SLASH_ARTS to the mod
        // bus, so this art is registered along with the declared ones.
        SLASH_ARTS.register("blackwall_deadlock", new DeadlockArtsSupplier());
    }

    /**
     * Called at frame 2 of DUANFENG_HUIZUI_COMBO. Returns early when the level's f_46443_ flag is
     * set.
     */
    static void fireGaosi(LivingEntity user) {
        if (user.m_9236_().f_46443_) return;
        // Delays 0 and 2 make the first wave fire at the next server tick end and the second one
        // tick later. Each wave fires 16 swords.
        PENDING_GAOSI.add(new Object[]{0, user});
        PENDING_GAOSI.add(new Object[]{2, user});
        // Marks targets at once. From the next server tick, onServerTick applies applyCondemn to
        // each of them every tick.
        condemnRadius(user, 48.0);
        LOGGER.info("[ScorchFrost] duanfeng_huizui unleashed 32 swords + death mark");
    }

    /** Fires 16 rapid blistering swords through the sba class, looked up
     *  reflectively; does nothing if it is missing. */
    private static void spawnGaosiWave(net.minecraft.world.entity.LivingEntity user) {
        // The class and method are looked up again on every call. A failed lookup, or a throw from
        // any invoke, ends the method silently; a throw on the fifth call leaves only four swords
        // fired.
        try {
            java.lang.reflect.Method doSlash = Class
                    .forName("com.valvovan.scorchfrost.sba.RapidBlisteringSwords")
                    .getMethod("doSlash", net.minecraft.world.entity.LivingEntity.class,
                            boolean.class, double.class, float.class);
            // Each call passes the user, false, 7.0 and 2.0f; the null receiver matches a static
            // doSlash.
            for (int i = 0; i < 16; i++) doSlash.invoke(null, user, false, 7.0, 2.0f);
        } catch (Throwable t) {}
    }

    /** Marks every non-player living entity within radius for 40 ticks of condemnation. */
    private static void condemnRadius(net.minecraft.world.entity.LivingEntity user, double radius) {
        // Any Throwable is swallowed, leaving CONDEMNED with whatever the loop had put before it.
        try {
            net.minecraft.world.level.Level level = user.m_9236_();
            net.minecraft.world.phys.Vec3 center = user.m_20299_(1f);
            // The search box is a cube of side 2 × radius around the user's m_20299_(1f) point,
            // not a sphere: with radius 48 its corners lie about 83 blocks away (48 × √3). The
            // user is passed as the excluded entity, and players are filtered out. put overwrites,
            // so marking an already marked entity resets its count to 40 rather than adding a
            // second entry.
            for (net.minecraft.world.entity.Entity nearby : level.m_6249_(user,
                    new net.minecraft.world.phys.AABB(
                            center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                            center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius),
                    e -> e instanceof net.minecraft.world.entity.LivingEntity
                            && !(e instanceof net.minecraft.world.entity.player.Player)))
                CONDEMNED.put((net.minecraft.world.entity.LivingEntity) nearby, 40);
        } catch (Throwable ignored) {}
    }

    /** Clears invulnerability and effects, zeroes health, then kills through
     *  whichever kill method resolves by name. */
    private static void applyCondemn(net.minecraft.world.entity.LivingEntity target) {
        // Each step has its own try, so a failure in one still lets the later steps and killDeep
        // run.
        try { // 1) clear the invulnerable flag
            // Looks for either name across the target's class chain; a null result skips the
            // write.
            java.lang.reflect.Field f = findFieldDeep(target.getClass(), "f_19840_", "invulnerable");
            if (f != null) f.setBoolean(target, false);
        } catch (Throwable ignored) {}
        try { // 2) drop all effects
            target.m_21219_();
        } catch (Throwable ignored) {}
        try { // 3) zero the health
            // This runs on every tick the mark lasts, so health is forced back to 0 again even if
            // something raised it between ticks.
            target.m_21153_(0f);
        } catch (Throwable ignored) {}
        // 4) kill
        killDeep(target);
    }

    /** Searches a class and its superclasses for a declared field by any of the
     *  given names. Null if not found. */
    private static java.lang.reflect.Field findFieldDeep(Class<?> c, String... names) {
        // Walks from the given class up through its superclasses, stopping before Object. Within
        // each class the names are tried in the order given, so a match in a subclass wins over
        // one in a superclass.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
            for (String n : names) {
                // setAccessible is called before returning. If it throws, the catch moves on to
                // the next name as though the field were missing.
                try { java.lang.reflect.Field f = k.getDeclaredField(n); f.setAccessible(true); return f; }
                catch (Throwable ignored) {}
            }
        return null;
    }

    /** Calls the first of the known kill method names that can be invoked. */
    private static void killDeep(net.minecraft.world.entity.Entity e) {
        // getMethod finds only public methods, inherited ones included, and here only
        // zero-argument ones. The names are tried in this order until one invoke returns normally.
        for (String name : new String[]{"kill","m_6074_","die","m_6476_"}) {
            boolean done = false;
            try { java.lang.reflect.Method m = e.getClass().getMethod(name); m.invoke(e); done = true; }
            catch (Throwable ignored) {}
            // A name that is missing, or whose invoke throws, leaves done false, so the next name
            // is tried. If all four fail, nothing happens.
            if (done) return;
        }
    }

    /**
     * Runs after static initialisation, so every deferred entry declared in this class already
     * exists when the registers are attached to the mod bus.
     */
    public ScorchFrostMod() {
        COMBO_STATES.register(net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        SLASH_ARTS.register(net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        ITEMS.register(net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        TABS.register(net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        ScorchSpecialEffects.SPECIAL_EFFECT.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        CaizhuSeRegistry.CAIZHU_SE.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        XueshiSeRegistry.XUESHI_SE.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        HoarfrostEffects.EFFECTS.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        HoarfrostItems.ITEMS.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        KanglanArts.REGISTER.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        KanglanArts.SOUND_REGISTER.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        DistributedArraySA.REGISTER.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        // Registering a Class object puts its static @SubscribeEvent methods on the Forge bus;
        // these three classes are registered unconditionally.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(ScorchFrostMod.class);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(SnowHandler.class);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(DefenseHandler.class);
        // Each optional block probes, with Class.forName, the SlashBlade event classes its
        // handlers need. A missing class throws before register is reached, so that group is
        // skipped with a warning while the other groups still register.
        try {
            // handlers whose event classes are missing are skipped with a warning
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$DoSlashEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(ScorchEffectHandlers.class);
        } catch (Throwable t) {
            LOGGER.warn("[ScorchFrost] DoSlashEvent not present, special-effect slash behaviors disabled");
        }
        try {
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$UpdateEvent");
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$DoSlashEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(WuniHandlers.class);
        } catch (Throwable t) { LOGGER.warn("[ScorchFrost] wuni affix events not present, disabled"); }
        try {
            Class.forName("mods.flammpfeil.slashblade.event.handler.InputCommandEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(InputHandlers.class);
        } catch (Throwable t) {
            LOGGER.warn("[ScorchFrost] InputCommandEvent not present in this Resharped version, right-click wave trigger disabled");
        }
        try {
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$SummonedSwordOnHitEntityEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(SummonedHitHandler.class);
        } catch (Throwable t) { LOGGER.warn("[ScorchFrost] SummonedSwordOnHitEntityEvent not present, summoned-sword lightning disabled"); }
        try {
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$UpdateEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(TwilightHandler.class);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(ScorchAffixHandlers.class);
        } catch (Throwable t) { LOGGER.warn("[ScorchFrost] UpdateEvent not present, twilight/affix buffs disabled"); }
        // Needs both HitEvent and InputCommandEvent. If either is missing, none of the three
        // handler classes below is registered.
        try {
            Class.forName("mods.flammpfeil.slashblade.event.SlashBladeEvent$HitEvent");
            Class.forName("mods.flammpfeil.slashblade.event.handler.InputCommandEvent");
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(CaizhuSeHandlers.class);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(XueshiSeHandlers.class);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(WanxiangGuixuHandler.class);
        } catch (Throwable t) { LOGGER.warn("[ScorchFrost] Caizhu SE events not present, caizhu special effects disabled"); }
        LOGGER.info("[ScorchFrost] mod constructed, handlers registered");
        HoarfrostExtraItems.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
        BuquSoundRegistry.register(
                net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus());
    }

    /** Variant that also halves nearby mobs' health and queues the V-formation. */
    static void fireSwordsPct(net.minecraft.world.entity.LivingEntity user) {
        // Called at frame 2 of TRIPLE_SUMMON_COMBO.
        fireSwordsCore(user, true);
    }

    /**
     * Called at frame 2 of ZHUOSHUANG_COMBO; it queues the waves only.
     */
    static void fireSwordsPlain(net.minecraft.world.entity.LivingEntity user) {
        fireSwordsCore(user, false);
    }

    /**
     * Behaves exactly like fireSwordsPlain.
     */
    static void fireSwords(net.minecraft.world.entity.LivingEntity user) {
        fireSwordsCore(user, false);
    }

    /** Queues 30 drive waves (5 yaws × 6 rings, the last two rings at 1.5 size,
     *  one tick apart). With pct, also sets every non-player living entity within
     *  16 blocks to half its max health and queues the V-formation 35 ticks later. */
    private static void fireSwordsCore(net.minecraft.world.entity.LivingEntity user, boolean pct) {
        net.minecraft.world.level.Level level = user.m_9236_();
        // Nothing is queued and no health is changed when the level's f_46443_ flag is set.
        if (level.f_46443_) return;
        // idx becomes each wave's delay, 0 through 29 in order. With onServerTick's decrement,
        // waves 0 and 1 fire on the first tick and wave k on tick k after that, spreading the 30
        // waves over 29 ticks.
        int idx = 0;
        // The same five yaws are used in this order for every ring, giving 6 rings × 5 = 30 waves.
        float[] yaws = {0, -90, 0, -45, -135};
        for (int r = 0; r < 6; r++) {
            // Rings 4 and 5 are the outer ones. Their waves, idx 20 through 29, carry size 1.5,
            // and onServerTick calls setBaseSize only for sizes above 1.0, so inner waves keep the
            // drive's own size.
            boolean outerRing = r >= 4;
            float scale = outerRing ? 1.5f : 1.0f;
            for (float yaw : yaws) {
                queueWave(user, yaw, scale, idx++);
            }
        }
        if (pct) {
            try {
                // The scan box is a cube of side 32 around the user's m_20299_(1f) point, so
                // entities up to about 27.7 blocks away at the corners are caught. The query
                // excludes the user itself.
                net.minecraft.world.phys.Vec3 center = user.m_20299_(1f);
                for (net.minecraft.world.entity.Entity e : level.m_6249_(user,
                        new net.minecraft.world.phys.AABB(
                                center.f_82479_ - 16, center.f_82480_ - 16, center.f_82481_ - 16,
                                center.f_82479_ + 16, center.f_82480_ + 16, center.f_82481_ + 16),
                        en -> true)) {
                    // Players are skipped. Every other living entity is set to half its maximum
                    // even when its current health is lower, so a mob with max 20 and 4 left goes
                    // up to 10.
                    if (e instanceof net.minecraft.world.entity.LivingEntity le
                            && !(e instanceof net.minecraft.world.entity.player.Player))
                        le.m_21153_(le.m_21233_() * 0.5f);
                }
            } catch (Throwable t) {}
            // Queued even if the health scan threw. A delay of 35 runs spawnVFormation at the 35th
            // server tick end after this, and only if the user passes m_6084_ then.
            PENDING_VSWORDS.add(new Object[]{35, user});
        }
        LOGGER.info("[ScorchFrost] blossom fired 30 waves, pct=" + pct);
    }

    /** Spawns 48 summoned swords in a V: 6 rows, each with 4 swords on either
     *  side, spreading out and drawing back row by row. */
    private static void spawnVFormation(net.minecraft.world.entity.LivingEntity user) {
        net.minecraft.world.level.Level level = user.m_9236_();
        if (level.f_46443_) return;
        // Only a ServerPlayer gets swords, because each sword is mounted on that player and placed
        // relative to it.
        if (!(user instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        try {
            double z = 2.0;
            int[] palette = {0x9AD5FF, 0x9AD5FF, 0x9AD5FF, 0x9AD5FF, 0x9AD5FF, 0x9AD5FF};
            for (int ri = 0; ri < 6; ri++) {
                // The x offset is 0.4 for row 0 and 0.4 + 0.35 × row for the later rows, reaching
                // ±2.15 on row 5. The z offset starts at 2.0 and drops 0.4 per row to 0.0 on row
                // 5.
                double r = (ri == 0 ? 0.4 : 0.4 + ri * 0.35);
                double ringZ = z - ri * 0.4;
                // For each row, 4 swords go to x = -r and 4 to x = +r, all at height 1.2, so the 4
                // swords on one side share one offset and that row's palette colour: 6 × 2 × 4 =
                // 48.
                for (int side = 0; side < 2; side++)
                    for (int i = 0; i < 4; i++)
                        spawnVFormationSword(sp, level, side == 0 ? -r : r, 1.2, ringZ, palette[ri]);
            }
            LOGGER.info("[ScorchFrost] V-formation spawned 48 phantom swords (12 groups x 4)");
        } catch (Throwable t) {
            // A failure aborts the remaining rows and is logged with its stack trace; swords
            // already spawned stay in the world.
            LOGGER.error("[ScorchFrost] spawnVFormation failed", t);
        }
    }

    private static void spawnVFormationSword(net.minecraft.server.level.ServerPlayer sp,
                                              net.minecraft.world.level.Level level,
                                              double ox, double oy, double oz, int color) {
        // the sword rides the player at the given offset and does not track targets
        try {
            // A failure anywhere in building or spawning one sword is swallowed here, so
            // spawnVFormation goes on to the next sword.
            BlisteringSwordsEntity sword = new BlisteringSwordsEntity(
                    SBAEmbed.BlisteringSwords, level);
            // The sword starts at the player's m_20182_ position, takes the player through m_5602_
            // and m_7998_(sp, true), and only then gets its delay and offset.
            sword.m_146884_(sp.m_20182_());
            sword.m_5602_(sp);
            net.minecraft.world.phys.Vec3 off = new net.minecraft.world.phys.Vec3(ox, oy, oz);
            sword.setColor(color);
            sword.setRoll(0.0f);
            // Damage 7.0 and speed 2.0f are the same pair that the drive waves and the Gaosi
            // swords pass.
            sword.setDamage(7.0);
            sword.setSpeed(2.0f);
            sword.m_7998_(sp, true);
            sword.setDelay(20);
            sword.setOffset(off);
            sword.setTracking(false);
            // The entity is added to the level only after every setter has run.
            level.m_7967_(sword);
        } catch (Throwable t) {}
    }

    /** Drops this mod's broken-type blade definitions. */
    @SubscribeEvent
    public static void onSlashBladeRegistryPre(SlashBladeRegistryEvent.Pre event) {
        // A null definition, an unnamed one or one from another namespace passes through. A
        // Throwable during the checks also lets the definition through uncancelled.
        try {
            SlashBladeDefinition def = event.getSlashBladeDefinition();
            if (def != null && def.getName() != null
                    && MODID.equals(def.getName().m_135827_())
                    && def.getStateDefinition().getDefaultType().contains(SwordType.BROKEN)) {
                event.setCanceled(true);
            }
        } catch (Throwable t) {}
    }

    /** Counts down the queued waves, sword spawns and death marks. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase makes each countdown drop by exactly one per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!PENDING_WAVES.isEmpty()) {
            // The size is captured first and only that many jobs are polled, so jobs re-added at
            // the tail this tick wait for the next tick instead of being polled again.
            int n = PENDING_WAVES.size();
            for (int i = 0; i < n; i++) {
                Object[] job = PENDING_WAVES.poll();
                int left = (Integer) job[0] - 1;
                // left <= 0 fires the job. Delay 1 gives 0 on the first pass and delay 0 gives -1,
                // so both fire at once; delay 3 is re-queued as 2, then 1, and fires on the third
                // pass.
                if (left <= 0) {
                    LivingEntity user = (LivingEntity) job[1];
                    // A user that fails m_6084_ when its turn comes is dropped without firing, and
                    // the job is not re-queued.
                    if (user.m_6084_()) {
                        // Fires one drive at the queued yaw with 10, Vec3.f_82478_, false, 7.0 and
                        // 2.0f. A null drive is ignored, and only sizes above 1.0 override its
                        // base size.
                        EntityDrive drive = Drive.doSlash(user, (Float) job[2], 10,
                                Vec3.f_82478_, false, 7.0, 2.0f);
                        if (drive != null && (Float) job[3] > 1.0f) drive.setBaseSize((Float) job[3]);
                    }
                } else {
                    job[0] = left;
                    PENDING_WAVES.add(job);
                }
            }
        }
        // Same countdown as the wave queue; a due job fires a 16-sword wave if its user passes
        // m_6084_.
        if (!PENDING_GAOSI.isEmpty()) {
            int n = PENDING_GAOSI.size();
            for (int i = 0; i < n; i++) {
                Object[] job = PENDING_GAOSI.poll();
                int left = (Integer) job[0] - 1;
                if (left <= 0) {
                    LivingEntity user = (LivingEntity) job[1];
                    if (user.m_6084_()) spawnGaosiWave(user);
                } else {
                    job[0] = left;
                    PENDING_GAOSI.add(job);
                }
            }
        }
        // Same countdown again; a due job spawns the V-formation if its user passes m_6084_.
        if (!PENDING_VSWORDS.isEmpty()) {
            int n = PENDING_VSWORDS.size();
            for (int i = 0; i < n; i++) {
                Object[] job = PENDING_VSWORDS.poll();
                int left = (Integer) job[0] - 1;
                if (left <= 0) {
                    LivingEntity user = (LivingEntity) job[1];
                    if (user.m_6084_()) spawnVFormation(user);
                } else {
                    job[0] = left;
                    PENDING_VSWORDS.add(job);
                }
            }
        }
        // An explicit Iterator lets entries be removed mid-loop through it.remove, while setValue
        // updates a count in place without changing the map's structure.
        if (!CONDEMNED.isEmpty()) {
            Iterator<Map.Entry<LivingEntity, Integer>> it = CONDEMNED.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<LivingEntity, Integer> entry = it.next();
                LivingEntity target = entry.getKey();
                int left = entry.getValue() - 1;
                // Targets that already fail m_6084_ are dropped before any condemn step runs.
                if (!target.m_6084_()) {
                    it.remove();
                    continue;
                }
                // A marked target is condemned again each tick, so one mark of 40 allows at most
                // 40 attempts: the count goes 40 to 39 on the first tick and reaches 0, and
                // removal, on the fortieth. The entry is also removed as soon as the target fails
                // m_6084_ after the attempt.
                applyCondemn(target);
                if (left > 0 && target.m_6084_()) {
                    entry.setValue(left);
                    continue;
                }
                it.remove();
            }
        }
    }

    /** Drive hits from a player holding the scorch blade strike lightning on the target. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The damage source's m_7640_ entity must be an EntityDrive whose m_19749_ is a Player;
        // anything else returns.
        Entity direct = event.getSource().m_7640_();
        if (!(direct instanceof EntityDrive drive)) return;
        if (!(drive.m_19749_() instanceof Player player)) return;
        // The blade is checked in the player's main hand at hit time, so a drive counts only while
        // that player is holding a SlashBlade whose BladeIds id equals BLADE_ID.
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return;
        ResourceLocation id = BladeIds.get(stack.m_41720_(), stack);
        if (!BLADE_ID.equals(id)) return;
        LivingEntity target = event.getEntity();
        Level level = target.m_9236_();
        // The bolt is created only when the target's level has f_46443_ unset.
        if (level.f_46443_) return;
        LightningBolt bolt = new LightningBolt(EntityType.f_20465_, level);
        // The bolt is placed at the target's m_20185_, m_20186_ and m_20189_ coordinates.
        bolt.m_6034_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        level.m_7967_(bolt);
    }

    /** Keeps the held blade's state, enchantments and aura up to date every tick. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Fires for every living entity. All but players return here, and only the main-hand stack
        // is examined.
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return;
        ResourceLocation id = BladeIds.get(stack.m_41720_(), stack);
        // The first three branches adjust other blades by id and then fall through. Only the
        // BLADE_ID case gets past the return further down.
        if (ZHANFENG_WUNI_ID.equals(id)) {
            try {
                // Each setter sits in its own try, so one failing call does not stop the next.
                stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                    try {
                        if (!WUNI_QIYUAN.getId().equals(state.getSlashArtsKey())) { }
                    } catch (Throwable t) {}
                    try { state.setTranslationKey("item.scorchfrost.zhanfeng_wuni"); } catch (Throwable t) {}
                    try { state.setColorCode(0x00FF00); } catch (Throwable t) {}
                });
            } catch (Throwable t) {}
        }
        if (DUANFENG_GAOSI_ID.equals(id)) {
            try {
                stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                    try {
                        if (!DUANFENG_HUIZUI.getId().equals(state.getSlashArtsKey())) { }
                    } catch (Throwable t) {}
                    try { state.setTranslationKey("item.scorchfrost.duanfeng_gaosi"); } catch (Throwable t) {}
                    try { state.setColorCode(0xAA00AA); } catch (Throwable t) {}
                });
            } catch (Throwable t) {}
        }
        // The water ripple blade gets base attack 34.0 and its key every tick. These calls share
        // one try, so a throw skips the rest of this branch.
        if (WATER_RIPPLE_ID.equals(id)) {
            try {
                stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                    if (!FinaleArts.ID.equals(state.getSlashArtsKey())) { }
                    state.setBaseAttackModifier(34.0f);
                    state.setTranslationKey("item.scorchfrost.water_ripple");
                    // Removing every TWILIGHT copy before adding one leaves exactly one on the
                    // blade each tick, whatever count it had before.
                    while (state.hasSpecialEffect(ScorchSpecialEffects.TWILIGHT.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.TWILIGHT.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.TWILIGHT.getId());
                });
            } catch (Throwable t) {}
        }
        // Everything below runs only for the scorch blade.
        if (!BLADE_ID.equals(id)) return;
        // The stack's m_41784_ tag is fetched once and shared by the migration flag and
        // syncEnchants.
        CompoundTag tag = stack.m_41784_();
        try {
            stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                try { state.setTranslationKey("item.scorchfrost.frozen_sakura_scorch"); } catch (Throwable t) {}
                try {
                    if (!ART_LOC.equals(state.getSlashArtsKey())) { }
                } catch (Throwable t) {}
                // These values are written every tick, so a changed modifier, colour, model or
                // texture is reset for as long as the blade is held.
                try { state.setBaseAttackModifier(110.0f); } catch (Throwable t) {}
                try { state.setColorCode(0xADD8E6); } catch (Throwable t) {}
                try { state.setModel(MODEL_LOC); } catch (Throwable t) {}
                try { state.setTexture(TEXTURE_LOC); } catch (Throwable t) {}
                // A throw in any remove/add pair skips the effects after it in this block for the
                // current tick.
                try {
                    // re-add each special effect exactly once
                    while (state.hasSpecialEffect(ScorchSpecialEffects.TOKOYOMI.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.TOKOYOMI.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.TOKOYOMI.getId());
                    while (state.hasSpecialEffect(ScorchSpecialEffects.YOKYUMI.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.YOKYUMI.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.YOKYUMI.getId());
                    while (state.hasSpecialEffect(ScorchSpecialEffects.WUCHANGSHI.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.WUCHANGSHI.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.WUCHANGSHI.getId());
                    while (state.hasSpecialEffect(ScorchSpecialEffects.ZAIWUWO.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.ZAIWUWO.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.ZAIWUWO.getId());
                    while (state.hasSpecialEffect(ScorchSpecialEffects.BUCHUNCHUN.getId())) {
                        state.removeSpecialEffect(ScorchSpecialEffects.BUCHUNCHUN.getId());
                    }
                    state.addSpecialEffect(ScorchSpecialEffects.BUCHUNCHUN.getId());
                } catch (Throwable t) {}
                try {
                    // one-time proud soul grant
                    if (tag.m_128425_("scorchfrost_migrated", 3)) return;
                    tag.m_128405_("scorchfrost_migrated", 1);
                    // The flag is written before the count, so if setProudSoulCount throws, the
                    // grant is not retried on later ticks.
                    state.setProudSoulCount(10000);
                } catch (Throwable t) {}
            });
        } catch (Throwable t) {}
        try {
            // Runs every tick while the scorch blade is held, holding each listed enchantment at
            // its table level. A non-numeric level would throw here and, through the outer catch,
            // also skip the aura for that tick.
            syncEnchants(stack, tag);
            Level level = player.m_9236_();
            // The aura runs only when f_46443_ is unset on the player's level.
            if (!level.f_46443_) {
                double x = player.m_20185_();
                double y = player.m_20186_();
                double z = player.m_20189_();
                // The box spans ±15 on each axis around the player's m_20185_/m_20186_/m_20189_
                // coordinates. Only Monster instances qualify, which is what makes the
                // LivingEntity cast below hold.
                for (Entity e : level.m_6249_(player,
                        new AABB(x - 15.0, y - 15.0, z - 15.0, x + 15.0, y + 15.0, z + 15.0),
                        en -> en instanceof Monster)) {
                    // Amplifier 2 for 40 ticks, reapplied every tick, so the effects last while a
                    // monster is in range and lapse within 40 ticks, 2 seconds, after it leaves.
                    giveEffect((LivingEntity) e, "minecraft:slowness", 2, 40);
                    giveEffect((LivingEntity) e, "minecraft:weakness", 2, 40);
                }
            }
        } catch (Throwable t) {}
    }

    /**
     * Tries the SlashBladeItems registry object first, then a static slashblade field on SBItems
     * by reflection. Returns null if both throw, which the tab icon supplier handles.
     */
    static Item getSlashBladeItem() {
        try {
            return SlashBladeItems.SLASHBLADE.get();
        } catch (Throwable t) {
            try {
                return (Item) Class.forName("mods.flammpfeil.slashblade.init.SBItems").getField("slashblade").get(null);
            } catch (Throwable t2) {
                return null;
            }
        }
    }

    private static void giveEffect(LivingEntity target, String id, int amplifier, int duration) {
        // A null lookup result skips the effect instead of building an instance around it.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (effect != null) {
            target.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }

    /** Sets listed enchantments to their desired level, adding the missing ones. */
    private static void syncEnchants(ItemStack stack, CompoundTag tag) {
        // The list is read once. If the tag has no Enchantments entry of type 9, list stays null
        // and every desired enchantment goes down the add path.
        ListTag list = tag.m_128425_("Enchantments", 9) ? tag.m_128437_("Enchantments", 10) : null;
        for (String[] want : DESIRED_ENCHANTS) {
            // The level is parsed from the table's string on every call, for example 100 for
            // minecraft:smite.
            int level = Integer.parseInt(want[1]);
            boolean found = false;
            if (list != null) {
                for (Tag t : list) {
                    // Every entry with a matching id string is set, so duplicates all end at the
                    // desired level. A sharpness entry at 5 is rewritten to 15; one already at 15
                    // is left as it is.
                    if (!(t instanceof CompoundTag entry) || !want[0].equals(entry.m_128461_("id"))) continue;
                    found = true;
                    if (entry.m_128451_("lvl") != level) entry.m_128405_("lvl", level);
                }
            }
            // m_41663_ is called only when no entry matched and the id resolves in the enchantment
            // registry; an id that doesn't resolve is silently skipped.
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(want[0]));
            if (!found && enchantment != null) {
                stack.m_41663_(enchantment, level);
            }
        }
    }
}
