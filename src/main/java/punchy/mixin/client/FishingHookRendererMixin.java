/*
 * Replaces the point that method_59755 returns for the local player with a grip position taken
 * from the animated Bedrock geometry, and can draw a debug cube where the line is rendered. The
 * head injection loads the parts of SimpleBedrockGeo.loadedParts on demand and resets them. It
 * lets the pose and swim handlers pose them, then builds a camera matrix and a grip matrix for the
 * arm that method_65567 picks. The two are blended by a factor read from the dispatcher, tuned by
 * FishingLineProxyTuning, and carried into world space with the player's rotation. Any early
 * return leaves the vanilla result in place.
 */
package punchy.mixin.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10026;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_898;
import net.minecraft.class_906;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.PunchyClient;
import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.debug.PunchyDebug;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.CameraAnimationState;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.state.KeyframeLocomotionStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;

@Mixin(class_906.class)
public abstract class FishingHookRendererMixin {
    /**
     * Mixin binds this to the target class's own static method with the same signature, so the
     * stub body never runs; it is used below to pick the side the rod is held on.
     */
    @Shadow
    public static class_1306 method_65567(class_1657 player) {
        return null;
    }

    /**
     * handAngle is never read here; the replacement point depends only on partialTick, the
     * animated parts and the player's rotation.
     */
    @Inject(method = "method_59755(Lnet/minecraft/class_1657;FF)Lnet/minecraft/class_243;", at = @At("HEAD"), cancellable = true)
    private void punchy$useAnimatedGrip(class_1657 player, float handAngle, float partialTick, CallbackInfoReturnable<class_243> cir) {
        class_310 mc = class_310.method_1551();
        // Only the client's own player (field_1724) is handled; other players keep the vanilla
        // point.
        if (mc == null || mc.field_1724 != player) return;
        class_898 dispatcher = mc.method_1561();
        if (dispatcher == null || dispatcher.field_4692 == null) return;
        if (!dispatcher.field_4692.method_31044().method_31034()) return;
        // With the mod off, or the rod's hand blacklisted, vanilla draws the rod, so its grip stays.
        if (PunchyAnimationManager.isHandBlacklisted(mc, method_65567(player) == player.method_6068() ? class_1268.field_5808 : class_1268.field_5810)) return;

        // The geometry is loaded lazily, only when nothing is loaded or neither camera part
        // exists; a load that still lacks them ends at the null check below.
        if (SimpleBedrockGeo.loadedParts.isEmpty() || (!SimpleBedrockGeo.loadedParts.containsKey("camera_animation") && !SimpleBedrockGeo.loadedParts.containsKey("camera"))) {
            class_2960 playerGeoId = class_2960.method_60655("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);
        }

        class_630 cameraAnim = SimpleBedrockGeo.loadedParts.get("camera_animation");
        class_630 camera = SimpleBedrockGeo.loadedParts.get("camera");
        // When there is no camera_animation part, camera fills both slots, and
        // resolveJointTransform then multiplies it in only once.
        if (cameraAnim == null) cameraAnim = camera;
        class_630 body = SimpleBedrockGeo.loadedParts.get("body");
        class_630 rightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        class_630 leftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        class_630 rightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        class_630 leftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        class_630 rightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        class_630 leftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");
        if (cameraAnim == null || camera == null || body == null) return;

        // The parts are shared static entries, so each goes through resetPose before the handlers
        // write into it, which keeps one frame's transforms from stacking on the last; missing
        // arm, item and grip parts are skipped there.
        resetPose(cameraAnim);
        resetPose(camera);
        resetPose(body);
        resetPose(rightArm);
        resetPose(leftArm);
        resetPose(rightItem);
        resetPose(leftItem);
        resetPose(rightGrip);
        resetPose(leftGrip);

        // Only present parts go into the map, so the handlers find missing arm, item and grip keys
        // absent rather than mapped to null; the three required parts are known to be non-null
        // here.
        Map<String, class_630> geoMap = new HashMap<>();
        geoMap.put("camera_animation", cameraAnim);
        geoMap.put("camera", camera);
        geoMap.put("body", body);
        if (rightArm != null) geoMap.put("right_arm", rightArm);
        if (leftArm != null) geoMap.put("left_arm", leftArm);
        if (rightItem != null) geoMap.put("item_right", rightItem);
        if (leftItem != null) geoMap.put("item_left", leftItem);
        if (rightGrip != null) geoMap.put("itemgrip_right", rightGrip);
        if (leftGrip != null) geoMap.put("itemgrip_left", leftGrip);

        // Pose is applied before swim, and CameraAnimationState reads the camera only after both
        // have written to it.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTick);
        PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTick, false);
        CameraAnimationState.update(camera);

        class_1306 arm = method_65567(player);
        // Parts are chosen by side: field_6182 selects the left arm, item and grip, and any other
        // value selects the right ones; all three are needed to build a grip matrix.
        class_630 armPart = arm == class_1306.field_6182 ? leftArm : rightArm;
        class_630 itemPart = arm == class_1306.field_6182 ? leftItem : rightItem;
        class_630 gripPart = arm == class_1306.field_6182 ? leftGrip : rightGrip;
        if (armPart == null || itemPart == null || gripPart == null) return;

        // cameraTransform is cameraAnim times camera, and rootTransform appends body to that
        // chain; either is null only if one of its parts is null.
        Matrix4f cameraTransform = resolveJointTransform(cameraAnim, camera);
        Matrix4f rootTransform = resolveJointTransform(cameraAnim, camera, body);
        Matrix4f armLocal = getLocalMatrix(armPart);
        Matrix4f itemLocal = getLocalMatrix(itemPart);
        Matrix4f gripLocal = getLocalMatrix(gripPart);
        Matrix4f itemTransform = null;

        // Prefer the cached arm world transform; otherwise rebuild the chain from the root.
        Matrix4f cachedArmWorld = player == null ? null : PunchyArmRenderer.getCachedArmWorld(mc.field_1724, arm);
        // With a cached arm world matrix the grip is that matrix times the item and grip locals,
        // built on a copy so the cached matrix is left unchanged.
        if (cachedArmWorld != null && itemLocal != null && gripLocal != null) {
            itemTransform = new Matrix4f(cachedArmWorld).mul(itemLocal).mul(gripLocal);
        } else if (rootTransform != null && armLocal != null && itemLocal != null && gripLocal != null) {
            // The fallback multiplies root, root-space motion, keyframe locomotion, arm local,
            // arm-space motion, yaw lag, item and grip in that order; each step post-multiplies,
            // so moving a step across armLocal changes whether it acts in root space or in the
            // arm's space.
            itemTransform = new Matrix4f(rootTransform);
            MovementStateMachine movement = MovementStateMachine.get();
            KeyframeLocomotionStateMachine keyframeLocomotion = PunchyClient.getKeyframeLocomotionStateMachine();
            // The same procedural weight goes to both applyRootSpaceMotion and applyToMatrix
            // below.
            float proceduralLocomotionWeight = keyframeLocomotion.getProceduralWeight(partialTick);
            // disableArmPhysics turns off the camera-look, root-space motion and shield-impact
            // steps only; keyframe locomotion, the APPLY_TO_ARMS step and the yaw lag still run.
            if (!PunchyConfig.disableArmPhysics()) {
                movement.applyCameraLookToRoot(itemTransform, partialTick);
            }
            if (!PunchyConfig.disableArmPhysics()) {
                movement.applyRootSpaceMotion(itemTransform, partialTick, arm, proceduralLocomotionWeight);
                movement.applyShieldImpactToRoot(itemTransform, partialTick, arm);
            }
            // The arm's own x, y and z fields, the same ones getLocalMatrix translates by, are
            // passed as a vector before armLocal is multiplied in.
            PunchyClient.getKeyframeLocomotionStateMachine().applyToMatrix(itemTransform, partialTick, arm, new Vector3f(armPart.field_3657, armPart.field_3656, armPart.field_3655));
            itemTransform.mul(armLocal);
            if (MovementStateMachine.APPLY_TO_ARMS) {
                movement.applyToMatrix(itemTransform, partialTick, arm, proceduralLocomotionWeight);
            }
            movement.applyCameraYawLagToArm(itemTransform, partialTick);
            itemTransform.mul(itemLocal);
            itemTransform.mul(gripLocal);
        }
        // Without both matrices the method returns here and the vanilla point is used.
        if (cameraTransform == null || itemTransform == null) return;

        // Both matrices get the same prefix, a 1/16 scale with Y and Z flipped; the camera one is
        // also moved 5 units along its own negative Z after the camera chain.
        Matrix4f cameraCenter = new Matrix4f().scale(0.0625F).scale(1.0F, -1.0F, -1.0F).mul(cameraTransform).translate(0.0F, 0.0F, -5.0F);
        Matrix4f itemGrip = new Matrix4f().scale(0.0625F).scale(1.0F, -1.0F, -1.0F).mul(itemTransform);
        float fovScale = dispatcher.field_4692.method_41808().method_41753();
        // The dispatcher value is squared and scaled: 70 gives 4900 × 0.00020408163 ≈ 1.0, and 35
        // gives about 0.25.
        fovScale = 0.00020408163F * (fovScale * fovScale);
        // JOML lerp blends element by element and writes into cameraCenter, which becomes blended:
        // a factor of 0 keeps the camera point, 1 gives the grip, and values above 1 go past the
        // grip.
        Matrix4f blended = cameraCenter.lerp(itemGrip, fovScale);

        // A profile is kept per side, chosen with the same field_6182 test; without one the
        // blended matrix is used untuned.
        FishingLineProxyTuning.Profile lineProfile = FishingLineProxyTuning.get(FishingLineProxyTuning.Kind.ROD, arm == class_1306.field_6182);
        if (lineProfile != null) {
            // Because JOML post-multiplies, a point under this matrix is offset first, then turned
            // about Z, Y and X in that order, and scaled last.
            Matrix4f tuning = new Matrix4f()
                .scale(lineProfile.scale)
                .rotateX((float) Math.toRadians(lineProfile.rotX))
                .rotateY((float) Math.toRadians(lineProfile.rotY))
                .rotateZ((float) Math.toRadians(lineProfile.rotZ))
                .translate(lineProfile.offX, lineProfile.offY, lineProfile.offZ);
            blended.mul(tuning);
        }

        // 0.017453292 is π/180, turning degrees into radians; yaw is negated, so the Y rotation
        // turns the opposite way to the raw angle.
        float pitch = player.method_61414(partialTick) * 0.017453292F;
        float yaw = player.method_61415(partialTick) * -0.017453292F;
        Quaternionf playerRotation = new Quaternionf().rotateY(yaw).rotateX(pitch);
        // The player transform starts at the position read through dispatcher.field_4686 and then
        // turns by yaw and then by pitch.
        Matrix4f playerTransform = new Matrix4f()
            .translate(dispatcher.field_4686.method_71156().method_46409())
            .rotate(playerRotation);

        // The translation of blended, which already carries the 1/16 prefix and any profile
        // tuning, is moved through playerTransform to give the world position; playerTransform is
        // itself modified by these calls and is not used afterwards.
        Vector3f gripPos = playerTransform
            .translate(blended.getTranslation(new Vector3f()))
            .rotate(blended.getNormalizedRotation(new Quaternionf()))
            .getTranslation(new Vector3f());
        // Setting the return value cancels the original method, so its own calculation is skipped.
        cir.setReturnValue(new class_243(gripPos));
    }

