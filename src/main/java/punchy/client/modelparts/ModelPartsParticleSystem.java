package punchy.client.modelparts;

import java.util.List;
import java.util.Map;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/** Particles emitted from held items and their bones, drawn in hand space. */
// TODO(#9)
public final class ModelPartsParticleSystem {
    public static void setRenderRoot(class_1306 arm, Matrix4f root) {
    }

    public static void setExactInHandGhostRoot(class_1306 arm, Matrix4f root) {
    }

    public static void emitDefinitionForRenderBones(class_310 mc, class_1306 arm, Map<String, Matrix4f> boneMatrices, List<Emitter> emitters) {
    }

    public static void emitDefinitionForItemRender(class_310 mc, class_1306 arm, Matrix4f root, List<Emitter> emitters) {
    }

    public static void emitPendingForRenderBones(class_310 mc, class_1306 arm, Map<String, Matrix4f> boneMatrices) {
    }

    public static void renderForArm(class_310 mc, class_1306 arm, class_11659 buffer, class_4587 poseStack, int light) {
    }

    /** One particle emitter definition of an item. */
    public static class Emitter {
    }
}
