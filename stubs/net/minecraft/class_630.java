// Stand-in for Minecraft's ModelPart (intermediary class_630): only the members the mod uses.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import org.joml.Quaternionf;

import dev.tr7zw.skinlayers.accessor.ModelPartInjector;
import dev.tr7zw.skinlayers.api.Mesh;
import dev.tr7zw.skinlayers.api.OffsetProvider;

public class class_630 implements ModelPartInjector {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1.0F, field_37939 = 1.0F, field_37940 = 1.0F;
    public boolean field_3665 = true;
    public boolean field_38456;
    final List<class_628> field_3663;
    final Map<String, class_630> field_3661;
    // Pose restored by method_41923: x, y, z, xRot, yRot, zRot, xScale, yScale, zScale.
    private final float[] initialPose = {0, 0, 0, 0, 0, 0, 1, 1, 1};

    /** The name under which the parent holds this part (stand-in only, for printing). */
    public String name;
    /** The 3D skin layers mod's mesh, drawn in place of this part's cubes (where the offset puts it isn't kept). */
    public Mesh injectedMesh;

    public class_630(List<class_628> cubes, Map<String, class_630> children) {
        this.field_3663 = cubes;
        this.field_3661 = children;
        children.forEach((childName, child) -> child.name = childName);
    }

    /** Sets the pose that method_41923 restores (the game's setInitialPose). */
    public void method_41924(class_5603 pose) {
        float[] p = {pose.x, pose.y, pose.z, pose.xRot, pose.yRot, pose.zRot, 1.0F, 1.0F, 1.0F};
        System.arraycopy(p, 0, initialPose, 0, 9);
    }

    public void method_41923() {
        float[] p = initialPose;
        field_3657 = p[0]; field_3656 = p[1]; field_3655 = p[2];
        field_3654 = p[3]; field_3675 = p[4]; field_3674 = p[5];
        field_37938 = p[6]; field_37939 = p[7]; field_37940 = p[8];
    }

    public class_630 method_32086(String name) {
        class_630 child = field_3661.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void method_22703(class_4587 poseStack) {
        poseStack.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
            poseStack.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
            poseStack.method_22905(field_37938, field_37939, field_37940);
        }
    }

    @Override
    public void setInjectedMesh(Mesh mesh, OffsetProvider offset) {
        injectedMesh = mesh;
    }

    /** Stand-in, for the recorder: calls back each shown child that holds an injected mesh, with the pose stack at that child. */
    public void forEachInjectedChild(class_4587 poseStack, Consumer<class_630> action) {
        for (class_630 child : field_3661.values()) {
            if (child.field_3665 && child.injectedMesh != null) {
                poseStack.method_22903();
                child.method_22703(poseStack);
                action.accept(child);
                poseStack.method_22909();
            }
        }
    }

    public void method_22698(class_4587 poseStack, class_4588 consumer, int light, int overlay) {
        if (!field_3665 || (field_3663.isEmpty() && field_3661.isEmpty())) return;
        poseStack.method_22903();
        method_22703(poseStack);
        // Hidden only skips this part's own cubes; its children still draw.
        if (!field_38456) {
            for (class_628 cube : field_3663) cube.emit(poseStack.method_23760(), consumer, light, overlay);
        }
        for (class_630 child : field_3661.values()) child.method_22698(poseStack, consumer, light, overlay);
        poseStack.method_22909();
    }

    /** Stand-in for ModelPart$Cube: a box between two corners, in pixels. */
    public static class class_628 {
        public float x0, y0, z0, x1, y1, z1;

        public class_628(float x0, float y0, float z0, float x1, float y1, float z1) {
            this.x0 = x0; this.y0 = y0; this.z0 = z0;
            this.x1 = x1; this.y1 = y1; this.z1 = z1;
        }

        // Six faces of four vertices, counter-clockwise seen from outside, positions in blocks
        // (pixels / 16), uv 0..1 across each face.
        void emit(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay) {
            float[] lo = {x0, y0, z0}, hi = {x1, y1, z1};
            for (int a = 0; a < 3; a++) {
                for (int side = 0; side < 2; side++) {
                    int b = (a + 1) % 3, c = (a + 2) % 3;
                    float[] n = new float[3];
                    n[a] = side == 0 ? -1.0F : 1.0F;
                    for (int i = 0; i < 4; i++) {
                        int j = side == 0 ? 3 - i : i;
                        boolean maxB = j == 1 || j == 2, maxC = j >= 2;
                        float[] p = new float[3];
                        p[a] = side == 0 ? lo[a] : hi[a];
                        p[b] = maxB ? hi[b] : lo[b];
                        p[c] = maxC ? hi[c] : lo[c];
                        // Each face spans the whole texture (uv 0 to 1), unlike Minecraft, where
                        // each cube face takes its own rectangle of the texture, placed by the
                        // part's texture offset.
                        consumer.method_22918(pose.method_23761(), p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F)
                            .method_1336(255, 255, 255, 255).method_22913(maxB ? 1.0F : 0.0F, maxC ? 1.0F : 0.0F)
                            .method_22922(overlay).method_60803(light).method_60831(pose, n[0], n[1], n[2]);
                    }
                }
            }
        }
    }
}
