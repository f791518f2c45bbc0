// Stand-in for SlashBlade: the blade models (Wavefront .obj files of the mods' assets), loaded once each.
package mods.flammpfeil.slashblade.client.renderer.model;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.resources.ResourceLocation;

public class BladeModelManager {
    private static final BladeModelManager INSTANCE = new BladeModelManager();
    /** The model used when none is named. */
    public static final ResourceLocation DEFAULT_MODEL = new ResourceLocation("slashblade", "model/blade.obj");
    private final Map<ResourceLocation, WavefrontObject> cache = new HashMap<>();

    public static BladeModelManager getInstance() { return INSTANCE; }

    public WavefrontObject getModel(ResourceLocation loc) {
        return cache.computeIfAbsent(loc == null ? DEFAULT_MODEL : loc, WavefrontObject::new);
    }
}
