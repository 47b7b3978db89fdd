/*
 * Draws the given player's two arms and two sleeves with the player model of that player's entity
 * renderer. The arm poses are reset, then the pose and swim handlers from PunchyAnimationManager
 * transform them, and each arm's explicit transform is copied to its sleeve. The skin texture
 * picks a translucent entity render type, with Steve's texture as fallback. The buffer has no
 * fixed type, so a matching method is found by reflection to get a vertex consumer, and all four
 * parts are drawn with it.
 */
package punchy.client.render;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;

/**
 * 自定义玩家渲染器
 * 负责渲染手臂动画
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PunchyPlayerRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");

    /**
     * 渲染玩家手臂
     * @param buffer 任何带有 getBuffer(RenderType) 方法的对象
     */
    public static void render(class_742 player, float partialTicks, class_4587 poseStack, Object buffer, int combinedLight) {
        class_310 mc = class_310.method_1551();
        class_897<? super class_742, ?> renderer = mc.method_1561().method_3953(player);

        // Only living renderers whose model is a player model are drawn; others return before the
        // pose stack is touched.
        if (!(renderer instanceof class_922<?, ?, ?> livingRenderer)) return;
        Object modelObj = livingRenderer.method_4038();
        if (!(modelObj instanceof class_591 playerModel)) return;

        // Arms are reset first so the handlers below start from a clean pose each frame.
        playerModel.field_3401.method_41923();
        playerModel.field_27433.method_41923();

        poseStack.method_22903();
        // Half a turn about Z, pushed so the pop at the end restores the caller's stack.
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(180f));

        // A new map per call hands the handlers just the two arm parts under these keys.
        Map<String, class_630> partsMap = new HashMap<>();
        partsMap.put("RightArm", playerModel.field_3401);
        partsMap.put("LeftArm", playerModel.field_27433);

        PunchyAnimationManager.POSE_HANDLER.applyTransformations(partsMap, partialTicks);
        PunchyAnimationManager.SWIM_HANDLER.applyTransformations(partsMap, partialTicks, false);

        // Sleeves take the arm's explicit transform only when both parts implement
        // TransformablePart.
        copyMatrixToSleeve(playerModel.field_3401, playerModel.field_3486);

        copyMatrixToSleeve(playerModel.field_27433, playerModel.field_3484);

        class_2960 texture = null;
        class_8685 skin = player.method_52814();
        try {
            // The skin's body texture, not its cape or elytra
            texture = skin.comp_1626().comp_3626();
        } catch (Exception e) { LOGGER.warn("Skin texture unreadable, Steve's is drawn", e); }
        if (texture == null) texture = class_2960.method_60655("minecraft", "textures/entity/steve.png");

        // entityTranslucent(Identifier)
        Object renderType = class_12249.method_76000(texture);
        class_4588 vertexConsumer = null;

        try {
            // getBuffer(RenderType): the buffer's one method that takes the render type and gives
            // a vertex consumer, whatever the render type's runtime class.
            for (Method m : buffer.getClass().getMethods()) {
                // The search checks the parameter against the render type's runtime class, and
                // getMethods also covers inherited public methods.
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(renderType) && class_4588.class.isAssignableFrom(m.getReturnType())) {
                    vertexConsumer = (class_4588) m.invoke(buffer, renderType);
                    break;
                }
            }
        } catch (Exception e) { LOGGER.warn("Arms not drawn: the buffer gave no vertex consumer", e); }

        // If the buffer step failed, nothing is drawn but the pose stack is still popped.
        if (vertexConsumer != null) {
            // Each part is drawn with the caller's light and the default overlay.
            playerModel.field_3401.method_22698(poseStack, vertexConsumer, combinedLight, class_4608.field_21444);
            playerModel.field_27433.method_22698(poseStack, vertexConsumer, combinedLight, class_4608.field_21444);
            playerModel.field_3486.method_22698(poseStack, vertexConsumer, combinedLight, class_4608.field_21444);
            playerModel.field_3484.method_22698(poseStack, vertexConsumer, combinedLight, class_4608.field_21444);
        }

        poseStack.method_22909();
    }

    // Helper to copy the arm's explicit transform to its sleeve
    private static void copyMatrixToSleeve(class_630 arm, class_630 sleeve) {
        // If either part lacks the interface, the sleeve keeps its own transform.
        if (arm instanceof TransformablePart tArm && sleeve instanceof TransformablePart tSleeve) {
            tSleeve.punchy$setExplicitTransform(tArm.punchy$getExplicitTransform());
        }
    }
}