    /**
     * Redirects the second method_73483 call in method_3974, so this method must make that call
     * itself first or the original draw would be lost; the debug cube is then added on top of it.
     */
    @Redirect(method = "method_3974(Lnet/minecraft/class_10026;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11659;method_73483(Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;Lnet/minecraft/class_11659$class_11660;)V", ordinal = 1))
    private void punchy$drawLineAndDebug(class_11659 collector, class_4587 poseStack, class_1921 renderType, class_11659.class_11660 renderer,
                                         class_10026 state, class_4587 poseStackArg, class_11659 buffer, class_12075 cameraState) {
        collector.method_73483(poseStack, renderType, renderer);
        // The cube is drawn only with DEBUG_POSITION_ENABLED on and a non-null state, pose stack
        // and state.field_53370.
        if (!PunchyDebug.DEBUG_POSITION_ENABLED || state == null || poseStack == null) return;
        class_243 originOffset = state.field_53370;
        if (originOffset == null) return;
        // method_22903 and method_22909 bracket the offset so that it is confined to the cube draw
        // and does not reach later draws.
        poseStack.method_22903();
        poseStack.method_22904(originOffset.field_1352, originOffset.field_1351, originOffset.field_1350);
        collector.method_73483(poseStack, class_12249.method_76019(), (pose, consumer) -> {
            // half is 0.09375, so the cube spans 0.1875 on each axis centred on the offset, and
            // every face gets the color arguments 0, 1, 0, 1.
            float half = 0.09375F;
            float min = -half;
            float max = half;
            renderFace(pose.method_23761(), consumer, class_2350.field_11043, min, min, min, max, max, min, 0.0F, 1.0F, 0.0F, 1.0F);
            renderFace(pose.method_23761(), consumer, class_2350.field_11035, min, min, max, max, max, max, 0.0F, 1.0F, 0.0F, 1.0F);
            renderFace(pose.method_23761(), consumer, class_2350.field_11039, min, min, min, min, max, max, 0.0F, 1.0F, 0.0F, 1.0F);
            renderFace(pose.method_23761(), consumer, class_2350.field_11034, max, min, min, max, max, max, 0.0F, 1.0F, 0.0F, 1.0F);
            renderFace(pose.method_23761(), consumer, class_2350.field_11036, min, max, min, max, max, max, 0.0F, 1.0F, 0.0F, 1.0F);
            renderFace(pose.method_23761(), consumer, class_2350.field_11033, min, min, min, max, min, max, 0.0F, 1.0F, 0.0F, 1.0F);
        });
        poseStack.method_22909();
    }

    /**
     * Emits the four corners of one face of the box spanned by (x1, y1, z1) and (x2, y2, z2),
     * picking the plane from direction: field_11033 and field_11036 use y1 and y2, field_11043 and
     * field_11035 use z1 and z2, and field_11039 and field_11034 use x1 and x2. The corner order
     * differs per case, so each face has its own winding, and every vertex gets the same color.
     */
    private static void renderFace(Matrix4f pose, class_4588 consumer, class_2350 direction,
                                   float x1, float y1, float z1,
                                   float x2, float y2, float z2,
                                   float red, float green, float blue, float alpha) {
        switch (direction) {
            case field_11033:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha);
                break;
            case field_11036:
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha);
                break;
            case field_11043:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha);
                break;
            case field_11035:
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha);
                break;
            case field_11039:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha);
                break;
            case field_11034:
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha);
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha);
                break;
        }
    }

    /**
     * Null parts are skipped, so optional arm, item and grip parts can be passed without checks.
     */
    private static void resetPose(class_630 part) {
        if (part != null) part.method_41923();
    }

    /**
     * Multiplies the local matrices from the first part to the last, so the first argument is
     * outermost. A part given twice in a row (camera standing in for camera_animation) counts
     * once. Returns null if no parts are given or any part is null.
     */
    private static Matrix4f resolveJointTransform(class_630... parts) {
        if (parts == null || parts.length == 0) return null;
        Matrix4f out = new Matrix4f();
        class_630 previous = null;
        for (class_630 part : parts) {
            if (part == null) return null;
            if (part != previous) out.mul(getLocalMatrix(part));
            previous = part;
        }
        return out;
    }

    /**
     * An explicit transform from TransformablePart takes precedence and is returned as a copy, so
     * callers can multiply into it freely. Otherwise, because of JOML post-multiplication, a point
     * is scaled first, then rotated about X, Y and Z in that order, and then translated by the
     * part's x, y and z fields.
     */
    private static Matrix4f getLocalMatrix(class_630 part) {
        if (part == null) return null;
        if (part instanceof TransformablePart transformable) {
            Matrix4f explicit = transformable.punchy$getExplicitTransform();
            if (explicit != null) return new Matrix4f(explicit);
        }
        return new Matrix4f()
            .translate(part.field_3657, part.field_3656, part.field_3655)
            .rotateZ(part.field_3674)
            .rotateY(part.field_3675)
            .rotateX(part.field_3654)
            .scale(part.field_37938, part.field_37939, part.field_37940);
    }
}
