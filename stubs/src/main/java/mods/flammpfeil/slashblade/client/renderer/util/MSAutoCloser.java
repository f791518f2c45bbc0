// Stand-in for SlashBlade: pushes a PoseStack's pose and pops it when closed (try-with-resources).
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;

public class MSAutoCloser implements AutoCloseable {
    private final PoseStack ps;

    private MSAutoCloser(PoseStack ps) {
        this.ps = ps;
        ps.pushPose();
    }

    public static MSAutoCloser pushMatrix(PoseStack ps) { return new MSAutoCloser(ps); }

    @Override public void close() { ps.popPose(); }
}
