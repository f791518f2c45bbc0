/*
 * Reorders the special-effect summary lines of SlashBlade tooltips by required effect level,
 * lowest first, on the client only. onTooltip scans the list and asks seLevelOf for each line's
 * level. seLevelOf recognises a line by its translation key, builds the effect id from the key of
 * its first argument, and looks up that effect's level in SpecialEffect. contentsOf reads a
 * component's contents by reflection and caches the method per class. Only effect lines change
 * places; every other line keeps its slot.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 给 SlashBlade 刀 tooltip 的"特殊效果"汇总行按特效等级从低到高排序。
 *
 * 在 {@link ItemTooltipEvent} 中直接对渲染用的 tooltip 列表的特效行稳定重排：不碰
 * ItemStack、不持久化。仅客户端。
 */
@Mod.EventBusSubscriber(modid = "scorchfrost", value = Dist.CLIENT)
public class SETooltipSorter {

    /**
     * Translation key of one summary line; its first format argument is the effect's name
     * component.
     */
    private static final String SE_LINE_KEY = "slashblade.tooltip.special_effect";

    /**
     * One reflective lookup per concrete component class, reused across tooltip rebuilds.
     */
    private static final Map<Class<?>, Method> CONTENTS_METHOD_CACHE = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        List<Component> tooltip = event.getToolTip();
        // A list shorter than two lines cannot hold two effect lines to swap.
        if (tooltip == null || tooltip.size() < 2) return;

        // 先只遍历收集特效行的位置与等级；不足 2 行直接返回。
        List<Integer> positions = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < tooltip.size(); i++) {
            Integer level = seLevelOf(tooltip.get(i));
            if (level != null) {
                positions.add(i);
                levels.add(level);
            }
        }
        // With zero or one effect line there is nothing to reorder.
        if (positions.size() < 2) return;

        // 对下标按等级稳定排序，再把内容按位置写回原槽。
        List<Integer> order = new ArrayList<>(positions.size());
        for (int i = 0; i < positions.size(); i++) order.add(i);
        // List.sort is stable, so effects with equal levels keep their original relative order.
        order.sort(Comparator.comparingInt(i -> levels.get(i)));

        List<Component> reordered = new ArrayList<>(positions.size());
        // All lines are read into reordered before any slot is written, so no line is overwritten
        // before it is copied. Example: positions [3,5,7] with levels [5,1,5] give order [1,0,2];
        // the line from slot 5 moves to 3, slot 3 moves to 5, and slot 7 stays.
        for (int idx : order) reordered.add(tooltip.get(positions.get(idx)));
        for (int i = 0; i < positions.size(); i++) tooltip.set(positions.get(i), reordered.get(i));
    }

    /** 若该组件是 SB 特殊效果汇总行，返回其 {@code se.<modId>.<path>} 对应的特效等级，否则 null。 */
    private static Integer seLevelOf(Component component) {
        // A null line, a non-translatable line, a different key, a missing or non-Component first
        // argument, or a name key without the "se." form all give null, and the line is left in
        // place.
        if (component == null) return null;
        ComponentContents contents = contentsOf(component);
        if (!(contents instanceof TranslatableContents translatable)) return null;
        if (!SE_LINE_KEY.equals(translatable.m_237508_())) return null;

        Object[] args = translatable.m_237523_();
        if (args == null || args.length < 1 || !(args[0] instanceof Component name)) return null;

        ComponentContents nameContents = contentsOf(name);
        if (!(nameContents instanceof TranslatableContents nameTranslatable)) return null;
        String key = nameTranslatable.m_237508_(); // se.<modId>.<path>
        if (key == null || !key.startsWith("se.")) return null;
        // Splits at the first dot after "se.": "se.a.b.c" gives namespace "a" and path "b.c".
        String idPart = key.substring(3);
        int dot = idPart.indexOf('.');
        // Rejects a missing dot (-1), an empty namespace (0) and an empty path (dot at the end).
        if (dot <= 0 || dot == idPart.length() - 1) return null;

        try {
            ResourceLocation id = new ResourceLocation(idPart.substring(0, dot), idPart.substring(dot + 1));
            // Characters not allowed in a ResourceLocation make the constructor throw, which the
            // catch turns into null.
            return SpecialEffect.getRequestLevel(id);
        } catch (Throwable ignored) {
            // 拿不到等级就跳过。
            return null;
        }
    }

    /** 通用取 contents（缓存方法规避每帧反射扫描）。 */
    private static ComponentContents contentsOf(Component component) {
        try {
            Class<?> cls = component.getClass();
            Method m = CONTENTS_METHOD_CACHE.get(cls);
            if (m == null) {
                // Takes the first public zero-argument method whose return type is exactly
                // ComponentContents.
                for (Method candidate : cls.getMethods()) {
                    if (candidate.getParameterCount() == 0 && candidate.getReturnType() == ComponentContents.class) {
                        m = candidate;
                        break;
                    }
                }
                // Classes without such a method are not cached, so they are scanned again on each
                // call.
                if (m == null) return null;
                CONTENTS_METHOD_CACHE.put(cls, m);
            }
            // Any reflection failure returns null, which seLevelOf treats as "not an effect line".
            return (ComponentContents) m.invoke(component);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
