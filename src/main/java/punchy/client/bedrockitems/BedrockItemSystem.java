package punchy.client.bedrockitems;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/** Draws Bedrock-format item models from resource packs, with their animations and bone physics. */
// TODO(#9)
public final class BedrockItemSystem {
    private static final BedrockItemSystem INSTANCE = new BedrockItemSystem();

    public static BedrockItemSystem get() {
        return INSTANCE;
    }

    public boolean hasSlimeBonePhysics(class_1799 stack) {
        return false;
    }

    public boolean hasConsumeModelPartsAnimation(class_1799 stack) {
        return false;
    }

    public boolean hasUseModelPartsAnimation(class_1799 stack) {
        return false;
    }

    public boolean hasUseStateModel(class_1799 stack) {
        return false;
    }

    /** True when the model was drawn. */
    public boolean tryRenderItem(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int light, float partialTicks, boolean applyDisplay) {
        return false;
    }

    /** inverse(final pose) · pose without item physics, for the arm being drawn. */
    public static void setCurrentPhysicsDelta(class_1306 arm, Matrix4f physicsRemoval) {
    }

    public static void clearCurrentPhysicsDelta(class_1306 arm) {
    }
}
