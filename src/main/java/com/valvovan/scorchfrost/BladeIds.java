/*
 * Works out a SlashBlade's id from an item stack, and never throws. It tries up to three sources
 * in a fixed order and returns at the first one that gives an id: the blade's own getBladeId
 * called by reflection, then the capability's translation key, then substring matches on the
 * stack's tag text. It returns null when none of them gives an id.
 */
package com.valvovan.scorchfrost;

import java.lang.reflect.Method;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

//安全拿剑ID：
//- 反射调用 ItemSlashBlade.getBladeId(ItemStack)
//- 失败退回读 BLADESTATE 里的 translationKey，去掉 item. 前缀作为 ID
//- 都不行退回到 NBT toString 模糊判断
//- 任一 API 找不到都不抛异常，最坏仅视作该刀不命中
public final class BladeIds {

    /**
     * This is resolved once, when the class loads. It stays null if the SlashBlade class or its
     * method cannot be found, and path 1 is then skipped on every call.
     */
    private static final Method GET_ID;
    static {
        Method m = null;
        try {
            Class<?> cls = Class.forName("mods.flammpfeil.slashblade.item.ItemSlashBlade");
            m = cls.getMethod("getBladeId", ItemStack.class);
        } catch (Throwable ignored) {}
        // A final static field can be assigned only once, so the lookup fills the local m first
        // and copies it here only after the try block.
        GET_ID = m;
    }

    //按物品栈返回刀ID，未知返回null
    public static ResourceLocation get(Object maybeSlashBladeItem, ItemStack stack) {
        //路径1：反射 getBladeId
        if (maybeSlashBladeItem != null && GET_ID != null) {
            try {
                Object r = GET_ID.invoke(maybeSlashBladeItem, stack);
                // A null result, or a result of any other type, falls through to path 2 instead of
                // returning.
                if (r instanceof ResourceLocation rl) return rl;
            } catch (Throwable ignored) {}
        }
        //路径2：BLADESTATE capability 的 translationKey
        try {
            // When the stack has no BLADESTATE capability, orElse gives null and path 3 runs.
            ResourceLocation fromCap = stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(cap -> {
                    String key = cap.getTranslationKey();
                    // Only keys with the "item." prefix are converted: "item.ns.abc" becomes id
                    // "ns:abc", and other keys fall through to path 3.
                    if (key != null && key.startsWith("item.")) {
                        // Only the first dot becomes a colon, so "item.scorchfrost.a.b" gives
                        // "scorchfrost:a.b".
                        String id = key.substring("item.".length()).replaceFirst("\\.", ":");
                        return new ResourceLocation(id);
                    }
                    return null;
                })
                .orElse(null);
            if (fromCap != null) return fromCap;
        } catch (Throwable ignored) {}
        //路径3：纯 NBT 字符串模糊兜底
        try {
            CompoundTag tag = stack.m_41784_();
            // Without a tag there is no text to match, so the method ends here.
            if (tag == null) return null;
            // The checks below run in order and the first match wins. For example, a tag whose
            // text holds both "model/scorch" and "water_ripple" yields frozen_sakura_scorch.
            String dump = tag.toString();
            if (dump.contains("frozen_sakura_scorch") || dump.contains("model/scorch"))
                return new ResourceLocation("scorchfrost", "frozen_sakura_scorch");
            // This check also matches any tag text containing just "zhuoshuang" or "feixue", not
            // only the full blade name.
            if (dump.contains("frozen_sakura_zhuoshuang") || dump.contains("zhuoshuang") || dump.contains("feixue"))
                return new ResourceLocation("scorchfrost", "frozen_sakura_zhuoshuang");
            if (dump.contains("water_ripple"))
                return new ResourceLocation("scorchfrost", "water_ripple");
            if (dump.contains("frozen_sakura_ice"))
                return new ResourceLocation("scorchfrost", "frozen_sakura_ice");
        } catch (Throwable ignored) {}
        return null;
    }
}
