// Stand-in for Minecraft 1.20.1: the advancements of the loaded data packs, read from each mod's
// data/<namespace>/advancements/<path>.json (the criteria's names are what the stand-in keeps).
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> loaded = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        return loaded.computeIfAbsent(id, k -> {
            String json = net.minecraftforge.fml.ModLoader.readResource("data/" + k.m_135827_() + "/advancements/" + k.m_135815_() + ".json");
            if (json == null) return null;
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            Set<String> criteria = new LinkedHashSet<>(root.getAsJsonObject("criteria").keySet());
            return new Advancement(k, criteria);
        });
    }
}
