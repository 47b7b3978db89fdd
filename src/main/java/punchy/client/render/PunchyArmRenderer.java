/*
 * Renders the player's first-person arms, arm armor, status overlays and held items from a pose
 * built on geometry loaded from geo/player.geo.json, in place of the standard hand layout.
 * renderFirstPerson is the entry point. It decides which arms and items are visible, resets and
 * animates the loaded geo parts through the pose and swim handlers, and builds a root matrix from
 * the camera and body parts. It then gives each model arm an explicit matrix through
 * applyGeoArmToPlayer, and draws arms, overlays, armor and items in that order. Per-arm smoothing
 * state (water, sprint and rotation-reset blends, burn fade) lives in static EnumMaps, and arm
 * matrices are cached per world tick for getCachedArmWorld. Two thread-local flags are raised only
 * around the item renderer call, so shouldForceVanillaDisplay and shouldNeutralizeUseTransforms
 * report true only while that call runs.
 */
package punchy.client.render;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1011;
import net.minecraft.class_10186;
import net.minecraft.class_10192;
import net.minecraft.class_10197;
import net.minecraft.class_10201;
import net.minecraft.class_10255;
import net.minecraft.class_10394;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1068;
import net.minecraft.class_10725;
import net.minecraft.class_11659;
import net.minecraft.class_11677;
import net.minecraft.class_12249;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1806;
import net.minecraft.class_1835;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5321;
import net.minecraft.class_5538;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_6862;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_7920;
import net.minecraft.class_7924;
import net.minecraft.class_804;
import net.minecraft.class_8053;
import net.minecraft.class_8056;
import net.minecraft.class_811;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_9209;
import net.minecraft.class_922;
import net.minecraft.class_9282;
import net.minecraft.class_9334;
import net.minecraft.class_970;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import punchy.client.PunchyClient;
import punchy.client.access.TransformablePart;
import punchy.client.animation.Easing;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.debug.PunchyDebug;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.ClimbStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.KeyframeLocomotionStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.MudStateMachine;
import punchy.client.state.OffhandVisualState;
import punchy.client.state.SweatStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.client.tuning.TuningWorkbenchScreen;
import punchy.compat.FirstPersonModelCompat;
import punchy.compat.SkinLayersCompat;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.mixin.client.accessor.EquipmentLayerRendererAccessor;
import punchy.mixin.client.accessor.HumanoidArmorLayerAccessor;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;
import punchy.mixin.client.accessor.LivingEntityRendererAccessor;
import punchy.mixin.client.accessor.ModelPartAccessor;

// 渲染模块：Punchy Arm Renderer

public class PunchyArmRenderer {

    /**
     * Lazily built by getFirstPersonModel, one model per skin model type, and reused every frame;
     * renderFirstPerson rewrites their part visibility and explicit transforms each frame, so no
     * state on them is meant to survive from one frame to the next.
     */
    private static class_591 fpModelDefault;
    private static class_591 fpModelSlim;
    /**
     * Drawn at one tenth of the geo scale at the tuning pivot when the debug position mode or the
     * workbench pivot marker is on, so the pivot can be seen in hand space.
     */
    private static final class_1799 DEBUG_PIVOT_STACK = new class_1799(class_1802.field_8197);
    private static final class_1799 DEBUG_GRIP_STACK  = new class_1799(class_1802.field_8737);
    private static final Vector3f DEBUG_PIVOT_NUDGE = new Vector3f(0f, 0f, 0.13f);
    /**
     * Base pivot offsets added to every profile's pivot by getTuningPivot; for a right arm whose
     * profile pivot is (0, 0, 0) the full pivot is (-0.04, -0.14, 0.11), and renderItemInHand
     * calls that remainder markerPivot.
     */
    private static final float PIVOT_BASE_OFFSET_Y = -0.14f;
    private static final float PIVOT_BASE_OFFSET_Z =  0.11f;
    /**
     * Added together with ITEM_BASE_OFFSET_Y in applyItemTranslation, so the net vertical base for
     * items is 0.14 - 0.17 = -0.03 on top of the profile's offY.
     */
    private static final float PIVOT_ITEM_COMP_Y = 0.14f;
    private static final float ITEM_BASE_OFFSET_Y = -0.17f;
    private static final float ITEM_BASE_OFFSET_Z = -0.02f;
    /**
     * The X bases mirror by side: the right arm shifts -0.04 and the left +0.04, for both the
     * pivot and the item translation.
     */
    private static final float PIVOT_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float PIVOT_BASE_OFFSET_X_LEFT = 0.04f;
    private static final float ITEM_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float ITEM_BASE_OFFSET_X_LEFT = 0.04f;

    /**
     * Freeze overlay textures, picked by thirds of the delayed freeze progress in
     * renderFreezeOverlay.
     */
    private static final class_2960 FREEZE_ARM_STAGE_1 = class_2960.method_60655("punchy", "textures/misc/arm_freeze_tip_1.png");
    private static final class_2960 FREEZE_ARM_STAGE_2 = class_2960.method_60655("punchy", "textures/misc/arm_freeze_tip_2.png");
    private static final class_2960 FREEZE_ARM_STAGE_3 = class_2960.method_60655("punchy", "textures/misc/arm_freeze_tip_3.png");

    /**
     * Mud overlay textures, picked by the MudStateMachine stage of each arm: stage 1, stage 2, and
     * 3 for anything higher.
     */
    private static final class_2960 MUD_ARM_STAGE_1 = class_2960.method_60655("punchy", "textures/misc/arm_mud_tip_1.png");
    private static final class_2960 MUD_ARM_STAGE_2 = class_2960.method_60655("punchy", "textures/misc/arm_mud_tip_2.png");
    private static final class_2960 MUD_ARM_STAGE_3 = class_2960.method_60655("punchy", "textures/misc/arm_mud_tip_3.png");
    /**
     * Sweat overlay textures for stages 1 to 3; any stage above 3 falls to SWEAT_ARM_STAGE_4.
     */
    private static final class_2960 SWEAT_ARM_STAGE_1 = class_2960.method_60655("punchy", "textures/misc/arm_sweat_tip_1.png");
    private static final class_2960 SWEAT_ARM_STAGE_2 = class_2960.method_60655("punchy", "textures/misc/arm_sweat_tip_2.png");
    private static final class_2960 SWEAT_ARM_STAGE_3 = class_2960.method_60655("punchy", "textures/misc/arm_sweat_tip_3.png");
    private static final class_2960 SWEAT_ARM_STAGE_4 = class_2960.method_60655("punchy", "textures/misc/arm_sweat_tip_4.png");
    /**
     * Burn overlay drawn over the whole arm part; the legacy variant is used for skins whose
     * texture is at most 32 pixels tall.
     */
    private static final class_2960 BURN_ARM_HAND_OVERLAY = class_2960.method_60655("punchy", "textures/misc/arm_burn_hand_overlay.png");
    private static final class_2960 BURN_ARM_HAND_OVERLAY_LEGACY = class_2960.method_60655("punchy", "textures/misc/arm_burn_hand_overlay_legacy.png");

    /**
     * Pixel rectangle read from the freeze textures: a 16 by 4 strip at (40, 28) for the right arm
     * and (32, 60) for the left. Column x goes to face segment x / 4, so 16 columns cover four
     * faces of four pixels each.
     */
    private static final int FREEZE_TIP_RIGHT_U0 = 40;
    private static final int FREEZE_TIP_RIGHT_V0 = 28;
    private static final int FREEZE_TIP_LEFT_U0 = 32;
    private static final int FREEZE_TIP_LEFT_V0 = 60;
    private static final int FREEZE_TIP_W = 16;
    private static final int FREEZE_TIP_H = 4;
    /**
     * The sweat strip is 16 by 16 at (40, 28) for both arms, so its rows reach further down the
     * arm than the four freeze rows.
     */
    private static final int SWEAT_TIP_RIGHT_U0 = 40;
    private static final int SWEAT_TIP_LEFT_U0 = 40;
    private static final int SWEAT_TIP_V0 = 28;
    private static final int SWEAT_TIP_W = 16;
    private static final int SWEAT_TIP_H = 16;
    /**
     * Voxel depth in model pixels outward from the arm surface. The sweat pixel scales shrink each
     * sweat voxel to 65% of its width and 15% of its height, kept centred.
     */
    private static final float FREEZE_VOXEL_THICKNESS = 0.45f;
    private static final float SWEAT_VOXEL_THICKNESS = 0.09f;
    private static final float SWEAT_PIXEL_SCALE_X = 0.65f;
    private static final float SWEAT_PIXEL_SCALE_Y = 0.15f;
    /**
     * Burn fade durations in world ticks: each call moves the burn value by elapsed ticks /
     * duration of the remaining gap, so fading in is twice as fast as fading out.
     */
    private static final float BURN_FADE_IN_TICKS = 30.0f;
    private static final float BURN_FADE_OUT_TICKS = 60.0f;
    /**
     * Parsed overlay masks keyed by "prefix:texture:L" or "...:R". Only successful parses are
     * stored, so a texture that fails to load is looked up again on the next call.
     */
    private static final Map<String, OverlayVoxelMask> OVERLAY_MASK_CACHE = new HashMap<>();

    /**
     * Freeze shake amplitudes at full freeze progress; applyFreezeShake scales both linearly by
     * progress, so half progress gives ±0.000383 translation and ±0.064 degrees.
     */
    private static final float FREEZE_SHAKE_TRANSLATION = 0.000765f;
    private static final float FREEZE_SHAKE_ROTATION_DEG = 0.1275f;
    /**
     * Skin texture heights per texture id, filled by resolveBurnOverlayTexture so the image is not
     * decoded every frame.
     */
    private static final Map<class_2960, Integer> SKIN_HEIGHT_CACHE = new HashMap<>();

    // Keep the empty offhand visible during real flight only.
    private static boolean keepEmptyOffhandVisibleForFlight = false;
    // One-shot guard so landing hide is requested once.
    private static boolean flightOffhandLandingHideRequested = false;
    /**
     * Minimum velocity length counted as real flight; for example a velocity of (0.3, -0.2, 0.4)
     * has length about 0.54 and does not count.
     */
    private static final float ELYTRA_OFFHAND_SHOW_SPEED_MIN = 0.55f;
    /**
     * Copies of the last world matrix computed for each arm, valid only for the world tick in
     * lastArmCacheTick; cacheArmWorld clears the map when the tick changes.
     */
    private static final EnumMap<class_1306, Matrix4f> ARM_WORLD_CACHE = new EnumMap<>(class_1306.class);
    /**
     * Per-arm water tuning weight, 1 for full tuning and 0 while the swim clip plays;
     * updateWaterArmTuningBlend eases it once per call.
     */
    private static final EnumMap<class_1306, Float> DRY_OUT_ARM_TUNING_BLEND = new EnumMap<>(class_1306.class);
    /**
     * Per-arm sprint weight state for empty hands, stepped once per player tick and interpolated
     * by partial ticks.
     */
    private static final EnumMap<class_1306, EmptyHandSprintTuningBlend> EMPTY_HAND_SPRINT_TUNING_BLEND = new EnumMap<>(class_1306.class);
    /**
     * Per-arm progress from 0 to 1 toward zeroed profile rotations, driven by
     * updateArmRotationResetBlend.
     */
    private static final EnumMap<class_1306, Float> ARM_ROTATION_RESET_PROGRESS = new EnumMap<>(class_1306.class);
    /**
     * Per-arm burn overlay fade state, created on first use by updateBurnFade.
     */
    private static final EnumMap<class_1306, BurnFadeState> BURN_FADE_STATE = new EnumMap<>(class_1306.class);
    /**
     * Starts at -1 so getCachedArmWorld returns null until cacheArmWorld has stored matrices for a
     * real tick.
     */
    private static long lastArmCacheTick = -1L;
    /**
     * Both thread-local flags default to false; renderItemInHand raises them only around the item
     * renderer call and resets them in a finally block.
     */
    private static final ThreadLocal<Boolean> FORCE_VANILLA_DISPLAY = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> NEUTRALIZE_USE_TRANSFORMS = ThreadLocal.withInitial(() -> false);
    /**
     * Read by code running inside the item renderer call to learn whether this renderer asked for
     * the vanilla display transform.
     */
    public static boolean shouldForceVanillaDisplay() {
        return FORCE_VANILLA_DISPLAY.get();
    }

    private static void setForceVanillaDisplay(boolean value) {
        FORCE_VANILLA_DISPLAY.set(value);
    }

    /**
     * Read by code running inside the item renderer call; true while the stack is being used from
     * the hand that is being drawn.
     */
    public static boolean shouldNeutralizeUseTransforms() {
        return NEUTRALIZE_USE_TRANSFORMS.get();
    }

    private static void setNeutralizeUseTransforms(boolean value) {
        NEUTRALIZE_USE_TRANSFORMS.set(value);
    }

    /**
     * Eases the arm's water weight toward a target once per call. The target is 0 while the swim
     * handler plays SWIMING_CLIP, otherwise 1, and is lowered further to the walk-on-water factor
     * when that is smaller. The step alpha runs 0.35 to 0.6 by partial ticks, or 0.5 to 0.8 toward
     * a water target. Example: blend 1, target 0, partial 0.5 gives alpha 0.65 and a new blend of
     * 0.35. Because it runs per frame, the speed of the ease depends on frame rate.
     */
    private static float updateWaterArmTuningBlend(class_1306 arm, float partialTicks) {
        float blend = DRY_OUT_ARM_TUNING_BLEND.getOrDefault(arm, 1.0f);
        float dt = class_3532.method_15363(partialTicks, 0.0f, 1.0f);
        float target = 1.0f;
        float lerpAlpha = 0.35f + 0.25f * dt;
        boolean waterAnimationActive = false;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
            waterAnimationActive = clip == PunchyAnimationManager.SWIMING_CLIP;
        }
        if (waterAnimationActive) {
            target = 0.0f;
            lerpAlpha = 0.5f + 0.3f * dt;
        }
        // The walk-on-water factor can only pull the target down, never above what the swim check
        // chose, and it switches on the faster alpha.
        float walkOnWaterFactor = PunchyClient.getWalkOnWaterStateMachine().getRenderArmTuningFactor(partialTicks, arm);
        if (walkOnWaterFactor < target) {
            target = walkOnWaterFactor;
            lerpAlpha = Math.max(lerpAlpha, 0.5f + 0.3f * dt);
        }
        blend = class_3532.method_16439(class_3532.method_15363(lerpAlpha, 0.0f, 1.0f), blend, target);
        // Snapping within 0.001 lets the blend settle exactly on 0 or 1 instead of creeping toward
        // it forever.
        if (Math.abs(blend - target) < 0.001f) {
            blend = target;
        }
        DRY_OUT_ARM_TUNING_BLEND.put(arm, blend);
        return blend;
    }

    /**
     * previous and current hold the weights of the last two player ticks so render frames can
     * interpolate between them; lastTick starts at Integer.MIN_VALUE so the first call always
     * steps.
     */
    private static final class EmptyHandSprintTuningBlend {
        private float previous = 1.0f;
        private float current = 1.0f;
        private int lastTick = Integer.MIN_VALUE;
    }

    private static final float EMPTY_HAND_SPRINT_TUNING_FADE_IN_SECONDS = 0.12f;
    private static final float EMPTY_HAND_SPRINT_TUNING_FADE_OUT_SECONDS = 0.35f;

    /**
     * Gives a 0 to 1 weight that removes empty-hand tuning while sprinting: target is 1 minus the
     * sprint blend alpha, and 1 when there is no movement machine. The state steps only when
     * player.field_6012 changes, so several frames in one tick share a step and are interpolated
     * by partial ticks. A null player or arm returns 1.
     */
    private static float updateEmptyHandSprintTuningBlend(class_746 player, class_1306 arm, float partialTicks) {
        if (player == null || arm == null) {
            return 1.0f;
        }
        MovementStateMachine movement = MovementStateMachine.get();
        float sprintWeight = movement == null ? 0.0f : movement.getSprintBlendAlpha();
        float target = 1.0f - class_3532.method_15363(sprintWeight, 0.0f, 1.0f);
        // One state object per arm, created on first use.
        EmptyHandSprintTuningBlend blend = EMPTY_HAND_SPRINT_TUNING_BLEND.computeIfAbsent(arm, ignored -> new EmptyHandSprintTuningBlend());
        int tick = player.field_6012;
        if (blend.lastTick != tick) {
            blend.previous = blend.current;
            // The 0.12 s duration is used when the weight is dropping toward sprinting and 0.35 s
            // when it recovers, so recovery is about 2.9 times slower.
            float duration = target < blend.current
                    ? EMPTY_HAND_SPRINT_TUNING_FADE_IN_SECONDS
                    : EMPTY_HAND_SPRINT_TUNING_FADE_OUT_SECONDS;
            // maxStep is the fraction covered in one tick, TICK_SECONDS / duration; the 0.001
            // floor only guards a zero duration.
            float maxStep = PoseHandler.TICK_SECONDS / Math.max(0.001f, duration);
            blend.current = class_3532.method_15348(blend.current, target, maxStep);
            blend.lastTick = tick;
        }
        // Blends previous to current by the clamped partial tick, giving a smooth per-frame value
        // between tick steps.
        return class_3532.method_16439(class_3532.method_15363(partialTicks, 0.0f, 1.0f), blend.previous, blend.current);
    }

    /**
     * Per-frame progress steps: entering uses 0.10 to 0.16 and leaving 0.08 to 0.13, picked by
     * partial tick, so the reset builds a little faster than it relaxes.
     */
    private static final float ARM_ROTATION_RESET_ENTER_STEP_MIN = 0.10f;
    private static final float ARM_ROTATION_RESET_ENTER_STEP_MAX = 0.16f;
    private static final float ARM_ROTATION_RESET_EXIT_STEP_MIN = 0.08f;
    private static final float ARM_ROTATION_RESET_EXIT_STEP_MAX = 0.13f;
    private static final float ARM_ROTATION_RESET_BACK_MIX = 0.45f;

    /**
     * Returns the factor applied to profile rotations: 1 keeps them and 0 removes them. Progress
     * rises while a zeroing clip plays on the pose or swim handler and falls otherwise. It is
     * eased by mixing a smoothstep with a clamped easeOutBack curve at 0.45 weight, then inverted.
     * Example: progress 0.5 gives a smoothstep of 0.5, and the result is 1 minus the mix of 0.5
     * and the eased value. Like the water blend, it advances per frame.
     */
    private static float updateArmRotationResetBlend(class_1306 arm, float partialTicks) {
        float progress = ARM_ROTATION_RESET_PROGRESS.getOrDefault(arm, 0.0f);
        float clampedPartial = class_3532.method_15363(partialTicks, 0.0f, 1.0f);
        if (shouldZeroArmRotationForActiveAnimation()) {
            float frameStep = class_3532.method_16439(clampedPartial,
                    ARM_ROTATION_RESET_ENTER_STEP_MIN, ARM_ROTATION_RESET_ENTER_STEP_MAX);
            progress = class_3532.method_15363(progress + frameStep, 0.0f, 1.0f);
        } else {
            float frameStep = class_3532.method_16439(clampedPartial,
                    ARM_ROTATION_RESET_EXIT_STEP_MIN, ARM_ROTATION_RESET_EXIT_STEP_MAX);
            progress = class_3532.method_15363(progress - frameStep, 0.0f, 1.0f);
        }
        ARM_ROTATION_RESET_PROGRESS.put(arm, progress);
        // Smoothstep of progress: 0 at 0, 0.5 at 0.5, 1 at 1, with flat ends.
        float smooth = progress * progress * (3.0f - 2.0f * progress);
        float back = class_3532.method_15363(Easing.easeOutBack(progress), 0.0f, 1.0f);
        // Mixing 45% of the easeOutBack curve into the smoothstep gives the reset a quicker start
        // than the smoothstep alone.
        float eased = class_3532.method_16439(ARM_ROTATION_RESET_BACK_MIX, smooth, back);
        return 1.0f - eased;
    }

    /**
     * True when either the pose handler or the swim handler is playing a clip that
     * shouldZeroArmRotationForClip accepts.
     */
    private static boolean shouldZeroArmRotationForActiveAnimation() {
        return shouldZeroArmRotationForClip(PunchyAnimationManager.POSE_HANDLER.getCurrentClip(),
                PunchyAnimationManager.POSE_HANDLER.isPlaying())
                || shouldZeroArmRotationForClip(PunchyAnimationManager.SWIM_HANDLER.getCurrentClip(),
                PunchyAnimationManager.SWIM_HANDLER.isPlaying());
    }

    /**
     * Factor that fades hand tuning out while the flight pose is active: 1 without a flight pose,
     * otherwise 1 minus a clamped easeOutBack of 1.12 times the flight blend. The 1.12 makes the
     * curve reach its end when the blend is about 0.893.
     */
    private static float resolveGlobalHandFactorForFlightPose() {
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement == null || !movement.isFlightPoseActive()) {
            return 1.0f;
        }
        float easedProgress = class_3532.method_15363(movement.getFlightPoseBlend() * 1.12f, 0.0f, 1.0f);
        float eased = class_3532.method_15363(Easing.easeOutBack(easedProgress), 0.0f, 1.0f);
        return 1.0f - eased;
    }

    /**
     * Tuning factor from the pose handler, scaled down by the flight factor; factors at or above
     * 0.999 are treated as 1 and left alone.
     */
    private static float resolveFlightPoseTuningFactor(float partialTicks, class_1306 arm) {
        float tuningFactor = PunchyAnimationManager.POSE_HANDLER.getArmTuningFactor(partialTicks, arm);
        float globalHandFactor = resolveGlobalHandFactorForFlightPose();
        if (globalHandFactor < 0.999f) {
            tuningFactor *= globalHandFactor;
        }
        return tuningFactor;
    }

    // Determine real gameplay flight without relying on model animation state.
    private static boolean isActualFlightActive(class_746 player) {
        // Flight needs the config switch on, none of the three state checks on the player true,
        // method_6128 true, and a speed of at least ELYTRA_OFFHAND_SHOW_SPEED_MIN.
        if (player == null) {
            return false;
        }
        if (!PunchyConfig.enableElytraFlightAnimation()) {
            return false;
        }
        if (player.method_24828() || player.method_5681() || player.method_5799()) {
            return false;
        }
        if (!player.method_6128()) {
            return false;
        }
        // Speed is the length of the velocity vector; a null velocity counts as 0 and so never
        // counts as flight.
        class_243 velocity = player.method_18798();
        float speed = velocity == null ? 0.0f : (float)velocity.method_1033();
        return speed >= ELYTRA_OFFHAND_SHOW_SPEED_MIN;
    }

    /**
     * True when the stack from method_6118 with field_6174 matches item field_8833;
     * renderFirstPerson uses it to drop the flight offhand state once neither this nor real flight
     * holds.
     */
    private static boolean hasEquippedElytra(class_746 player) {
        if (player == null) {
            return false;
        }
        class_1799 chest = player.method_6118(class_1304.field_6174);
        return chest != null && chest.method_31574(class_1802.field_8833);
    }

    /**
     * Clears both flight offhand flags together so the landing guard cannot outlive the visibility
     * flag.
     */
    private static void resetFlightOffhandState() {
        keepEmptyOffhandVisibleForFlight = false;
        flightOffhandLandingHideRequested = false;
    }

    /**
     * FALLING_IN_WATER_CLIP is matched by identity and the other three clips by name; clips that
     * are not playing never zero rotations.
     */
    private static boolean shouldZeroArmRotationForClip(AnimationClip clip, boolean playing) {
        if (!playing || clip == null) {
            return false;
        }
        return clip == PunchyAnimationManager.FALLING_IN_WATER_CLIP
                || PunchyAnimationManager.isClipNamed(clip, "put_out_fire")
                || PunchyAnimationManager.isClipNamed(clip, "crawl")
                || PunchyAnimationManager.isClipNamed(clip, "climb");
    }
    /**
     * All four bounds are 0, so in applyLocomotionCameraPitchDecouple end <= start always holds
     * and t is 1 as soon as the pitch is nonzero.
     */
    private static final float CRAWL_PITCH_START = 0.0f;
    private static final float CRAWL_PITCH_END = 0.0f;
    private static final float CLIMB_PITCH_START = 0.0f;
    private static final float CLIMB_PITCH_END = 0.0f;
    /**
     * Tag "minecraft:spears"; isSpearStack accepts stacks in this tag as well as class_1835 items.
     */
    private static final class_6862<class_1792> SPEAR_TAG = class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", "spears"));
    /**
     * Per item and display context store of vanilla transforms; both caching and reading clone the
     * transform so callers never share the stored vectors.
     */
    private static final Map<class_1792, EnumMap<class_811, class_804>> VANILLA_THIRD_PERSON_CACHE = new HashMap<>();
    /**
     * Armor layer pieces found by ensureArmorLayer from the player renderer's layer list; all are
     * reset together whenever a different renderer instance is seen.
     */
    private static class_1007<class_742> ARMOR_LAYER_RENDERER = null;
    private static class_970<?, ?, ?> ARMOR_LAYER = null;
    private static class_11677<?> ARMOR_MODEL_SET = null;
    private static class_11677<?> ARMOR_BABY_MODEL_SET = null;
    private static class_10197 ARMOR_EQUIPMENT_RENDERER = null;
    private static class_10201 ARMOR_EQUIPMENT_ASSETS = null;

    /**
     * Returns a fresh copy of the cached transform, or null for an empty stack, a null context or
     * an item with nothing cached.
     */
    public static class_804 getCachedVanillaThirdPersonTransform(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) {
            return null;
        }
        class_1792 item = stack.method_7909();
        if (item == null) {
            return null;
        }
        EnumMap<class_811, class_804> perContext = VANILLA_THIRD_PERSON_CACHE.get(item);
        if (perContext == null) {
            return null;
        }
        class_804 cached = perContext.get(context);
        return cached == null ? null : cloneTransform(cached);
    }

    /**
     * Stores a copy, replacing any earlier entry for the same item and context; null or empty
     * inputs are ignored.
     */
    public static void cacheVanillaThirdPersonTransform(class_1799 stack, class_811 context, class_804 transform) {
        if (stack == null || stack.method_7960() || context == null || transform == null) {
            return;
        }
        class_1792 item = stack.method_7909();
        if (item == null) {
            return;
        }
        EnumMap<class_811, class_804> perContext = VANILLA_THIRD_PERSON_CACHE.computeIfAbsent(item, key -> new EnumMap<>(class_811.class));
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Deep-copies rotation, translation and scale into new vectors; if any of the three is null
     * the result is null, which callers treat as no transform.
     */
    private static class_804 cloneTransform(class_804 transform) {
        if (transform == null) {
            return null;
        }
        Vector3fc rotation = transform.comp_3747();
        Vector3fc translation = transform.comp_3748();
        Vector3fc scale = transform.comp_3749();
        if (rotation == null || translation == null || scale == null) {
            return null;
        }
        return new class_804(new Vector3f(rotation), new Vector3f(translation), new Vector3f(scale));
    }

    /**
     * Returns a copy of the arm matrix computed this world tick, or null when the player, world or
     * arm is missing or the cache belongs to another tick.
     */
    public static Matrix4f getCachedArmWorld(class_746 player, class_1306 arm) {
        if (player == null || arm == null || player.method_73183() == null
                || player.method_73183().method_75260() != lastArmCacheTick) {
            return null;
        }
        Matrix4f cached = ARM_WORLD_CACHE.get(arm);
        return cached == null ? null : new Matrix4f(cached);
    }

    /**
     * Main first-person entry. It updates per-frame physics, leaves early when the mod is off or
     * hands are hidden, resolves arm and item visibility, animates the geo parts and builds
     * rootWorld from them. It then sets each model arm's explicit matrix and draws arms, armor and
     * items. Every path after the pose stack push reaches the matching pop at the end.
     */
    public static void renderFirstPerson(class_759 handRenderer, class_746 player, float partialTicks, class_4587 poseStack, class_11659 buffer, int combinedLight) {
        if (player == null) return;
        if (handRenderer == null) {
            return;
        }
        if (!PunchyConfig.isModEnabled()) {
            return;
        }
        // These updates run before the camera and hide checks below, so the jump landing and item
        // physics keep advancing on frames where the hands are hidden.
        MovementStateMachine.get().updateLegacyJumpLandingFrame(player);
        if (!PunchyConfig.disableNativeItemPhysics()) {
            PendulumPhysics.get().updateFrame(player, partialTicks);
            SlimeInHandPhysics.get().updateFrame(player);
        }
        // When method_31034 on the current option is false the method returns before any model or
        // pose work.
        class_310 mc = class_310.method_1551();
        if (!mc.field_1690.method_31044().method_31034()) return;
        boolean configHide = FIRSTPERSON_HIDE;
        boolean compatHide = FirstPersonModelCompat.shouldHideHands();
        if (configHide || compatHide) {
            return;
        }

        // The render state is refreshed for this partial tick and reused for the skin texture, the
        // chest stack used by armor, and method_72859 in renderItemInHand.
        class_1007<class_742> playerRenderer = mc.method_1561().method_74405(player);
        class_10055 renderState = playerRenderer.method_62608();
        playerRenderer.method_62604(player, renderState, partialTicks);

        class_8685 clientInfo = player.method_52814();
        // Slim and default skins use different cached models, so the arm widths match the skin.
        class_591 playerModel = getFirstPersonModel(clientInfo.comp_1629());

        // 检查是否已加载 camera_animation（优先检查 camera_animation，兼容旧 camera）
        if (SimpleBedrockGeo.loadedParts.isEmpty() ||
                (!SimpleBedrockGeo.loadedParts.containsKey("camera_animation")
                        && !SimpleBedrockGeo.loadedParts.containsKey("camera"))) {
            // Loading runs only when loadedParts is empty or holds neither camera part, so once
            // either is loaded later frames skip it.
            class_2960 playerGeoId = class_2960.method_60655("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);
        }

        // No return follows until the pop at the end of the method, so the push and pop always
        // pair up.
        poseStack.method_22903();

        // 先应用 Bedrock 坐标系转换。
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(180.0f));

        // Uses CameraAnimationState from the previous frame, because
        // CameraAnimationState.update(cameraPart) runs later in this method.
        applyCameraAnimationCompensation(poseStack);

        // After method_63514 the eight parts below are hidden, so only the arms and their sleeves
        // can draw.
        playerModel.method_63514();
        playerModel.field_3391.field_3665 = false;
        playerModel.field_3398.field_3665 = false;
        playerModel.field_3394.field_3665 = false;
        playerModel.field_3397.field_3665 = false;
        playerModel.field_3392.field_3665 = false;
        playerModel.field_3483.field_3665 = false;
        playerModel.field_3482.field_3665 = false;
        playerModel.field_3479.field_3665 = false;
        // offArm is always the arm opposite the main arm.
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        class_1306 offArm = mainRight ? class_1306.field_6182 : class_1306.field_6183;
        // The visual offhand stack can differ from the real offhand while equip animations run, so
        // visibility follows what is shown rather than what is held.
        class_1799 visualOffhandStack = HandEquipStateMachine.getVisualOffhandStack(player);
        boolean hasOffhandItem = !visualOffhandStack.method_7960();
        boolean offhandOverrideActive = PunchyAnimationManager.isEquipOverrideActive(offArm);
        boolean offhandOverrideRenderable = PunchyAnimationManager.hasRenderableEquipOverride(offArm)
                || PunchyAnimationManager.hasRenderableAnimationItemOverride(offArm);
        // The offhand counts as empty only with no visible item and no equip override running on
        // offArm.
        boolean currentOffhandEmpty = !hasOffhandItem && !offhandOverrideActive;
        // Detect real flight from gameplay state instead of model animation state.
        boolean actualFlightActive = isActualFlightActive(player);
        // Only keep flight offhand logic when Elytra is equipped or flight is active.
        boolean elytraEquipped = hasEquippedElytra(player);
        // Without an equipped chest item field_8833 and without real flight, no flight offhand
        // state is kept.
        if (!elytraEquipped && !actualFlightActive) {
            resetFlightOffhandState();
        }
        // 一旦副手已有内容，就立即脱离飞行专用显示逻辑。
        if (!currentOffhandEmpty) {
            resetFlightOffhandState();
        } else if (actualFlightActive) {
            // While flying with an empty offhand the visibility flag is latched so the hand stays
            // up after flight until landing.
            keepEmptyOffhandVisibleForFlight = true;
            flightOffhandLandingHideRequested = false;
        } else if (keepEmptyOffhandVisibleForFlight && player.method_24828() && !flightOffhandLandingHideRequested) {
            // Request the landing hide once.
            HandEquipStateMachine.requestFlightOffhandLandingHide(player);
            keepEmptyOffhandVisibleForFlight = false;
            flightOffhandLandingHideRequested = true;
        } else if (!keepEmptyOffhandVisibleForFlight) {
            // After the visibility flag has been cleared elsewhere, the one-shot landing guard is
            // re-armed for the next flight.
            flightOffhandLandingHideRequested = false;
        }
        // True while an incoming offhand item should stay hidden until its hand-in animation
        // starts.
        boolean hideIncomingOffhandBeforeHandIn = HandEquipStateMachine.shouldHideIncomingOffhandUntilHandInStarts(player);
        // Ownership tells whether the pose handler drives the offhand arm and whether its clip is
        // dual-handed.
        PoseHandler.ArmPoseOwnership offhandPose = PunchyAnimationManager.POSE_HANDLER.resolveArmPoseOwnership(offArm, partialTicks);
        boolean ridingDualHanded = PunchyClient.getHorseRidingStateMachine().isDualHandedActive(partialTicks);
        // Dual-handed poses, including swimming and riding, need both arms, so they override
        // offhand suppression.
        boolean dualHanded = offhandPose.dualHanded()
                || PunchyAnimationManager.isSwimDualHandedActive()
                || ridingDualHanded;
        boolean hideOffhandIfEmpty = PunchyAnimationManager.isOffhandHiddenIfEmptyActive(partialTicks);
        boolean suppressOffhand = PunchyClient.shouldSuppressOffhandRender(player);
        if (dualHanded) {
            suppressOffhand = false;
        }
        // True only after a landing hide was requested and a hand-out or an offhand equip
        // transition is still running.
        boolean keepEmptyOffhandVisibleAfterFlight =
                flightOffhandLandingHideRequested
                        && (HandEquipStateMachine.shouldKeepOffhandVisibleUntilHandOutEnds()
                        || HandEquipStateMachine.isOffhandEquipTransitionActive());
        // Applies only on the ground, out of flight, with an empty offhand after a landing hide
        // was requested.
        boolean hideEmptyOffhandForFlightLanding =
                flightOffhandLandingHideRequested
                        && !actualFlightActive
                        && player.method_24828()
                        && currentOffhandEmpty;
        // Keep the flight hand while flying or still airborne after flight, unless the landing hide applies.
        boolean keepFlightPoseOffhandVisible =
                (actualFlightActive || (keepEmptyOffhandVisibleForFlight && !player.method_24828()))
                        && !hideEmptyOffhandForFlightLanding;
        // Clears the flight state on landing unless a hand-out or equip transition still needs the
        // hand.
        if (keepEmptyOffhandVisibleForFlight && !actualFlightActive
                && player.method_24828() && !keepEmptyOffhandVisibleAfterFlight) {
            // 落地时只有在没有原生 hand_out 延续时才清掉飞行显示壳。
            resetFlightOffhandState();
        }
        // Checked here but applied last, so it overrides every other visibility decision.
        boolean usingSpyglass = isUsingSpyglass(player);
        // The pose owns the offhand when it drives that arm and the hand is busy, dual-handed or
        // changing equipment, when the swim handler animates offArm, or while riding dual-handed.
        boolean poseOwnsOffhand = (offhandPose.ownsArm() && (!currentOffhandEmpty
                || offhandPose.dualHanded()
                || HandEquipStateMachine.isOffhandEquipTransitionActive()))
                || (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getActiveArm() == offArm)
                || ridingDualHanded;
        // Procedural sources that show the offhand arm even when empty: the flight pose, the
        // post-flight hand-out, and an active boat paddle.
        boolean proceduralOffhandVisible = keepFlightPoseOffhandVisible
                || keepEmptyOffhandVisibleAfterFlight
                || BoatPaddleInHandRenderer.isActive(offArm);
        // All offhand visibility inputs go through one resolver; its snapshot gives separate arm
        // and item flags.
        OffhandVisualState.Snapshot offhandVisual = OffhandVisualState.resolve(new OffhandVisualState.Inputs(
                hasOffhandItem,
                offhandOverrideRenderable,
                poseOwnsOffhand,
                dualHanded,
                proceduralOffhandVisible,
                suppressOffhand,
                hideIncomingOffhandBeforeHandIn,
                hideOffhandIfEmpty,
                hideEmptyOffhandForFlightLanding
        ));
        boolean renderOffhandArm = offhandVisual.renderArm();
        boolean renderOffhandItem = offhandVisual.renderItem();
        // The main-hand side always starts visible, and the off side takes the snapshot flags.
        // Example: with the main arm on the right, renderRightArm is true and renderLeftArm equals
        // renderOffhandArm.
        boolean renderRightArm = mainRight || (offArm == class_1306.field_6183 && renderOffhandArm);
        boolean renderLeftArm = !mainRight || (offArm == class_1306.field_6182 && renderOffhandArm);
        boolean renderRightItem = mainRight || (offArm == class_1306.field_6183 && renderOffhandItem);
        boolean renderLeftItem = !mainRight || (offArm == class_1306.field_6182 && renderOffhandItem);
        // While a hand is inside its vanilla hand-out window the custom arm and item on that side
        // are hidden below, so the two renderers do not both draw it.
        boolean vanillaMainWindow = HandEquipStateMachine.shouldAllowVanillaHandOut(class_1268.field_5808);
        boolean vanillaOffWindow = HandEquipStateMachine.shouldAllowVanillaHandOut(class_1268.field_5810);
        // Blacklisted hands come from config through isBlacklistedForArm, using the same
        // arm-to-hand mapping as resolveHand.
        boolean disableRightHand = isBlacklistedForArm(player, class_1306.field_6183);
        boolean disableLeftHand = isBlacklistedForArm(player, class_1306.field_6182);
        // A blacklisted arm can still be drawn when the animation manager keeps it for a
        // dual-handed pose.
        boolean keepRightArmForDualHanded = PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(
                mc,
                resolveHand(player, class_1306.field_6183)
        );
        boolean keepLeftArmForDualHanded = PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(
                mc,
                resolveHand(player, class_1306.field_6182)
        );
        // Force-shown items are checked only for blacklisted arms kept for a dual-handed pose.
        boolean forceShowRightItem = PunchyAnimationManager.isItemForceShown(class_1306.field_6183);
        boolean forceShowLeftItem = PunchyAnimationManager.isItemForceShown(class_1306.field_6182);
        // An active paddle forces the offhand arm and item back on, replacing the snapshot result;
        // the blacklist, vanilla window and spyglass checks below can still hide them.
        if (BoatPaddleInHandRenderer.isActive(offArm)) {
            suppressOffhand = false;
            renderOffhandArm = true;
            renderOffhandItem = true;
            renderRightArm = mainRight || (offArm == class_1306.field_6183 && renderOffhandArm);
            renderLeftArm = !mainRight || (offArm == class_1306.field_6182 && renderOffhandArm);
            renderRightItem = mainRight || (offArm == class_1306.field_6183 && renderOffhandItem);
            renderLeftItem = !mainRight || (offArm == class_1306.field_6182 && renderOffhandItem);
        }
        // A blacklisted arm shows only when kept for dual-handed use, and its item also needs
        // force-show.
        if (disableRightHand) {
            renderRightArm = keepRightArmForDualHanded;
            renderRightItem = keepRightArmForDualHanded && forceShowRightItem;
        }
        if (disableLeftHand) {
            renderLeftArm = keepLeftArmForDualHanded;
            renderLeftItem = keepLeftArmForDualHanded && forceShowLeftItem;
        }
        // The main hand's vanilla window hides the main-arm side, whichever side that is.
        if (vanillaMainWindow) {
            if (mainRight) {
                renderRightArm = false;
                renderRightItem = false;
            } else {
                renderLeftArm = false;
                renderLeftItem = false;
            }
        }
        // The offhand's vanilla window hides the offArm side.
        if (vanillaOffWindow) {
            if (offArm == class_1306.field_6183) {
                renderRightArm = false;
                renderRightItem = false;
            } else {
                renderLeftArm = false;
                renderLeftItem = false;
            }
        }
        // Spyglass use hides both arms and both items.
        if (usingSpyglass) {
            renderRightArm = false;
            renderLeftArm = false;
            renderRightItem = false;
            renderLeftItem = false;
        }
        // Arms take the final flags, while sleeves stay hidden during posing and are re-enabled
        // after their explicit transforms are cleared.
        playerModel.field_3401.field_3665 = renderRightArm;
        playerModel.field_27433.field_3665 = renderLeftArm;
        playerModel.field_3486.field_3665 = false;
        playerModel.field_3484.field_3665 = false;

        // camera_animation is preferred and camera is the fallback, so both names may point to the
        // same part.
        class_630 cameraAnimPart = SimpleBedrockGeo.loadedParts.get("camera_animation");
        class_630 cameraPart = SimpleBedrockGeo.loadedParts.get("camera");
        if (cameraAnimPart == null) {
            cameraAnimPart = cameraPart;
        }
        class_630 bodyPart = SimpleBedrockGeo.loadedParts.get("body");
        class_630 geoRightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        class_630 geoLeftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        class_630 geoRightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        class_630 geoLeftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        class_630 geoRightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        class_630 geoLeftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");

        // Each frame starts from a reset pose before the handlers write new values; the camera
        // parts also lose their explicit transform and direct pose base.
        resetCameraAnimationPose(cameraAnimPart);
        // The separate reset runs only when camera is a different part, avoiding a second reset of
        // the same object.
        if (cameraPart != cameraAnimPart) {
            resetCameraAnimationPose(cameraPart);
        }
        if (bodyPart != null) {
            bodyPart.method_41923();
        }
        if (geoRightArm != null) {
            geoRightArm.method_41923();
        }
        if (geoLeftArm != null) {
            geoLeftArm.method_41923();
        }
        if (geoRightItem != null) {
            geoRightItem.method_41923();
        }
        if (geoLeftItem != null) {
            geoLeftItem.method_41923();
        }
        if (geoRightGrip != null) {
            geoRightGrip.method_41923();
        }
        if (geoLeftGrip != null) {
            geoLeftGrip.method_41923();
        }
        // The map holds only parts that exist, so handlers never see null entries;
        // camera_animation and camera may map to one part.
        Map<String, class_630> geoMap = new HashMap<>();
        if (cameraAnimPart != null) geoMap.put("camera_animation", cameraAnimPart);
        if (cameraPart != null) geoMap.put("camera", cameraPart);
        if (bodyPart != null) geoMap.put("body", bodyPart);
        if (geoRightArm != null) geoMap.put("right_arm", geoRightArm);
        if (geoLeftArm != null) geoMap.put("left_arm", geoLeftArm);
        if (geoRightItem != null) geoMap.put("item_right", geoRightItem);
        if (geoLeftItem != null) geoMap.put("item_left", geoLeftItem);
        if (geoRightGrip != null) geoMap.put("itemgrip_right", geoRightGrip);
        if (geoLeftGrip != null) geoMap.put("itemgrip_left", geoLeftGrip);
        // The swim handler runs after the pose handler, so where both touch a part the swim values
        // are written last; shouldApplySwimTransforms can skip it.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTicks);
        if (shouldApplySwimTransforms()) {
            PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTicks, false);
        }
        // Mount camera motion goes onto the plain camera part, the one that feeds rootWorld and
        // CameraAnimationState.
        PunchyClient.getHorseRidingStateMachine().applyMountCameraToPart(cameraPart, partialTicks);
        // Runs after the animations so an arm holding an active paddle drops any animated item and
        // grip pose.
        clearBoatPaddleProxyItemSide(player, geoRightItem, geoRightGrip, class_1306.field_6183);
        clearBoatPaddleProxyItemSide(player, geoLeftItem, geoLeftGrip, class_1306.field_6182);

        // Records the freshly animated camera pose; applyCameraAnimationCompensation reads it at
        // the start of the next frame.
        CameraAnimationState.update(cameraPart);
        if (PunchyClient.getHorseRidingStateMachine().shouldTraceMountCameraPipeline(partialTicks)) {
            CameraAnimationState.rotation();
            CameraAnimationState.offset();
        }

        // rootWorld is camera times body; a missing part acts as identity.
        Matrix4f cameraLocal = getLocalMatrix(cameraPart);
        Matrix4f bodyLocal = getLocalMatrix(bodyPart);
        Matrix4f rootWorld = new Matrix4f();
        if (cameraLocal != null) {
            rootWorld.set(cameraLocal);
        }
        if (bodyLocal != null) {
            rootWorld.mul(bodyLocal);
        }
        // Each step multiplies onto rootWorld in place, so their order changes the result; all
        // three run before either arm is posed.
        applyLocomotionCameraPitchDecouple(rootWorld, player);
        applyCompatLookDownPitchDecouple(rootWorld, player);
        applyCameraLookOffset(rootWorld, partialTicks);

        // Both arms get explicit matrices even when hidden, so the cache and armor code see this
        // frame's pose.
        applyGeoArmToPlayer(playerModel.field_3401, geoRightArm, rootWorld, player, class_1306.field_6183, partialTicks);
        applyGeoArmToPlayer(playerModel.field_27433, geoLeftArm, rootWorld, player, class_1306.field_6182, partialTicks);

        // Sleeves lose any explicit transform and take the same visibility as their arm.
        clearExplicitTransform(playerModel.field_3486);
        clearExplicitTransform(playerModel.field_3484);
        // Sleeve visibility matches the final arm flags.
        playerModel.field_3486.field_3665 = renderRightArm;
        playerModel.field_3484.field_3665 = renderLeftArm;

        // Debug position values are in pixels and divided by 16; rotations follow in X, Y, Z
        // order.
        if (PunchyDebug.DEBUG_POSITION_ENABLED) {
            poseStack.method_46416(PunchyDebug.POS_X * (1f / 16f), PunchyDebug.POS_Y * (1f / 16f), PunchyDebug.POS_Z * (1f / 16f));
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(PunchyDebug.ROT_X));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(PunchyDebug.ROT_Y));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(PunchyDebug.ROT_Z));
        }

        // slim here decides the half-pixel shift in renderArm and the overlay widths.
        class_2960 texture = playerRenderer.method_4216(renderState);
        boolean slim = player.method_52814().comp_1629() == class_7920.field_41122;

        // Sleeve handling for the skin layers compat, given which arms are drawn.
        SkinLayersCompat.applyFirstPersonSleeves(player, playerModel, slim, renderLeftArm, renderRightArm);

        // Arms draw left then right; each draws its overlays and flames inside renderArm.
        if (renderLeftArm) {
            renderArm(playerModel, player, class_1306.field_6182, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }
        if (renderRightArm) {
            renderArm(playerModel, player, class_1306.field_6183, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }
        // Armor follows the arms and only for visible arms with the config switch on.
        if (PunchyConfig.renderArmorArmsFP() && renderLeftArm) {
            renderArmArmor(playerRenderer, renderState, playerModel, player, class_1306.field_6182, poseStack, buffer, combinedLight);
        }
        if (PunchyConfig.renderArmorArmsFP() && renderRightArm) {
            renderArmArmor(playerRenderer, renderState, playerModel, player, class_1306.field_6183, poseStack, buffer, combinedLight);
        }

        // Items draw last, each with rootWorld and its own arm, item and grip geo parts.
        if (renderLeftItem) {
            renderItemInHand(handRenderer, playerModel, renderState, player, class_1306.field_6182, poseStack, buffer, combinedLight, rootWorld, geoLeftArm, geoLeftItem, geoLeftGrip, partialTicks);
        }
        if (renderRightItem) {
            renderItemInHand(handRenderer, playerModel, renderState, player, class_1306.field_6183, poseStack, buffer, combinedLight, rootWorld, geoRightArm, geoRightItem, geoRightGrip, partialTicks);
        }

        // Matches the push near the top of the method.
        poseStack.method_22909();
    }

    public static void render(class_742 player, float partialTicks, class_4587 poseStack, class_11659 buffer, int combinedLight, class_1306 arm) {
        // 当前实现走手动渲染路径，这个入口只留作接口占位。
    }

    /**
     * Alternate arm path that poses the player renderer's own model arms directly with the pose
     * and swim handlers, not the geo parts. It returns silently when the renderer is not a
     * class_922 or its model is not a class_591. Only the requested arm and its sleeve are drawn.
     */
    public static void renderPlayerArm(class_742 player, float partialTicks, class_4587 poseStack, class_11659 buffer, int combinedLight, class_1306 arm) {
        class_310 mc = class_310.method_1551();
        class_897<? super class_742, ?> renderer = mc.method_1561().method_3953(player);
        if (!(renderer instanceof class_922)) {
            return;
        }
        class_922<?, ?, ?> livingRenderer = (class_922<?, ?, ?>) renderer;
        Object modelObj = livingRenderer.method_4038();
        if (!(modelObj instanceof class_591)) {
            return;
        }
        class_591 playerModel = (class_591) modelObj;

        poseStack.method_22903();

        if (PunchyDebug.DEBUG_POSITION_ENABLED) {
            poseStack.method_46416(PunchyDebug.POS_X * (1f / 16f), PunchyDebug.POS_Y * (1f / 16f), PunchyDebug.POS_Z * (1f / 16f));
        }

        playerModel.field_3401.method_41923();
        playerModel.field_27433.method_41923();
        playerModel.field_3486.method_41923();
        playerModel.field_3484.method_41923();

        // Only the requested arm and its sleeve are visible, so one call draws a single side.
        playerModel.field_3401.field_3665 = arm == class_1306.field_6183;
        playerModel.field_27433.field_3665 = arm == class_1306.field_6182;
        playerModel.field_3486.field_3665 = arm == class_1306.field_6183;
        playerModel.field_3484.field_3665 = arm == class_1306.field_6182;

        Map<String, class_630> partsMap = new HashMap<>();
        partsMap.put("right_arm", playerModel.field_3401);
        partsMap.put("left_arm", playerModel.field_27433);
        // Handlers write straight into the model arms here, since this path has no geo map.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(partsMap, partialTicks);
        if (shouldApplySwimTransforms()) {
            PunchyAnimationManager.SWIM_HANDLER.applyTransformations(partsMap, partialTicks, false);
        }

        // Sleeves copy the arm matrix so they move with the arm.
        copyMatrixToSleeve(playerModel.field_3401, playerModel.field_3486);
        copyMatrixToSleeve(playerModel.field_27433, playerModel.field_3484);

        boolean slim = player.method_52814().comp_1629() == class_7920.field_41122;
        SkinLayersCompat.applyFirstPersonSleeves(player, playerModel, slim, arm == class_1306.field_6182, arm == class_1306.field_6183);

        // getPlayerTexture falls back to a default skin when the player's skin cannot be read.
        class_2960 texture = getPlayerTexture(player);

        if (arm == class_1306.field_6183) {
            buffer.method_73491(playerModel.field_3401, poseStack, class_12249.method_76000(texture), combinedLight, class_4608.field_21444, (class_1058)null);
            buffer.method_73491(playerModel.field_3486, poseStack, class_12249.method_76000(texture), combinedLight, class_4608.field_21444, (class_1058)null);
        } else {
            buffer.method_73491(playerModel.field_27433, poseStack, class_12249.method_76000(texture), combinedLight, class_4608.field_21444, (class_1058)null);
            buffer.method_73491(playerModel.field_3484, poseStack, class_12249.method_76000(texture), combinedLight, class_4608.field_21444, (class_1058)null);
        }

        poseStack.method_22909();
    }

    /**
     * Makes the sleeve follow the arm. A null arm matrix clears the sleeve's transform, and
     * otherwise the sleeve gets its own copy, so later writes to the arm's matrix leave the sleeve
     * alone. Parts that are not TransformablePart are left untouched.
     */
    private static void copyMatrixToSleeve(class_630 arm, class_630 sleeve) {
        if (!(arm instanceof TransformablePart) || !(sleeve instanceof TransformablePart)) {
            return;
        }
        TransformablePart tArm = (TransformablePart) arm;
        TransformablePart tSleeve = (TransformablePart) sleeve;
        Matrix4f armMatrix = tArm.punchy$getExplicitTransform();
        if (armMatrix == null) {
            tSleeve.punchy$setExplicitTransform(null);
            return;
        }
        tSleeve.punchy$setExplicitTransform(new Matrix4f(armMatrix));
    }

    /**
     * Clears animated item and grip poses for one side only while riding a class_10255, with boat
     * animations enabled and the paddle active on that arm.
     */
    private static void clearBoatPaddleProxyItemSide(class_742 player, class_630 itemPart, class_630 gripPart, class_1306 arm) {
        if (player == null || arm == null || PunchyConfig.disableBoatFirstPersonAnimations() || !(player.method_5854() instanceof class_10255)) {
            return;
        }
        if (!BoatPaddleInHandRenderer.isActive(arm)) {
            return;
        }
        resetPartPose(itemPart);
        resetPartPose(gripPart);
    }

    /**
     * Resets the part's pose and drops any explicit transform; null parts are ignored.
     */
    private static void resetPartPose(class_630 part) {
        if (part == null) {
            return;
        }
        part.method_41923();
        clearExplicitTransform(part);
    }

    /**
     * Undoes the left model arm's rotation in the pose stack. Applying -X, then -Y, then -Z
     * exactly inverts a rotation built in Z, Y, X order, the order getLocalMatrix uses for parts.
     * Zero angles are skipped.
     */
    private static void cancelBoatPaddleLeftHandRotation(class_591 playerModel, class_4587 poseStack) {
        if (playerModel == null || poseStack == null) {
            return;
        }
        class_630 armPart = playerModel.field_27433;
        if (armPart == null) {
            return;
        }
        if (armPart.field_3654 != 0.0f) {
            poseStack.method_22907(class_7833.field_40714.rotation(-armPart.field_3654));
        }
        if (armPart.field_3675 != 0.0f) {
            poseStack.method_22907(class_7833.field_40716.rotation(-armPart.field_3675));
        }
        if (armPart.field_3674 != 0.0f) {
            poseStack.method_22907(class_7833.field_40718.rotation(-armPart.field_3674));
        }
    }

    /**
     * Swim transforms are skipped while a climb swap suppresses them, during a dual-handed equip
     * pose, and during pose clips whose lowercase name starts with use_, set_fire or put_out_fire.
     * With no pose clip playing, or a clip without a name, they apply.
     */
    private static boolean shouldApplySwimTransforms() {
        if (ClimbStateMachine.shouldSuppressSwimForSwap()) {
            return false;
        }
        // With nothing on the pose handler, swim always applies.
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return true;
        }
        if (isDualHandedEquipPoseActive(clip)) {
            return false;
        }
        String name = clip.getName();
        if (name == null || name.isBlank()) {
            return true;
        }
        String key = name.toLowerCase(Locale.ROOT);
        // Matching is on the lowercase name, so "Use_Bow" also blocks swim.
        if (key.startsWith("use_") || key.startsWith("set_fire") || key.startsWith("put_out_fire")) {
            return false;
        }
        return true;
    }

    /**
     * Only hand_in and hand_out clips and their suffixed variants count. The callers pass a
     * non-null clip.
     */
    private static boolean isDualHandedEquipPoseActive(AnimationClip clip) {
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        String name = clip.getName();
        if (name == null || name.isBlank()) {
            return false;
        }
        String key = name.toLowerCase(Locale.ROOT);
        if (key.equals("hand_in") || key.equals("hand_out")
                || key.startsWith("hand_in_") || key.startsWith("hand_out_")) {
            // 单臂动画有明确 activeArm，此时不算双手。
            if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
                // One-arm equip clips set an active arm, so they never count as dual-handed.
                return false;
            }
            // For equip clips without an active arm, the animation manager decides from the clip
            // at the current time.
            return PunchyAnimationManager.isDualHandedActive(clip, PunchyAnimationManager.POSE_HANDLER.getCurrentTime());
        }
        return false;
    }

    /**
     * Draws the chest armor piece on one first-person arm. It stops at the first missing piece:
     * armor layer, chest stack, equippable asset, model set, armor arm or the player arm's
     * explicit matrix. The armor arm is cloned so the shared armor model is never posed, then
     * given a copy of the player arm's matrix and drawn with the same slim shift and mesh offsets
     * as renderArm.
     */
    private static void renderArmArmor(class_1007<class_742> playerRenderer, class_10055 renderState, class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int combinedLight) {
        if (playerRenderer == null || renderState == null || playerModel == null || arm == null) {
            return;
        }
        if (!ensureArmorLayer(playerRenderer)) {
            return;
        }
        class_1799 chestStack = renderState.field_53418;
        if (!class_970.method_64081(chestStack, class_1304.field_6174)) {
            return;
        }
        // The asset key comes from the chest stack's equippable component; stacks without one draw
        // nothing.
        class_10192 equippable = chestStack.method_58694(class_9334.field_54196);
        if (equippable == null) {
            return;
        }
        class_5321<class_10394> assetKey = equippable.comp_3176().orElse(null);
        if (assetKey == null) {
            return;
        }
        // ARMOR_BABY_MODEL_SET is chosen when renderState.field_53457 is set.
        class_11677<?> set = renderState.field_53457 ? ARMOR_BABY_MODEL_SET : ARMOR_MODEL_SET;
        if (set == null) {
            return;
        }
        Object armorModelObj = set.method_72959(class_1304.field_6174);
        if (!(armorModelObj instanceof class_572)) {
            return;
        }
        // The armor model's arms come from the model set entry for field_6174.
        class_572<?> armorModel = (class_572<?>) armorModelObj;
        class_630 sourceArm = arm == class_1306.field_6183 ? armorModel.field_3401 : armorModel.field_27433;
        // The clone keeps the armor arm's cubes and children but owns its own pose.
        class_630 armPart = cloneModelPart(sourceArm);
        if (armPart == null) {
            return;
        }
        // Forced visible because the clone copies the source's visibility flag.
        armPart.field_3665 = true;
        class_630 playerArm = arm == class_1306.field_6183 ? playerModel.field_3401 : playerModel.field_27433;
        Matrix4f playerMatrix = null;
        if (playerArm instanceof TransformablePart) {
            Matrix4f explicit = ((TransformablePart) playerArm).punchy$getExplicitTransform();
            if (explicit != null) {
                playerMatrix = new Matrix4f(explicit);
            }
        }
        // Without an explicit player arm matrix the armor would sit at the armor model's own pose,
        // so nothing is drawn.
        if (playerMatrix == null) {
            return;
        }
        // The clone gets its own copy of the matrix, so the player arm's matrix is never shared.
        if (armPart instanceof TransformablePart) {
            ((TransformablePart) armPart).punchy$setExplicitTransform(playerMatrix);
        }
        boolean isLeft = arm == class_1306.field_6182;
        boolean slim = player.method_52814().comp_1629() == class_7920.field_41122;
        poseStack.method_22903();
        // Same ±0.5/16 = ±0.03125 sideways shift as renderArm, so slim arms and their armor line
        // up.
        if (slim) {
            poseStack.method_46416((isLeft ? 1.0f : -1.0f) * 0.5f / 16.0f, 0.0f, 0.0f);
        }
        // The shared mesh offsets keep armor and arm aligned.
        applyArmMeshOffsets(poseStack, isLeft);
        renderArmorLayersOnPart(armPart, class_10186.class_10190.field_54125, assetKey, chestStack,
                playerRenderer.method_4216(renderState), poseStack, buffer, combinedLight, renderState.field_61821);
        poseStack.method_22909();
    }

    /**
     * Submits each layer of the armor asset on armPart in a rising order slot: colour layers
     * first, the foil pass once after the first drawn layer, then the trim sprite. Layers whose
     * colour resolves to Integer.MIN_VALUE are skipped. Layers flagged by comp_3173 use the player
     * skin texture instead of their own.
     */
    private static void renderArmorLayersOnPart(class_630 armPart, class_10186.class_10190 layerType, class_5321<class_10394> assetKey, class_1799 chestStack, class_2960 playerTexture, class_4587 poseStack, class_11659 buffer, int combinedLight, int outlineColor) {
        if (armPart == null || ARMOR_EQUIPMENT_ASSETS == null) {
            return;
        }
        class_10186 info = ARMOR_EQUIPMENT_ASSETS.method_64087(assetKey);
        List<class_10186.class_10189> layers = info.method_63996(layerType);
        if (layers.isEmpty()) {
            return;
        }
        // 0 stands for "no dye" in getColorForLayer.
        int dyedColor = class_9282.method_57470(chestStack, 0);
        boolean foil = chestStack.method_7958();
        // Each submission takes the next order value so layers stack in a fixed sequence.
        int order = 0;
        for (class_10186.class_10189 layer : layers) {
            int color = getColorForLayer(layer, dyedColor);
            if (color == Integer.MIN_VALUE) {
                continue;
            }
            // The player texture replaces the layer texture only when the layer asks for it and a
            // skin texture exists.
            class_2960 texture = layer.comp_3173() && playerTexture != null ? playerTexture : layer.method_64007(layerType);
            class_1921 renderType = class_12249.method_75966(texture);
            buffer.method_73529(order++).method_73494(armPart, poseStack, renderType, combinedLight, class_4608.field_21444, (class_1058)null, false, false, color, null, outlineColor);
            // foil is cleared after one pass, so the foil draws once over the first drawn layer
            // only.
            if (!foil) continue;
            buffer.method_73529(order++).method_73494(armPart, poseStack, class_12249.method_75989(), combinedLight, class_4608.field_21444, (class_1058)null, false, false, color, null, outlineColor);
            foil = false;
        }
        // Trim is drawn last, from the atlas sprite for this layer type and asset, with colour -1.
        class_8053 trim = chestStack.method_58694(class_9334.field_49607);
        if (trim != null) {
            class_1059 atlas = class_310.method_1551().method_72703().method_73025(class_10725.field_56379);
            class_2960 spriteId = trim.method_67225(layerType.method_67293(), assetKey);
            class_1058 sprite = atlas.method_4608(spriteId);
            class_8056 pattern = trim.comp_3180().comp_349();
            class_1921 trimType = class_4722.method_48480(pattern.comp_1905());
            buffer.method_73529(order++).method_73494(armPart, poseStack, trimType, combinedLight, class_4608.field_21444, sprite, false, false, -1, null, outlineColor);
        }
    }

    /**
     * Returns the colour for one armor layer, or Integer.MIN_VALUE to skip it. Non-dyeable layers
     * get -1. A dyeable layer uses the stack's dye when it is nonzero, otherwise the layer's
     * default. With no dye and no default it is skipped. Example: undyed stack with default
     * 0x123456 gives 0x123456.
     */
    private static int getColorForLayer(class_10186.class_10189 layer, int dyedColor) {
        if (layer == null) {
            return Integer.MIN_VALUE;
        }
        Optional<class_10186.class_10188> dyeable = layer.comp_3172();
        if (dyeable.isPresent()) {
            class_10186.class_10188 dye = dyeable.get();
            if (dyedColor == 0 && dye.comp_3170().isEmpty()) {
                return Integer.MIN_VALUE;
            }
            int fallback = dye.comp_3170().orElse(0);
            return dyedColor != 0 ? dyedColor : fallback;
        }
        return -1;
    }

    /**
     * Finds and caches the armor layer pieces for a player renderer. The cache is kept while the
     * same renderer instance comes back and the layer and assets are known. Otherwise every field
     * is cleared and found again. The first class_970 in the layer list is used, and success needs
     * a model set and equipment assets.
     */
    private static boolean ensureArmorLayer(class_1007<class_742> playerRenderer) {
        if (playerRenderer == null) {
            return false;
        }
        // Same renderer with known layer and assets means nothing to look up.
        if (ARMOR_LAYER_RENDERER == playerRenderer && ARMOR_LAYER != null && ARMOR_EQUIPMENT_ASSETS != null) {
            return true;
        }
        // Fields are cleared before the search so a failed search never leaves pieces from another
        // renderer.
        ARMOR_LAYER_RENDERER = playerRenderer;
        ARMOR_LAYER = null;
        ARMOR_MODEL_SET = null;
        ARMOR_BABY_MODEL_SET = null;
        ARMOR_EQUIPMENT_RENDERER = null;
        ARMOR_EQUIPMENT_ASSETS = null;
        if (!(playerRenderer instanceof LivingEntityRendererAccessor)) {
            return false;
        }
        LivingEntityRendererAccessor accessor = (LivingEntityRendererAccessor) playerRenderer;
        // Only the first matching layer is used; later class_970 layers are ignored.
        List<Object> layers = accessor.punchy$getLayers();
        if (layers != null) {
            for (Object layer : layers) {
                if (!(layer instanceof class_970<?, ?, ?>)) {
                    continue;
                }
                ARMOR_LAYER = (class_970<?, ?, ?>) layer;
                break;
            }
        }
        if (ARMOR_LAYER == null) {
            return false;
        }
        // The accessor cast assumes HumanoidArmorLayerAccessor is applied to every class_970
        // layer.
        HumanoidArmorLayerAccessor armorAccessor = (HumanoidArmorLayerAccessor) ARMOR_LAYER;
        ARMOR_MODEL_SET = armorAccessor.punchy$getModelSet();
        ARMOR_BABY_MODEL_SET = armorAccessor.punchy$getBabyModelSet();
        ARMOR_EQUIPMENT_RENDERER = armorAccessor.punchy$getEquipmentRenderer();
        if (ARMOR_EQUIPMENT_RENDERER instanceof EquipmentLayerRendererAccessor) {
            EquipmentLayerRendererAccessor equipAccessor = (EquipmentLayerRendererAccessor) ARMOR_EQUIPMENT_RENDERER;
            ARMOR_EQUIPMENT_ASSETS = equipAccessor.punchy$getEquipmentAssets();
        }
        // The baby model set may be null; renderArmArmor then skips baby render states.
        return ARMOR_MODEL_SET != null && ARMOR_EQUIPMENT_ASSETS != null;
    }

    /**
     * Builds a new part from the source's cube list and recursively cloned children, then copies
     * pose, scale, visibility and field_38456. The result can then be posed without touching the
     * source. A null source gives null.
     */
    private static class_630 cloneModelPart(class_630 source) {
        if (source == null) {
            return null;
        }
        List<class_630.class_628> cubes = getModelPartCubes(source);
        Map<String, class_630> children = getModelPartChildren(source);
        Map<String, class_630> clonedChildren = new HashMap<>();
        for (Map.Entry<String, class_630> entry : children.entrySet()) {
            // cloneModelPart returns null only for a null child, which is dropped.
            class_630 child = cloneModelPart(entry.getValue());
            if (child == null) continue;
            clonedChildren.put(entry.getKey(), child);
        }
        // The new part receives the cube list from the accessor as it is.
        class_630 clone = new class_630(cubes, clonedChildren);
        clone.field_3657 = source.field_3657;
        clone.field_3656 = source.field_3656;
        clone.field_3655 = source.field_3655;
        clone.field_3654 = source.field_3654;
        clone.field_3675 = source.field_3675;
        clone.field_3674 = source.field_3674;
        clone.field_37938 = source.field_37938;
        clone.field_37939 = source.field_37939;
        clone.field_37940 = source.field_37940;
        clone.field_3665 = source.field_3665;
        clone.field_38456 = source.field_38456;
        return clone;
    }

    /**
     * Reads the cubes through ModelPartAccessor; a null list becomes an empty one.
     */
    private static List<class_630.class_628> getModelPartCubes(class_630 source) {
        if (source == null) {
            return Collections.emptyList();
        }
        ModelPartAccessor accessor = (ModelPartAccessor) source;
        List<class_630.class_628> cubes = accessor.punchy$getCubes();
        return cubes == null ? Collections.emptyList() : cubes;
    }

    /**
     * Reads the children through ModelPartAccessor; a null map becomes an empty one.
     */
    private static Map<String, class_630> getModelPartChildren(class_630 source) {
        if (source == null) {
            return Collections.emptyMap();
        }
        ModelPartAccessor accessor = (ModelPartAccessor) source;
        Map<String, class_630> children = accessor.punchy$getChildren();
        return children == null ? Collections.emptyMap() : children;
    }

    /**
     * Builds the arm's world matrix. Root-space motion comes first, then the rest pose, the
     * in-rest-pose locomotion, and the animated action. Tuning offsets and camera yaw lag are
     * added last. The result is cached and set as the model arm's explicit transform. A missing
     * geo arm, a missing local matrix or a blacklisted arm clears the explicit transform so the
     * model arm keeps its own pose.
     */
    private static void applyGeoArmToPlayer(class_630 playerArm, class_630 geoArm, Matrix4f rootWorld, class_746 player, class_1306 arm, float partialTicks) {
        if (!(playerArm instanceof TransformablePart)) return;
        TransformablePart tPlayer = (TransformablePart) playerArm;
        // Clearing here keeps an older frame's matrix from being reused.
        if (geoArm == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        Matrix4f armLocal = getLocalMatrix(geoArm);
        if (armLocal == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        if (isBlacklistedForArm(player, arm)) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }

        // Works on a copy so rootWorld stays the same for the other arm.
        Matrix4f world = new Matrix4f(rootWorld);
        KeyframeLocomotionStateMachine keyframeLocomotion = PunchyClient.getKeyframeLocomotionStateMachine();
        float proceduralLocomotionWeight = keyframeLocomotion.getProceduralWeight(partialTicks);
        // Root motion and shield impact apply in root space, before the arm's own transform, and
        // are skipped when arm physics is disabled.
        if (!PunchyConfig.disableArmPhysics()) {
            MovementStateMachine.get().applyRootSpaceMotion(world, partialTicks, arm, proceduralLocomotionWeight);
            MovementStateMachine.get().applyShieldImpactToRoot(world, partialTicks, arm);
        }
        // Riding and keyframe locomotion take the arm's current pivot from the geo part's position
        // fields.
        PunchyClient.getHorseRidingStateMachine().applyToMatrix(
                world,
                partialTicks,
                arm,
                new Vector3f(geoArm.field_3657, geoArm.field_3656, geoArm.field_3655)
        );
        PunchyClient.getKeyframeLocomotionStateMachine().applyToMatrix(
                world,
                partialTicks,
                arm,
                new Vector3f(geoArm.field_3657, geoArm.field_3656, geoArm.field_3655)
        );
        // armBase is the arm's rest pose, from the direct pose base when available.
        Matrix4f armBase = getArmBaseMatrix(geoArm);
        // actionDelta = armBase⁻¹ × armLocal, so armBase × actionDelta equals armLocal; transforms
        // inserted between them act in the rest-pose frame. When armLocal equals armBase,
        // actionDelta is identity.
        Matrix4f actionDelta = new Matrix4f(armBase).invert().mul(armLocal, new Matrix4f());
        world.mul(armBase);
        // Walk-on-water and crawl motion sit between rest pose and action, so they move the arm
        // about its rest pivot.
        PunchyClient.getWalkOnWaterStateMachine().applyRenderLocomotionToMatrix(world, partialTicks, arm);
        PunchyClient.getCrawlStateMachine().applyToMatrix(world, partialTicks, arm);
        // Re-applies the animated part of the pose after the locomotion layers.
        world.mul(actionDelta);
        // The movement machine applies to the arm only when APPLY_TO_ARMS is set.
        if (MovementStateMachine.APPLY_TO_ARMS) {
            MovementStateMachine.get().applyToMatrix(world, partialTicks, arm, proceduralLocomotionWeight);
        }

        // The riding timeline can turn off tuning offsets with its "disable_arm_tuning" effect.
        if (!PunchyClient.getHorseRidingStateMachine().isTimelineEffectActive("disable_arm_tuning", partialTicks)) {
            applyArmOffsets(world, player, arm, partialTicks);
        }
        // Yaw lag comes after tuning so it moves the tuned arm as a whole.
        MovementStateMachine.get().applyCameraYawLagToArm(world, partialTicks);
        cacheArmWorld(player, arm, world);
        tPlayer.punchy$setExplicitTransform(world);
    }

    /**
     * Stores a copy of the arm matrix under the current world tick. When the tick changes the map
     * is cleared first, so matrices from different ticks are never mixed. A null player, arm,
     * matrix or world stores nothing.
     */
    private static void cacheArmWorld(class_746 player, class_1306 arm, Matrix4f world) {
        if (player == null || arm == null || world == null) {
            return;
        }
        if (player.method_73183() == null) {
            return;
        }
        long tick = player.method_73183().method_75260();
        // Entries from earlier ticks are dropped so getCachedArmWorld only sees this tick's arms.
        if (tick != lastArmCacheTick) {
            ARM_WORLD_CACHE.clear();
            lastArmCacheTick = tick;
        }
        ARM_WORLD_CACHE.put(arm, new Matrix4f(world));
    }

    /**
     * Adds the per-item arm tuning to world. The profile comes from the rendered stack, or the
     * empty-hand kind while paddling, with rotations zeroed in some cases. The global profile is
     * the baseline, and the result moves from global toward profile by a factor that multiplies
     * the flight, sprint and water weights. Example: global offX 0.01, profile offX 0.05 and
     * factor 0.5 give (0.01 + 0.04 × 0.5) × 16 = 0.48. Offsets are scaled by 16 before
     * translating.
     */
    private static void applyArmOffsets(Matrix4f world, class_746 player, class_1306 arm, float partialTicks) {
        if (player == null || arm == null) {
            return;
        }
        boolean leftArm = arm == class_1306.field_6182;
        // The hand follows the player's main-arm side, as in resolveHand.
        class_1268 hand = resolveHand(player, arm);
        class_1799 baseStack = player.method_5998(hand);
        // The animation manager may swap the stack, so tuning follows what is drawn.
        class_1799 stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        // While paddling, tuning uses an empty stack and the empty-hand kind, and rotations are
        // zeroed.
        boolean paddleArmActive = shouldZeroBoatPaddleArmRotation(player, arm);
        class_1799 armTuningStack = paddleArmActive ? class_1799.field_8037 : stack;
        PlayerArmModelLayer.ToolKind armKind = paddleArmActive
                ? PlayerArmModelLayer.ToolKind.EMPTY_HAND
                : ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
        // Item-specific profiles bypass all weighting: factor becomes 1 for them below.
        boolean hasSpecificArmOverride = !armTuningStack.method_7960()
                && ArmToolTuning.hasSpecificProfile(armTuningStack, leftArm);
        ArmToolTuning.Profile profile = ArmToolTuning.resolveProfile(armTuningStack, armKind, leftArm);
        if (shouldResetBurningEmptyMainHandTuning(player, arm, baseStack)) {
            profile = zeroArmRotations(profile);
        }
        if (paddleArmActive) {
            profile = zeroArmRotations(profile);
        }
        // A missing global profile is replaced by identity: scale 1, no offsets, no rotation.
        ArmToolTuning.Profile globalProfile = ArmToolTuning.getGlobal(leftArm);
        if (globalProfile == null) {
            globalProfile = new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        if (profile == null) {
            profile = globalProfile;
        }
        // During the flight pose the global offsets and rotations shrink by the flight factor;
        // scale is kept.
        float globalHandFactor = resolveGlobalHandFactorForFlightPose();
        if (globalHandFactor < 0.999f) {
            // 手部安全门同时压缩两套手部曲线。
            globalProfile = new ArmToolTuning.Profile(
                    globalProfile.scale,
                    globalProfile.offX * globalHandFactor,
                    globalProfile.offY * globalHandFactor,
                    globalProfile.offZ * globalHandFactor,
                    globalProfile.rotX * globalHandFactor,
                    globalProfile.rotY * globalHandFactor,
                    globalProfile.rotZ * globalHandFactor
            );
        }
        // Empty-hand profiles shrink too, so both ends of the blend fade together; item profiles
        // are left as they are.
        if (globalHandFactor < 0.999f && armKind == PlayerArmModelLayer.ToolKind.EMPTY_HAND && profile != null) {
            profile = new ArmToolTuning.Profile(
                    profile.scale,
                    profile.offX * globalHandFactor,
                    profile.offY * globalHandFactor,
                    profile.offZ * globalHandFactor,
                    profile.rotX * globalHandFactor,
                    profile.rotY * globalHandFactor,
                    profile.rotZ * globalHandFactor
            );
        }

        // Mace physics changes world before the tuning offsets.
        if (!PunchyConfig.disableNativeItemPhysics()) {
            MacePhysics.get().applyTo(world, player, arm, partialTicks);
        }
        // Example: pose factor 0.8, sprint weight 0.5 and water weight 1 give 0.4.
        float tuningFactor = resolveFlightPoseTuningFactor(partialTicks, arm);
        if (armKind == PlayerArmModelLayer.ToolKind.EMPTY_HAND) {
            tuningFactor *= updateEmptyHandSprintTuningBlend(player, arm, partialTicks);
        }
        tuningFactor *= updateWaterArmTuningBlend(arm, partialTicks);
        float factor = class_3532.method_15363(tuningFactor, 0.0f, 1.0f);
        // Specific profiles always apply in full, even while sprinting, swimming or in the flight
        // pose.
        if (hasSpecificArmOverride) {
            factor = 1.0f;
        }
        // Rotation reset still applies to specific profiles.
        float profileRotationFactor = class_3532.method_15363(updateArmRotationResetBlend(arm, partialTicks), 0.0f, 1.0f);
        profile = blendArmRotations(profile, profileRotationFactor);

        // Offsets are blended in profile units and then multiplied by 16 into world units.
        float posX = (globalProfile.offX + (profile.offX - globalProfile.offX) * factor) * 16.0f;
        float posY = (globalProfile.offY + (profile.offY - globalProfile.offY) * factor) * 16.0f;
        float posZ = (globalProfile.offZ + (profile.offZ - globalProfile.offZ) * factor) * 16.0f;
        float rotX = globalProfile.rotX + (profile.rotX - globalProfile.rotX) * factor;
        float rotY = globalProfile.rotY + (profile.rotY - globalProfile.rotY) * factor;
        float rotZ = globalProfile.rotZ + (profile.rotZ - globalProfile.rotZ) * factor;
        float scale = globalProfile.scale + (profile.scale - globalProfile.scale) * factor;

        // translateLocal premultiplies, so the offset moves in the parent frame before the arm's
        // own rotation, while rotation and scale below postmultiply in the arm's frame.
        world.translateLocal(posX, posY, posZ);
        // Rotations apply in X, Y, Z order, then uniform scale.
        Matrix4f rotationAndScale = new Matrix4f()
                .rotateX((float)Math.toRadians(rotX))
                .rotateY((float)Math.toRadians(rotY))
                .rotateZ((float)Math.toRadians(rotZ))
                .scale(scale, scale, scale);
        world.mul(rotationAndScale);
    }

    /**
     * True for an empty stack in the main hand while player.method_5809 is true; arm and item
     * tuning then drop their rotations.
     */
    private static boolean shouldResetBurningEmptyMainHandTuning(class_746 player, class_1306 arm, class_1799 actualStack) {
        if (player == null || arm == null || actualStack == null || !actualStack.method_7960() || !player.method_5809()) {
            return false;
        }
        return resolveHand(player, arm) == class_1268.field_5808;
    }

    /**
     * True while riding a class_10255 with boat animations enabled and the paddle active on this
     * arm.
     */
    private static boolean shouldZeroBoatPaddleArmRotation(class_746 player, class_1306 arm) {
        if (player == null || arm == null || PunchyConfig.disableBoatFirstPersonAnimations()) {
            return false;
        }
        return player.method_5854() instanceof class_10255 && BoatPaddleInHandRenderer.isActive(arm);
    }

    /**
     * Keeps scale and offsets and sets all three rotations to 0; null stays null.
     */
    private static ArmToolTuning.Profile zeroArmRotations(ArmToolTuning.Profile profile) {
        if (profile == null) {
            return null;
        }
        return new ArmToolTuning.Profile(profile.scale, profile.offX, profile.offY, profile.offZ, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Scales rotations by a factor limited to 0..1; offsets and scale are unchanged.
     */
    private static ArmToolTuning.Profile blendArmRotations(ArmToolTuning.Profile profile, float factor) {
        if (profile == null) {
            return null;
        }
        float clamped = class_3532.method_15363(factor, 0.0f, 1.0f);
        return new ArmToolTuning.Profile(profile.scale, profile.offX, profile.offY, profile.offZ,
                profile.rotX * clamped, profile.rotY * clamped, profile.rotZ * clamped);
    }

    /**
     * Like zeroArmRotations for item profiles, but also copies the pivot, physics mode and flags.
     * physicsSettings is copied, so the adjusted profile has its own settings object.
     */
    private static ToolTuning.Profile zeroItemRotations(ToolTuning.Profile profile) {
        if (profile == null) {
            return null;
        }
        ToolTuning.Profile adjusted = new ToolTuning.Profile(profile.scale, profile.offX, profile.offY, profile.offZ,
                0.0f, 0.0f, 0.0f, profile.pivotX, profile.pivotY, profile.pivotZ, profile.physicsMode);
        adjusted.disableSprintLateralTilt = profile.disableSprintLateralTilt;
        adjusted.keepArmTuning = profile.keepArmTuning;
        adjusted.keepTriggerArmTuning = profile.keepTriggerArmTuning;
        // Copied so changes to the adjusted profile's settings do not reach the source profile.
        if (profile.physicsSettings != null) {
            adjusted.physicsSettings = profile.physicsSettings.copy();
        }
        return adjusted;
    }

    /**
     * During the crawl or climb swim clip, rotates world against the camera pitch so the arms do
     * not swing with the view. The counter angle is the pitch limited to ±75 degrees times t.
     * Example: pitch 40 gives -40 degrees and pitch 80 gives -75. While crawling and looking down,
     * world also moves up 20 × pitch / 90 units, so pitch 45 adds 10.
     */
    private static void applyLocomotionCameraPitchDecouple(Matrix4f world, class_746 player) {
        if (world == null || player == null) {
            return;
        }
        AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        String clipName = PunchyAnimationManager.SWIM_HANDLER.isPlaying() && clip != null ? clip.getName() : null;
        boolean crawl = "crawl".equals(clipName);
        boolean climb = "climb".equals(clipName);
        if (!crawl && !climb) {
            return;
        }
        float pitch = player.method_36455();
        float absPitch = Math.abs(pitch);
        float start = crawl ? CRAWL_PITCH_START : CLIMB_PITCH_START;
        float end = crawl ? CRAWL_PITCH_END : CLIMB_PITCH_END;
        // |pitch| <= 0 returns before any rotation, since both starts are 0.
        if (absPitch <= start) {
            return;
        }
        float t;
        // With equal bounds there is no ramp and the full counter applies.
        if (end <= start) {
            t = 1.0f;
        } else {
            t = (absPitch - start) / (end - start);
        }
        t = class_3532.method_15363(t, 0.0f, 1.0f);
        float rotLimit = 75.0f;
        // 限制镜头旋转，避免出现肩摆臂过大
        float rotPitch = Math.min(absPitch, rotLimit) * Math.signum(pitch);
        // The counter angle is opposite the pitch, limited to ±75 degrees.
        float counter = -rotPitch * t;
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement == null) {
            world.rotateX((float)Math.toRadians(counter));
            return;
        }
        world.rotate((float)Math.toRadians(counter), 1.0f, 0.0f, 0.0f);
        // The crawl lift applies only when pitch is positive and a movement machine exists.
        if (crawl && pitch > 0.0f) {
            float extra = class_3532.method_15363(pitch / 90.0f, 0.0f, 1.0f);
            world.translate(0.0f, 20.0f * extra, 0.0f);
        }
    }

    /**
     * While the pose handler is in a secondary compat idle with look-down flags, counter-rotates
     * world by up to 75 degrees of downward pitch. The amount ramps from the exit angle up to the
     * enter angle. Example: exit 20, enter 60 and pitch 40 give amount 0.5 and a counter of -20
     * degrees, and the forward offset, if set, moves world by half its value along -Z.
     */
    private static void applyCompatLookDownPitchDecouple(Matrix4f world, class_746 player) {
        if (world == null || player == null) {
            return;
        }
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        if (handler == null || !handler.isSecondaryCompatIdle()) {
            return;
        }
        PunchyTuningConfig.CustomFlags flags = handler.getOverlapCustomFlags();
        if (flags == null || flags.lookDownEnter == null || flags.lookDownExit == null) {
            return;
        }
        // Both angles are limited to 0..90 degrees.
        float enter = class_3532.method_15363(flags.lookDownEnter.floatValue(), 0.0f, 90.0f);
        float exit = class_3532.method_15363(flags.lookDownExit.floatValue(), 0.0f, 90.0f);
        // The ramp needs enter above exit and above 0; otherwise nothing changes.
        if (enter <= 0.0f || enter <= exit) {
            return;
        }
        float downwardPitch = Math.max(0.0f, player.method_36455());
        // Pitch at or below exit gives amount 0 and returns.
        float amount = class_3532.method_15363((downwardPitch - exit) / (enter - exit), 0.0f, 1.0f);
        if (amount <= 0.0f) {
            return;
        }
        // The counter is limited to 75 degrees, as in the locomotion decouple.
        float counterPitch = -Math.min(downwardPitch, 75.0f) * amount;
        world.rotateX((float) Math.toRadians(counterPitch));
        // The forward offset is scaled by the same amount and applied along -Z after the rotation.
        if (flags.lookDownForwardOffset != null) {
            float forwardOffset = flags.lookDownForwardOffset.floatValue() * amount;
            world.translate(0.0f, 0.0f, -forwardOffset);
        }
    }

    /**
     * Delegates camera look motion to the movement machine unless arm physics is disabled or there
     * is no machine.
     */
    private static void applyCameraLookOffset(Matrix4f world, float partialTicks) {
        if (world == null || PunchyConfig.disableArmPhysics()) {
            return;
        }
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement == null) {
            return;
        }
        movement.applyCameraLookToRoot(world, partialTicks);
    }

    /**
     * A part's local matrix: a copy of its explicit transform when one is set, otherwise
     * translation, Z, Y, X rotations and scale from its fields. Null parts give null. The returned
     * matrix is always a new object, so callers may change it.
     */
    static Matrix4f getLocalMatrix(class_630 part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart) {
            Matrix4f explicit = ((TransformablePart) part).punchy$getExplicitTransform();
            if (explicit != null) {
                return new Matrix4f(explicit);
            }
        }
        // Z, Y, X rotation order matches the order cancelBoatPaddleLeftHandRotation inverts.
        return new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }

    /**
     * Rest-pose matrix of an arm, built from its recorded direct pose base when one exists,
     * otherwise from the current pose fields in the same order as getLocalMatrix.
     */
    private static Matrix4f getArmBaseMatrix(class_630 arm) {
        if (arm instanceof TransformablePart) {
            TransformablePart transformable = (TransformablePart) arm;
            if (transformable.punchy$hasDirectPoseBase()) {
                return new Matrix4f()
                        .translate(
                                transformable.punchy$getDirectPoseBaseX(),
                                transformable.punchy$getDirectPoseBaseY(),
                                transformable.punchy$getDirectPoseBaseZ()
                        )
                        .rotateZ(transformable.punchy$getDirectPoseBaseZRot())
                        .rotateY(transformable.punchy$getDirectPoseBaseYRot())
                        .rotateX(transformable.punchy$getDirectPoseBaseXRot())
                        .scale(
                                transformable.punchy$getDirectPoseBaseXScale(),
                                transformable.punchy$getDirectPoseBaseYScale(),
                                transformable.punchy$getDirectPoseBaseZScale()
                        );
            }
        }
        // Without a direct pose base the current fields are taken as the rest pose, so actionDelta
        // in applyGeoArmToPlayer is the explicit matrix relative to them.
        return new Matrix4f()
                .translate(arm.field_3657, arm.field_3656, arm.field_3655)
                .rotateZ(arm.field_3674)
                .rotateY(arm.field_3675)
                .rotateX(arm.field_3654)
                .scale(arm.field_37938, arm.field_37939, arm.field_37940);
    }

    /**
     * Animated translation of a part relative to its base. With an explicit transform it is the
     * translation of base⁻¹ × explicit; without one it is the offset from the direct pose base, or
     * zero when that is absent too. Non-TransformablePart parts give zero.
     */
    private static Vector3f getAnimatedTranslation(class_630 part) {
        if (part == null || !(part instanceof TransformablePart)) {
            return new Vector3f();
        }
        TransformablePart transformable = (TransformablePart) part;
        Matrix4f explicit = transformable.punchy$getExplicitTransform();
        if (explicit == null) {
            if (transformable.punchy$hasDirectPoseBase()) {
                return new Vector3f(
                        part.field_3657 - transformable.punchy$getDirectPoseBaseX(),
                        part.field_3656 - transformable.punchy$getDirectPoseBaseY(),
                        part.field_3655 - transformable.punchy$getDirectPoseBaseZ()
                );
            }
            return new Vector3f();
        }
        // Here the base comes from the current pose fields, not the direct pose base.
        Matrix4f base = new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
        // base⁻¹ × explicit removes the field pose and leaves only the animated motion.
        Matrix4f baseInv = new Matrix4f(base).invert();
        Matrix4f anim = baseInv.mul(explicit, new Matrix4f());
        return anim.getTranslation(new Vector3f());
    }

    /**
     * Like getAnimatedTranslation, but a direct pose delta is remapped as (-x, -z, -y) into item
     * axes. Example: delta (1, 2, 3) becomes (-1, -3, -2). With an explicit transform it defers to
     * getAnimatedTranslation unchanged.
     */
    private static Vector3f getAnimatedGripTranslation(class_630 part) {
        if (part == null || !(part instanceof TransformablePart)) {
            return new Vector3f();
        }
        TransformablePart transformable = (TransformablePart) part;
        Matrix4f explicit = transformable.punchy$getExplicitTransform();
        if (explicit == null && transformable.punchy$hasDirectPoseBase()) {
            Vector3f directDelta = new Vector3f(
                    part.field_3657 - transformable.punchy$getDirectPoseBaseX(),
                    part.field_3656 - transformable.punchy$getDirectPoseBaseY(),
                    part.field_3655 - transformable.punchy$getDirectPoseBaseZ()
            );
            // Same axis change as convertPivot, with all three parts negated.
            return new Vector3f(-directDelta.x, -directDelta.z, -directDelta.y);
        }
        return getAnimatedTranslation(part);
    }

    /**
     * Rotates the item by the grip's animation about pivotOffset. With a direct pose base and no
     * explicit transform, only the rotation delta from the base is used, turned into item axes.
     * Otherwise the inverse of the grip's full local rotation is used. A null grip does nothing.
     */
    private static void applyGripLocalTransform(class_4587 poseStack, class_630 geoGrip, Vector3f pivotOffset) {
        if (geoGrip == null) {
            return;
        }
        if (geoGrip instanceof TransformablePart) {
            TransformablePart transformable = (TransformablePart) geoGrip;
            // Deltas are in radians, the difference between the current pose angles and the direct
            // pose base angles.
            if (transformable.punchy$getExplicitTransform() == null && transformable.punchy$hasDirectPoseBase()) {
                float deltaX = geoGrip.field_3654 - transformable.punchy$getDirectPoseBaseXRot();
                float deltaY = geoGrip.field_3675 - transformable.punchy$getDirectPoseBaseYRot();
                float deltaZ = geoGrip.field_3674 - transformable.punchy$getDirectPoseBaseZRot();
                float pivotX = pivotOffset != null ? pivotOffset.x : 0.0f;
                float pivotY = pivotOffset != null ? pivotOffset.y : 0.0f;
                float pivotZ = pivotOffset != null ? pivotOffset.z : 0.0f;
                if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
                    poseStack.method_46416(pivotX, pivotY, pivotZ);
                }
                // The alignment is the same -90 then 180 degree pair applied near the start of
                // renderItemInHand.
                Quaternionf itemAlignment = new Quaternionf().rotateX(-(float)Math.PI / 2f).rotateY((float)Math.PI);
                // Built in Z, Y, X order to match the geo part rotation order.
                Quaternionf blockbenchRotation = new Quaternionf().rotationZYX(deltaZ, deltaY, deltaX);
                // Conjugating by the alignment expresses the geo rotation in the item's rotated
                // frame.
                Quaternionf itemRotation = new Quaternionf(itemAlignment)
                        .invert()
                        .mul(blockbenchRotation)
                        .mul(itemAlignment);
                poseStack.method_22907(itemRotation);
                if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
                    poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
                }
                return;
            }
        }
        // Fallback path: inverts the whole rotation of the grip's local matrix, not only its
        // animated part.
        Matrix4f gripLocal = getLocalMatrix(geoGrip);
        if (gripLocal == null) {
            return;
        }
        Quaternionf rot = new Quaternionf();
        // The unnormalized read keeps rotation extraction working when the matrix carries scale.
        gripLocal.getUnnormalizedRotation(rot);
        rot.invert();

        float pivotX = pivotOffset != null ? pivotOffset.x : 0.0f;
        float pivotY = pivotOffset != null ? pivotOffset.y : 0.0f;
        float pivotZ = pivotOffset != null ? pivotOffset.z : 0.0f;
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }
        poseStack.method_22907(rot);
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * Moves the item to the grip position; null means no grip and leaves the stack unchanged.
     */
    private static void applyGripTranslation(class_4587 poseStack, Vector3f gripPos) {
        if (gripPos == null) {
            return;
        }
        poseStack.method_46416(gripPos.x, gripPos.y, gripPos.z);
    }

    /**
     * Rotates the item by the profile's angles in degrees about pivot: translate to the pivot,
     * rotate, translate back. Example: pivot (0.1, 0, 0) gives +0.1, rotation, then -0.1, so the
     * point at the pivot stays put. A null profile does nothing.
     */
    private static void applyItemPreTransform(class_4587 poseStack, Vector3f pivot, ToolTuning.Profile tuning, boolean legacyOrder) {
        if (tuning == null) {
            return;
        }
        float rotX = tuning.rotX;
        float rotY = tuning.rotY;
        float rotZ = tuning.rotZ;
        float pivotX = pivot != null ? pivot.x : 0.0f;
        float pivotY = pivot != null ? pivot.y : 0.0f;
        float pivotZ = pivot != null ? pivot.z : 0.0f;
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }

        // Legacy order is Z, X, Y; the default is X, Y, Z. The same angles give different results
        // in the two orders.
        if (legacyOrder) {
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(rotY));
        } else {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(rotY));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
        }
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * Adds the profile offset to the side base. Example: a right arm with zero offsets moves
     * (-0.04, -0.03, -0.02).
     */
    private static void applyItemTranslation(class_4587 poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return;
        }
        float itemBaseX = isLeft ? ITEM_BASE_OFFSET_X_LEFT : ITEM_BASE_OFFSET_X_RIGHT;
        poseStack.method_46416(tuning.offX + itemBaseX, tuning.offY + PIVOT_ITEM_COMP_Y + ITEM_BASE_OFFSET_Y, tuning.offZ + ITEM_BASE_OFFSET_Z);
    }

    /**
     * Uses the grip part's scale, falling back to the item part's, and (1, 1, 1) when neither
     * exists.
     */
    private static Vector3f getGeoItemScale(class_630 geoGrip, class_630 geoItem) {
        class_630 source = geoGrip != null ? geoGrip : geoItem;
        if (source == null) {
            return new Vector3f(1.0f, 1.0f, 1.0f);
        }
        Matrix4f local = getLocalMatrix(source);
        if (local == null) {
            return new Vector3f(1.0f, 1.0f, 1.0f);
        }
        return getScaleFromMatrix(local);
    }

    private static void applyGeoItemScale(class_4587 poseStack, class_630 geoGrip, class_630 geoItem) {
        Vector3f scale = getGeoItemScale(geoGrip, geoItem);
        poseStack.method_22905(scale.x, scale.y, scale.z);
    }

    /**
     * Scale as the lengths of the first three columns. This ignores rotation and drops sign, so a
     * mirrored axis reads as positive. Example: scale 2 rotated 90 degrees still reads 2.
     */
    private static Vector3f getScaleFromMatrix(Matrix4f matrix) {
        Vector3f x = new Vector3f(matrix.m00(), matrix.m01(), matrix.m02());
        Vector3f y = new Vector3f(matrix.m10(), matrix.m11(), matrix.m12());
        Vector3f z = new Vector3f(matrix.m20(), matrix.m21(), matrix.m22());
        return new Vector3f(x.length(), y.length(), z.length());
    }

    /**
     * Freeze progress as (ticksFrozen + partial) / required, limited to 0..1. Example: 70 frozen
     * of 140 required at partial 0.5 gives about 0.504. Zero frozen ticks or a required count of
     * zero or less give 0.
     */
    private static float getFreezeProgress(class_742 player, float partialTicks) {
        if (player == null) return 0.0f;
        int ticksFrozen = player.method_32312();
        if (ticksFrozen <= 0) return 0.0f;
        int required = player.method_32315();
        if (required <= 0) return 0.0f;
        float progress = ((float)ticksFrozen + partialTicks) / (float)required;
        return class_3532.method_15363(progress, 0.0f, 1.0f);
    }

    private static float smoothStep(float edge0, float edge1, float x) {
        float t = class_3532.method_15363((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * Draws the freeze voxel overlay on one arm. The first 24 ticks of freezing show nothing, and
     * progress is then counted from that point. Progress below 0.33 uses stage 1, below 0.66 stage
     * 2, and stage 3 otherwise. Example: 80 frozen of 140 required gives (80 - 24) / 140 = 0.4,
     * stage 2.
     */
    private static void renderFreezeOverlay(class_630 armPart, boolean isLeft, boolean slim, class_4587 poseStack, class_11659 buffer, int combinedLight, class_742 player, float partialTicks) {
        if (!PunchyConfig.enableFreezeArmOverlay()) return;
        float progress = getFreezeProgress(player, partialTicks);
        if (player != null) {
            // Delay in ticks before the overlay appears.
            float delayTicks = 24.0f;
            if (player.method_32312() + partialTicks < delayTicks) {
                return;
            }
            int required = player.method_32315();
            if (required > 0) {
                // The delayed progress replaces the undelayed value whenever required is positive.
                float delayed = ((float)player.method_32312() + partialTicks - delayTicks) / (float)required;
                progress = class_3532.method_15363(delayed, 0.0f, 1.0f);
            }
        }
        if (progress <= 0.0f) return;
        float a1;
        float a2;
        float a3;
        // a1, a2 and a3 only select the texture; only one of them is ever 1.
        if (progress < 0.33f) {
            a1 = 1.0f; a2 = 0.0f; a3 = 0.0f;
        } else if (progress < 0.66f) {
            a1 = 0.0f; a2 = 1.0f; a3 = 0.0f;
        } else {
            a1 = 0.0f; a2 = 0.0f; a3 = 1.0f;
        }
        // Picks the highest active stage.
        class_2960 tex = a3 > 0.0f ? FREEZE_ARM_STAGE_3 : (a2 > 0.0f ? FREEZE_ARM_STAGE_2 : FREEZE_ARM_STAGE_1);
        submitOverlayLayer3d(armPart, poseStack, buffer, combinedLight, tex, isLeft, slim);
    }

    /**
     * Draws the mud voxel overlay for this arm's stage from MudStateMachine, using the freeze mask
     * layout and thickness. Stage 0 or less draws nothing.
     */
    private static void renderMudOverlay(class_630 armPart, boolean isLeft, boolean slim, class_4587 poseStack, class_11659 buffer, int combinedLight) {
        if (!PunchyConfig.enableMud()) return;
        int stage = MudStateMachine.getStageForArm(isLeft ? class_1306.field_6182 : class_1306.field_6183);
        if (stage <= 0) return;
        // Stages above 2 share the third texture.
        class_2960 tex = stage == 1 ? MUD_ARM_STAGE_1 : (stage == 2 ? MUD_ARM_STAGE_2 : MUD_ARM_STAGE_3);
        submitOverlayLayer3d(armPart, poseStack, buffer, combinedLight, tex, isLeft, slim);
    }

    /**
     * Draws the sweat voxel overlay from a single stage shared by both arms, faded by
     * SweatStateMachine's alpha and drawn translucent with the thin, inset sweat voxels. Stage 0
     * or less, or alpha 0 or less, draws nothing.
     */
    private static void renderSweatOverlay(class_630 armPart, boolean isLeft, boolean slim, class_4587 poseStack, class_11659 buffer, int combinedLight) {
        if (!PunchyConfig.enableSweat()) return;
        int stage = SweatStateMachine.getStage();
        if (stage <= 0) return;
        class_2960 tex;
        switch (stage) {
            case 1:
                tex = SWEAT_ARM_STAGE_1;
                break;
            case 2:
                tex = SWEAT_ARM_STAGE_2;
                break;
            case 3:
                tex = SWEAT_ARM_STAGE_3;
                break;
            default:
                tex = SWEAT_ARM_STAGE_4;
                break;
        }
        // Alpha is read after the texture choice and applies the same to every voxel.
        float alpha = SweatStateMachine.getFadeAlpha();
        if (alpha <= 0.0f) return;
        OverlayVoxelMask mask = getSweatMask(tex, isLeft);
        submitOverlayLayer3dWithMask(armPart, poseStack, buffer, combinedLight, tex, mask, isLeft, slim, SWEAT_VOXEL_THICKNESS, SWEAT_PIXEL_SCALE_X, SWEAT_PIXEL_SCALE_Y, true, alpha);
    }

    /**
     * Tints the burn texture over the whole arm part with the arm's burn fade as alpha. Near-zero
     * amounts draw nothing. Example: amount 0.5 gives alpha 127 and colour 0x7FFFFFFF.
     */
    private static void renderLavaHandOverlay(class_630 armPart, class_4587 poseStack, class_11659 buffer, int combinedLight, class_742 player, class_1306 arm, float partialTicks) {
        if (player == null || arm == null) return;
        if (!PunchyConfig.enableBurn()) return;
        class_1799 stack = getStackForArm(player, arm);
        float burnAmount = updateBurnFade(player, arm, stack, partialTicks);
        if (burnAmount <= 0.001f) return;
        // The amount goes to 0..255 and into the top byte over white.
        int alpha = class_3532.method_15340((int) (burnAmount * 255.0f), 0, 255);
        int color = (alpha << 24) | 0xFFFFFF;
        class_2960 burnTex = resolveBurnOverlayTexture(player);
        // Order slot 1 keeps the overlay after the arm submission.
        buffer.method_73529(1).method_73494(armPart, poseStack, class_12249.method_76000(burnTex), combinedLight, class_4608.field_21444, (class_1058)null, false, false, color, null, 0);
    }

    /**
     * Chooses the legacy burn texture for skins at most 32 pixels tall, reading the height once
     * per skin id. A null player or texture id uses the standard overlay.
     */
    private static class_2960 resolveBurnOverlayTexture(class_742 player) {
        if (player == null) {
            return BURN_ARM_HAND_OVERLAY;
        }
        class_2960 skinId = getPlayerTexture(player);
        if (skinId == null) {
            return BURN_ARM_HAND_OVERLAY;
        }
        Integer cachedHeight = SKIN_HEIGHT_CACHE.get(skinId);
        if (cachedHeight == null) {
            cachedHeight = readTextureHeight(skinId);
            SKIN_HEIGHT_CACHE.put(skinId, cachedHeight);
        }
        // An unreadable height counts as a modern skin.
        return (cachedHeight != null && cachedHeight <= 32) ? BURN_ARM_HAND_OVERLAY_LEGACY : BURN_ARM_HAND_OVERLAY;
    }

    /**
     * Height of a resource texture, or null when the resource is missing or cannot be read;
     * try-with-resources closes both the stream and the image.
     */
    private static Integer readTextureHeight(class_2960 texture) {
        class_3300 manager = class_310.method_1551().method_1478();
        Optional<class_3298> res = manager.method_14486(texture);
        if (res.isEmpty()) {
            return null;
        }
        // The whole image is decoded just to read its height.
        try (InputStream stream = res.get().method_14482(); class_1011 image = class_1011.method_4309(stream)) {
            return image.method_4323();
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Freeze and mud overlays: full-size opaque voxels with the freeze mask and thickness.
     */
    private static void submitOverlayLayer3d(class_630 armPart, class_4587 poseStack, class_11659 buffer, int combinedLight, class_2960 texture, boolean isLeft, boolean slim) {
        OverlayVoxelMask mask = getFreezeMask(texture, isLeft);
        submitOverlayLayer3dWithMask(armPart, poseStack, buffer, combinedLight, texture, mask, isLeft, slim, FREEZE_VOXEL_THICKNESS, 1.0f, 1.0f, false, 1.0f);
    }

    /**
     * Uses a top band of 6 pixels: row 0 of the mask sits 6 pixels down the arm part.
     */
    private static void submitOverlayLayer3dWithMask(class_630 armPart, class_4587 poseStack, class_11659 buffer, int combinedLight, class_2960 texture, OverlayVoxelMask mask, boolean isLeft, boolean slim, float thickness, float pixelScaleX, float pixelScaleY, boolean translucent, float alpha) {
        submitOverlayLayer3dWithMask(armPart, poseStack, buffer, combinedLight, texture, mask, isLeft, slim, thickness, pixelScaleX, pixelScaleY, translucent, alpha, 6.0f);
    }

    /**
     * Turns a pixel mask into a voxel shell around the arm. Each mask column chooses a face (x /
     * 4) and a position on it (x % 4), and each row steps 1 pixel down from yBandMin. Face 0 sits
     * at +X, 1 at -Z, 2 at -X and 3 at +Z, each pushed out by thickness. Example: right non-slim
     * arm, pixel (5, 2), thickness 0.45: face 1, x from -2 to -1, y from 8 to 9, z from -2.45 to
     * -2.
     */
    private static void submitOverlayLayer3dWithMask(class_630 armPart, class_4587 poseStack, class_11659 buffer, int combinedLight, class_2960 texture, OverlayVoxelMask mask, boolean isLeft, boolean slim, float thickness, float pixelScaleX, float pixelScaleY, boolean translucent, float alpha, float yBandMin) {
        if (mask == null || mask.pixels.isEmpty()) return;
        // Arm box in model pixels: 4 wide or 3 for slim, with x starting at -1 for the left arm
        // and -3 or -2 for the right, and z from -2 to 2.
        float width = slim ? 3.0f : 4.0f;
        float xMin = isLeft ? -1.0f : (slim ? -2.0f : -3.0f);
        float xMax = xMin + width;
        float zMin = -2.0f;
        float zMax = 2.0f;
        float pxW = 1.0f;
        float pxH = 1.0f;
        float pxD = thickness;

        poseStack.method_22903();
        armPart.method_22703(poseStack);
        // Scaling by 1/16 after the part transform makes one unit equal one model pixel.
        poseStack.method_22905(0.0625f, 0.0625f, 0.0625f);
        // Translucent overlays such as sweat use a different render type from the opaque freeze
        // and mud ones.
        buffer.method_73483(poseStack, translucent ? class_12249.method_76000(texture) : class_12249.method_75994(texture), (pose, consumer) -> {
            for (OverlayVoxelMask.Pixel p : mask.pixels) {
                // seg 0 to 3 picks the face, segX 0 to 3 the column on it.
                int seg = p.x / 4;
                int segX = p.x % 4;
                // On slim arms, pixels in rows 0, 1 and 3 of faces 1 and 3 are dropped.
                if (slim && (seg == 1 || seg == 3) && (p.y == 0 || p.y == 3 || p.y == 1)) {
                    continue;
                }
                // Rows go down the arm from yBandMin, one pixel each.
                float y0 = yBandMin + p.y * pxH;
                float y1 = y0 + pxH;
                float x0, x1, z0, z1;
                // Edge columns stretch by the thickness so neighbouring faces meet at the corners
                // without a gap.
                float overlap = pxD;
                if (seg == 0) {
                    z0 = zMin + segX * pxW;
                    z1 = z0 + pxW;
                    x0 = xMax;
                    x1 = xMax + pxD;
                    if (segX == 0) z0 -= overlap;
                    if (segX == 3) z1 += overlap;
                } else if (seg == 1) {
                    x0 = xMin + segX * pxW;
                    x1 = x0 + pxW;
                    z0 = zMin - pxD;
                    z1 = zMin;
                    if (segX == 0) x0 -= overlap;
                    if (segX == 3) x1 += overlap;
                } else if (seg == 2) {
                    z0 = zMin + segX * pxW;
                    z1 = z0 + pxW;
                    x0 = xMin - pxD;
                    x1 = xMin;
                    if (segX == 0) z0 -= overlap;
                    if (segX == 3) z1 += overlap;
                } else {
                    x0 = xMin + segX * pxW;
                    x1 = x0 + pxW;
                    z0 = zMax;
                    z1 = zMax + pxD;
                    if (segX == 0) x0 -= overlap;
                    if (segX == 3) x1 += overlap;
                }

                // Shrinks each voxel about its centre on the face plane. Example: sweat scales
                // give insets of 0.175 and 0.425, leaving voxels 0.65 wide and 0.15 tall.
                if (pixelScaleX < 1.0f || pixelScaleY < 1.0f) {
                    float insetX = (1.0f - pixelScaleX) * 0.5f;
                    float insetY = (1.0f - pixelScaleY) * 0.5f;
                    if (seg == 0 || seg == 2) {
                        z0 += insetX * pxW;
                        z1 -= insetX * pxW;
                        y0 += insetY * pxH;
                        y1 -= insetY * pxH;
                    } else {
                        x0 += insetX * pxW;
                        x1 -= insetX * pxW;
                        y0 += insetY * pxH;
                        y1 -= insetY * pxH;
                    }
                }

                renderVoxel(pose, consumer, x0, x1, y0, y1, z0, z1, p.u0, p.v0, p.u1, p.v1, combinedLight, alpha);
            }
        });
        poseStack.method_22909();
    }

    private static void renderVoxel(class_4587.class_4665 pose, class_4588 consumer, float x0, float x1, float y0, float y1, float z0, float z1, float u0, float v0, float u1, float v1, int packedLight) {
        addVertex(pose, consumer, x0, y1, z0, u0, v0, packedLight, 0.0f, 1.0f, 0.0f);
        addVertex(pose, consumer, x1, y1, z0, u1, v0, packedLight, 0.0f, 1.0f, 0.0f);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0f, 1.0f, 0.0f);
        addVertex(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0f, 1.0f, 0.0f);

        addVertex(pose, consumer, x0, y0, z1, u0, v1, packedLight, 0.0f, -1.0f, 0.0f);
        addVertex(pose, consumer, x1, y0, z1, u1, v1, packedLight, 0.0f, -1.0f, 0.0f);
        addVertex(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0f, -1.0f, 0.0f);
        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0f, -1.0f, 0.0f);

        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0f, 0.0f, -1.0f);
        addVertex(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0f, 0.0f, -1.0f);
        addVertex(pose, consumer, x1, y1, z0, u1, v1, packedLight, 0.0f, 0.0f, -1.0f);
        addVertex(pose, consumer, x0, y1, z0, u0, v1, packedLight, 0.0f, 0.0f, -1.0f);

        addVertex(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0f, 0.0f, 1.0f);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0f, 0.0f, 1.0f);
        addVertex(pose, consumer, x1, y0, z1, u1, v0, packedLight, 0.0f, 0.0f, 1.0f);
        addVertex(pose, consumer, x0, y0, z1, u0, v0, packedLight, 0.0f, 0.0f, 1.0f);

        addVertex(pose, consumer, x0, y0, z1, u0, v1, packedLight, -1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x0, y1, z1, u1, v1, packedLight, -1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x0, y1, z0, u1, v0, packedLight, -1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, -1.0f, 0.0f, 0.0f);

        addVertex(pose, consumer, x1, y0, z0, u0, v0, packedLight, 1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x1, y1, z0, u1, v0, packedLight, 1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 1.0f, 0.0f, 0.0f);
        addVertex(pose, consumer, x1, y0, z1, u0, v1, packedLight, 1.0f, 0.0f, 0.0f);
    }

    /**
     * Writes a box as six quads of four vertices, each with a white tint, the given alpha and an
     * outward normal; every face uses the same pixel's UV rectangle.
     */
    private static void renderVoxel(class_4587.class_4665 pose, class_4588 consumer, float x0, float x1, float y0, float y1, float z0, float z1, float u0, float v0, float u1, float v1, int packedLight, float alpha) {
        // White tint + per-voxel alpha
        addVertexAlpha(pose, consumer, x0, y1, z0, u0, v0, packedLight, 0.0f, 1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v0, packedLight, 0.0f, 1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0f, 1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0f, 1.0f, 0.0f, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v1, packedLight, 0.0f, -1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u1, v1, packedLight, 0.0f, -1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0f, -1.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0f, -1.0f, 0.0f, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0f, 0.0f, -1.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0f, 0.0f, -1.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v1, packedLight, 0.0f, 0.0f, -1.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z0, u0, v1, packedLight, 0.0f, 0.0f, -1.0f, alpha);

        addVertexAlpha(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0f, 0.0f, 1.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0f, 0.0f, 1.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u1, v0, packedLight, 0.0f, 0.0f, 1.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v0, packedLight, 0.0f, 0.0f, 1.0f, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v1, packedLight, -1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z1, u1, v1, packedLight, -1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z0, u1, v0, packedLight, -1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, -1.0f, 0.0f, 0.0f, alpha);

        addVertexAlpha(pose, consumer, x1, y0, z0, u0, v0, packedLight, 1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v0, packedLight, 1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 1.0f, 0.0f, 0.0f, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u0, v1, packedLight, 1.0f, 0.0f, 0.0f, alpha);
    }

    private static void addVertex(class_4587.class_4665 pose, class_4588 consumer, float x, float y, float z, float u, float v, int packedLight, float nx, float ny, float nz) {
        consumer.method_22918(pose.method_23761(), x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(packedLight).method_60831(pose, nx, ny, nz);
    }

    /**
     * Alpha from 0..1 becomes 0..255, so 0.5 gives 127.
     */
    private static void addVertexAlpha(class_4587.class_4665 pose, class_4588 consumer, float x, float y, float z, float u, float v, int packedLight, float nx, float ny, float nz, float alpha) {
        int a = class_3532.method_15340((int)(alpha * 255.0f), 0, 255);
        consumer.method_22918(pose.method_23761(), x, y, z).method_1336(255, 255, 255, a).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(packedLight).method_60831(pose, nx, ny, nz);
    }

    /**
     * Freeze and mud share this layout and the "freeze" cache prefix.
     */
    private static OverlayVoxelMask getFreezeMask(class_2960 texture, boolean isLeft) {
        return getOverlayMask(texture, isLeft, "freeze", FREEZE_TIP_RIGHT_U0, FREEZE_TIP_RIGHT_V0, FREEZE_TIP_LEFT_U0, FREEZE_TIP_LEFT_V0, FREEZE_TIP_W, FREEZE_TIP_H);
    }

    private static OverlayVoxelMask getSweatMask(class_2960 texture, boolean isLeft) {
        return getOverlayMask(texture, isLeft, "sweat", SWEAT_TIP_RIGHT_U0, SWEAT_TIP_V0, SWEAT_TIP_LEFT_U0, SWEAT_TIP_V0, SWEAT_TIP_W, SWEAT_TIP_H);
    }

    /**
     * Reads the width by height rectangle at the side's origin and keeps each pixel with nonzero
     * alpha as a voxel with normalized UVs. Masks are cached per prefix, texture and side; a
     * missing resource or failed read returns null, which draws nothing.
     */
    private static OverlayVoxelMask getOverlayMask(class_2960 texture, boolean isLeft, String prefix, int rightU0, int rightV0, int leftU0, int leftV0, int width, int height) {
        // The side is part of the key because the two sides read different rectangles.
        String key = prefix + ":" + texture + ":" + (isLeft ? "L" : "R");
        OverlayVoxelMask cached = OVERLAY_MASK_CACHE.get(key);
        if (cached != null) return cached;

        class_3300 manager = class_310.method_1551().method_1478();
        Optional<class_3298> res = manager.method_14486(texture);
        // Missing resources are not cached, so they are looked up again on the next call.
        if (res.isEmpty()) return null;
        try (InputStream stream = res.get().method_14482(); class_1011 image = class_1011.method_4309(stream)) {
            int w = image.method_4307();
            int h = image.method_4323();

            List<OverlayVoxelMask.Pixel> pixels = new ArrayList<>();
            int u0 = isLeft ? leftU0 : rightU0;
            int v0 = isLeft ? leftV0 : rightV0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The alpha is the top byte of the packed value; fully clear pixels make no
                    // voxel.
                    int argb = image.method_61940(u0 + x, v0 + y);
                    int a = (argb >> 24) & 0xFF;
                    if (a <= 0) continue;
                    // UVs cover exactly one texel. Example: on a 64-wide image, column 40 gives u
                    // from 0.625 to 0.640625.
                    float uA = (float)(u0 + x) / (float)w;
                    float vA = (float)(v0 + y) / (float)h;
                    float uB = (float)(u0 + x + 1) / (float)w;
                    float vB = (float)(v0 + y + 1) / (float)h;
                    pixels.add(new OverlayVoxelMask.Pixel(x, y, uA, vA, uB, vB));
                }
            }
            OverlayVoxelMask mask = new OverlayVoxelMask(pixels);
            OVERLAY_MASK_CACHE.put(key, mask);
            return mask;
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Mask pixels in strip coordinates, with the UV rectangle of each.
     */
    private record OverlayVoxelMask(List<Pixel> pixels) {
        private record Pixel(int x, int y, float u0, float v0, float u1, float v1) {}
    }

    /**
     * Shakes the pose stack by freeze progress with sine waves of different frequencies and phases
     * on each axis. The Y translation is 0.6 of the others, and rotations are about X and Z only.
     * Time is player.field_6012 plus partial ticks, so the shake is smooth between ticks.
     */
    private static void applyFreezeShake(class_4587 poseStack, class_742 player, float partialTicks) {
        if (!PunchyConfig.enableFreezeShake()) return;
        float progress = getFreezeProgress(player, partialTicks);
        if (progress <= 0.0f) return;
        float time = (float)player.field_6012 + partialTicks;
        float translateAmp = FREEZE_SHAKE_TRANSLATION * progress;
        float rotAmp = FREEZE_SHAKE_ROTATION_DEG * progress;
        // Unrelated frequencies keep the three axes from moving in step.
        float offsetX = class_3532.method_15374(time * 3.2f) * translateAmp;
        float offsetY = class_3532.method_15374(time * 4.6f + 1.7f) * translateAmp * 0.6f;
        float offsetZ = class_3532.method_15374(time * 2.4f + 2.1f) * translateAmp;
        poseStack.method_46416(offsetX, offsetY, offsetZ);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(time * 5.1f) * rotAmp));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(time * 4.3f + 0.5f) * rotAmp));
    }

    /**
     * Draws one arm in a fixed order: slim shift, mesh offsets, freeze shake, the skin arm, then
     * burn, freeze, mud and sweat overlays. Flames on top follow while player.method_5809 is true.
     * All of it is inside one push and pop, so the shifts never reach the other arm.
     */
    private static void renderArm(class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int combinedLight, class_2960 texture, boolean slim, float partialTicks) {
        class_630 armPart = arm == class_1306.field_6182 ? playerModel.field_27433 : playerModel.field_3401;
        boolean isLeft = arm == class_1306.field_6182;

        poseStack.method_22903();

        // Slim arms move half a pixel sideways, outward by side.
        if (slim) {
            poseStack.method_46416((isLeft ? 1.0f : -1.0f) * 0.5f / 16.0f, 0, 0);
        }
        applyArmMeshOffsets(poseStack, isLeft);
        // Shake comes after the mesh offsets, so overlays shake with the arm.
        applyFreezeShake(poseStack, player, partialTicks);
        // Drawn with the explicit matrix set in applyGeoArmToPlayer.
        buffer.method_73491(armPart, poseStack, class_12249.method_76000(texture), combinedLight, class_4608.field_21444, (class_1058)null);
        // Overlays share the arm's pose, so they follow the shake and mesh offsets.
        renderLavaHandOverlay(armPart, poseStack, buffer, combinedLight, player, isLeft ? class_1306.field_6182 : class_1306.field_6183, partialTicks);
        renderFreezeOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight, player, partialTicks);
        renderMudOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight);
        renderSweatOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight);

        // Flames use the arm part's transform and are skipped when enhanced fire effects are
        // disabled.
        if (player.method_5809()) {
            poseStack.method_22903();
            armPart.method_22703(poseStack);
            if (!PunchyConfig.disableEnhancedFireArmEffects()) {
                renderFlameOnArm(poseStack, buffer);
            }
            poseStack.method_22909();
        }

        poseStack.method_22909();
    }

    // 清空显式变换
    private static void clearExplicitTransform(class_630 part) {
        if (part == null) {
            return;
        }
        if (!(part instanceof TransformablePart)) {
            return;
        }
        ((TransformablePart) part).punchy$setExplicitTransform(null);
    }

    /**
     * Resets pose and clears both the explicit transform and the direct pose base, so the camera
     * parts start each frame from their defaults.
     */
    private static void resetCameraAnimationPose(class_630 part) {
        if (part == null) {
            return;
        }
        part.method_41923();
        if (part instanceof TransformablePart) {
            ((TransformablePart) part).punchy$setExplicitTransform(null);
            ((TransformablePart) part).punchy$clearDirectPoseBase();
        }
    }

    /**
     * Draws one held item. The item is moved into hand space, then to the grip with its animation,
     * and scaled by geo and profile. Profile rotation and pendulum physics are applied about the
     * pivot, then the offset. The first matching renderer draws it: paddle, boat, minecart, chest,
     * block entity, pack models, map, or vanilla. Each path pops the pose stack before returning.
     */
    private static void renderItemInHand(class_759 handRenderer, class_591 playerModel, class_10055 renderState, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int combinedLight, Matrix4f rootWorld, class_630 geoArm, class_630 geoItem, class_630 geoGrip, float partialTicks) {
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        class_1268 interactionHand = resolveHand(player, arm);
        // The offhand uses the real offhand stack while it is being used, otherwise the visual
        // offhand stack; the main hand uses the main-hand stack.
        class_1799 baseStack = interactionHand == class_1268.field_5810
                ? (player.method_6115() && player.method_6058() == class_1268.field_5810
                ? player.method_6079()
                : HandEquipStateMachine.getVisualOffhandStack(player))
                : player.method_6047();
        class_1799 stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        boolean isLeft = arm == class_1306.field_6182;
        boolean isSlimeBlock = stack.method_31574(class_1802.field_8828);
        boolean isSlimeBall = stack.method_31574(class_1802.field_8777);
        // Items whose custom model is disabled by config use the BLOCK profile instead of their
        // own kind.
        boolean forceBlockTuning = shouldForceBlockTuning(stack);
        VanillaFirstPersonItemLayer.ToolKind kind = forceBlockTuning
                ? VanillaFirstPersonItemLayer.ToolKind.BLOCK
                : ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        ToolTuning.Profile tuning = forceBlockTuning
                ? ToolTuning.get(VanillaFirstPersonItemLayer.ToolKind.BLOCK, isLeft)
                : ToolTuning.resolveProfile(stack, kind, isLeft);
        // A burning empty main hand drops item rotations too, matching the arm tuning.
        if (shouldResetBurningEmptyMainHandTuning(player, arm, baseStack)) {
            tuning = zeroItemRotations(tuning);
        }

        poseStack.method_22903();
        // playerModel.method_72859 with the render state and arm moves the stack into the arm's
        // space before the item adjustments.
        playerModel.method_72859(renderState, arm, poseStack);
        applyFreezeShake(poseStack, player, partialTicks);
        if (!PunchyConfig.disableNativeItemPhysics()) {
            ShieldImpactPhysics.get().applyTo(poseStack, arm, partialTicks);
        }
        // Rotates into item axes; applyGripLocalTransform undoes this same pair when converting
        // geo rotations.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        boolean hasSlimeBonePhysics = BedrockItemSystem.get().hasSlimeBonePhysics(stack);
        // Slime hand state is reset whenever the item has no slime physics, so it does not carry
        // over to the next slime item.
        if (!isSlimeBall && !isSlimeBlock && !hasSlimeBonePhysics && !PunchyConfig.disableNativeItemPhysics()) {
            SlimeInHandPhysics.get().resetHand(interactionHand);
        }
        float side = isLeft ? -1.0f : 1.0f;
        // Fixed hand-space origin: one pixel sideways by side, then 0.125 up and 0.625 back.
        poseStack.method_46416(side / 16.0f, 0.125f, -0.625f);

        // The paddle renderer draws in hand space and, when it succeeds, replaces the item
        // entirely.
        if (!PunchyConfig.disableBoatFirstPersonAnimations()
                && BoatPaddleInHandRenderer.isActive(arm)
                && player.method_5854() instanceof class_10255) {
            class_10255 boat = (class_10255) player.method_5854();
            if (arm == class_1306.field_6182) {
                // Only the left arm cancels its model rotation before the paddle is drawn.
                cancelBoatPaddleLeftHandRotation(playerModel, poseStack);
            }
            if (BoatPaddleInHandRenderer.renderInHandSpace(player, boat, arm, poseStack, buffer, combinedLight, partialTicks)) {
                poseStack.method_22909();
                return;
            }
        }

        // Empty hands stop here, so only a paddle can draw on an empty hand.
        if (stack.method_7960()) {
            poseStack.method_22909();
            return;
        }

        // Grip position comes from the Bedrock pivots in units of 1/16.
        Vector3f gripPos = geoGrip != null ? getGripPos(geoGrip, geoItem, isLeft) : null;
        // 再把 grip 的动画位移带进来。
        if (geoGrip != null && gripPos != null) {
            // Animated grip motion is in pixels, so it is divided by 16 like the pivot.
            Vector3f animPos = getAnimatedGripTranslation(geoGrip).mul(1f / 16f);
            gripPos = new Vector3f(gripPos).add(animPos);
        }
        applyGripTranslation(poseStack, gripPos);
        // tuningPivot is the profile's raw pivot; pivotFull adds the side base offsets.
        Vector3f tuningPivot = new Vector3f();
        Vector3f pivotFull = new Vector3f();
        if (tuning != null) {
            tuningPivot.set(tuning.pivotX, tuning.pivotY, tuning.pivotZ);
            pivotFull = getTuningPivot(tuning, isLeft);
        }

        // The grip animation rotates about the full pivot.
        applyGripLocalTransform(poseStack, geoGrip, pivotFull);

        // 把 grip 当作局部坐标系，并应用 Bedrock 缩放层。
        Vector3f geoScale = getGeoItemScale(geoGrip, geoItem);
        poseStack.method_22905(geoScale.x, geoScale.y, geoScale.z);

        // 应用 JSON 缩放。
         if (tuning != null && tuning.scale != 1.0f) {
             poseStack.method_22905(tuning.scale, tuning.scale, tuning.scale);
         }

        // Move to the tuning pivot.
         if (tuningPivot.x != 0.0f || tuningPivot.y != 0.0f || tuningPivot.z != 0.0f) {
             poseStack.method_46416(tuningPivot.x, tuningPivot.y, tuningPivot.z);
         }

        // After moving by the raw pivot, markerPivot is the remaining base offset to the full
        // pivot; for a right arm this is (-0.04, -0.14, 0.11).
        Vector3f markerPivot = new Vector3f(pivotFull).sub(tuningPivot);

        if (tuning != null) {
            // Nested push so the pivot marker and the held-pivot record do not move the item.
            poseStack.method_22903();
            poseStack.method_46416(markerPivot.x, markerPivot.y, markerPivot.z);
            // Block entity rendering reads this held pivot later in the same call.
            InHandBlockEntityRenderer.updateHeldPivot(player, arm, poseStack);
            boolean showWorkbenchPivot = TuningWorkbenchScreen.shouldRenderPivotMarker();
            // The debug stack is drawn at one tenth of the geo scale at the pivot.
            if (PunchyDebug.DEBUG_POSITION_ENABLED || showWorkbenchPivot) {
                poseStack.method_22905(geoScale.x * 0.1f, geoScale.y * 0.1f, geoScale.z * 0.1f);
                handRenderer.method_3233(player, DEBUG_PIVOT_STACK, class_811.field_4319, poseStack, buffer, combinedLight);
            }
            if (showWorkbenchPivot) {
                renderPivotMarker(buffer, poseStack);
            }
            poseStack.method_22909();
        }

        // Chest stacks and items field_8249 and field_8105 rotate in the legacy Z, X, Y order.
        boolean legacyRotationOrder = ChestInHandRenderer.isChestStack(stack)
                || stack.method_31574(class_1802.field_8249)
                || stack.method_31574(class_1802.field_8105);
        // With hand-space physics, pendulum motion applies before the profile rotation, so it
        // swings in hand axes; otherwise it applies after, in the rotated item axes. handSpace
        // counts as true unless it is Boolean.FALSE.
        boolean pendulumHandSpace = tuning != null
                && tuning.physicsMode != null
                && tuning.physicsMode != ToolTuning.PhysicsMode.NONE
                && (tuning.physicsSettings == null
                || !Boolean.FALSE.equals(tuning.physicsSettings.handSpace));
        // The pose handler or the riding timeline can switch pendulum motion off for this arm.
        boolean disablePendulumByAnimation = PunchyAnimationManager.POSE_HANDLER.isPendulumDisabled(partialTicks, arm)
                || PunchyClient.getHorseRidingStateMachine().isTimelineEffectActive("disable_arm_tuning", partialTicks);
        // Snapshot before any physics, used to work out how much the physics moved the item.
        Matrix4f baseBeforeItem = new Matrix4f(poseStack.method_23760().method_23761());
        Matrix4f finalPose = null;
        if (pendulumHandSpace) {
            if (!PunchyConfig.disableNativeItemPhysics() && !disablePendulumByAnimation) {
                PendulumPhysics.get().applyTo(
                        poseStack,
                        tuning.physicsMode,
                        markerPivot,
                        tuning.physicsSettings,
                        arm,
                        partialTicks
                );
            }
            applyItemPreTransform(poseStack, markerPivot, tuning, legacyRotationOrder);
        } else {
            applyItemPreTransform(poseStack, markerPivot, tuning, legacyRotationOrder);
            if (!PunchyConfig.disableNativeItemPhysics() && !disablePendulumByAnimation) {
                PendulumPhysics.get().applyTo(
                        poseStack,
                        tuning.physicsMode,
                        markerPivot,
                        tuning.physicsSettings,
                        arm,
                        partialTicks
                );
            }
        }
        // The profile offset applies after rotation and physics, so it moves in the rotated frame.
        applyItemTranslation(poseStack, tuning, isLeft);

        // Slime physics replaces finalPose only when native item physics is on.
        if (isSlimeBall) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBall(poseStack, interactionHand, partialTicks);
                finalPose = new Matrix4f(poseStack.method_23760().method_23761());
            }
        } else if (isSlimeBlock) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBlock(poseStack, interactionHand, partialTicks);
                finalPose = new Matrix4f(poseStack.method_23760().method_23761());
            }
        }
        // Without slime physics, finalPose is the pose after the profile translation.
        if (finalPose == null) {
            finalPose = new Matrix4f(poseStack.method_23760().method_23761());
        }

        // Right and left arms use different display contexts.
        class_811 context = arm == class_1306.field_6183 ? class_811.field_4320 : class_811.field_4323;
        // Boat and minecart renderers are tried only when their models are enabled; a false result
        // falls through to the next renderer.
        if (!PunchyConfig.disableBoatMinecartRaftModels()) {
            if (BoatInHandRenderer.isBoatStack(stack)) {
                if (BoatInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight, null)) {
                    poseStack.method_22909();
                    return;
                }
            }
            if (MinecartInHandRenderer.isMinecartStack(stack)) {
                if (MinecartInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight, null)) {
                    poseStack.method_22909();
                    return;
                }
            }
        }
        // Chest models follow the same pattern, gated by their own config switch.
        if (!PunchyConfig.disableChestModels() && ChestInHandRenderer.isChestStack(stack)) {
            if (ChestInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight, null)) {
                poseStack.method_22909();
                return;
            }
        }
        // Supported block entities draw here and end the item path.
        if (InHandBlockEntityRenderer.renderIfSupported(stack, player, arm, poseStack, buffer, combinedLight, partialTicks)) {
            poseStack.method_22909();
            return;
        }

        // Replays the pre-transform and translation on the snapshot without physics.
        Matrix4f noPhysicsPose = new Matrix4f(baseBeforeItem);
        class_4587 tmp = new class_4587();
        tmp.method_23760().method_23761().set(noPhysicsPose);
        applyItemPreTransform(tmp, markerPivot, tuning, legacyRotationOrder);
        applyItemTranslation(tmp, tuning, isLeft);
        noPhysicsPose = new Matrix4f(tmp.method_23760().method_23761());
        // finalPose × physicsRemoval equals noPhysicsPose, so pack renderers can cancel pendulum
        // and slime motion by applying it.
        Matrix4f physicsRemoval = new Matrix4f(finalPose).invert().mul(noPhysicsPose);
        // Horn use that the use state machine masks does not count as use.
        boolean usingItem = player.method_6115()
                && player.method_6058() == interactionHand
                && !UseItemStateMachine.shouldMaskVanillaHornUse(player, interactionHand);
        // While using, pack renderers are kept only for stacks with consume or use animations or a
        // use-state model; otherwise vanilla draws the use pose.
        boolean keepPackModelRenderersOnUse = usingItem
                && (BedrockItemSystem.get().hasConsumeModelPartsAnimation(stack)
                || BedrockItemSystem.get().hasUseModelPartsAnimation(stack)
                || BedrockItemSystem.get().hasUseStateModel(stack));
        boolean bypassPackModelRenderers = usingItem && !keepPackModelRenderersOnUse;
        // The delta is always cleared in the finally block, even when the pack renderer throws.
        BedrockItemSystem.setCurrentPhysicsDelta(arm, physicsRemoval);
        try {
            if (!bypassPackModelRenderers && BedrockItemSystem.get().tryRenderItem(stack, player, arm, poseStack, buffer, combinedLight, partialTicks, true)) {
                poseStack.method_22909();
                return;
            }
        } finally {
            BedrockItemSystem.clearCurrentPhysicsDelta(arm);
        }
        // Model-parts items are tried after Bedrock items and skipped in the same use cases.
        if (!bypassPackModelRenderers && ModelPartsSystem.get().tryRenderItem(stack, player, arm, poseStack, buffer, combinedLight, partialTicks, true)) {
            poseStack.method_22909();
            return;
        }

        // The previous value is restored afterwards.
        boolean prevNeutralize = shouldNeutralizeUseTransforms();
        // Maps with resolved data go through the map renderer and get particle roots from the map
        // pose.
        if (isFunctionalMap(player, stack)) {
            ((ItemInHandRendererInvoker)handRenderer).punchy$renderMap(poseStack, buffer, combinedLight, stack);
            Matrix4f particleRoot = new Matrix4f(poseStack.method_23760().method_23761());
            ModelPartsParticleSystem.setRenderRoot(arm, particleRoot);
            ModelPartsParticleSystem.setExactInHandGhostRoot(arm, particleRoot);
            ModelPartsParticleSystem.emitDefinitionForItemRender(class_310.method_1551(), arm, particleRoot, ToolTuning.getParticleEmitters(stack));
            ModelPartsParticleSystem.renderForArm(class_310.method_1551(), arm, buffer, poseStack, combinedLight);
            poseStack.method_22909();
            return;
        }
        // Every stack except a spear asks for the vanilla display transform during the call.
        setForceVanillaDisplay(!isSpearStack(stack));
        setNeutralizeUseTransforms(usingItem);
        // The particle base is taken before the vanilla call changes the pose.
        Matrix4f particleBaseRoot = new Matrix4f(poseStack.method_23760().method_23761());
        try {
            handRenderer.method_3233(player, stack, context, poseStack, buffer, combinedLight);
        } finally {
            setForceVanillaDisplay(false);
            setNeutralizeUseTransforms(prevNeutralize);
        }
        // Particles anchor to the pose after the vanilla display transform for this context.
        Matrix4f particleRoot = resolveVanillaItemParticleRoot(player, stack, context, particleBaseRoot, isLeft);
        ModelPartsParticleSystem.setRenderRoot(arm, particleRoot);
        ModelPartsParticleSystem.setExactInHandGhostRoot(arm, particleRoot);
        ModelPartsParticleSystem.emitDefinitionForItemRender(class_310.method_1551(), arm, particleRoot, ToolTuning.getParticleEmitters(stack));
        ModelPartsParticleSystem.renderForArm(class_310.method_1551(), arm, buffer, poseStack, combinedLight);

        poseStack.method_22909();
    }

    /**
     * True for class_1835 items and for stacks tagged "minecraft:spears".
     */
    private static boolean isSpearStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (stack.method_7909() instanceof class_1835) {
            return true;
        }
        return stack.method_31573(SPEAR_TAG);
    }

    /**
     * Applies the vanilla display transform for the context to a copy of the base root, mirrored
     * for the left arm, giving the root that item particles attach to. Without a transform the
     * base root is returned.
     */
    private static Matrix4f resolveVanillaItemParticleRoot(class_746 player, class_1799 stack, class_811 context, Matrix4f baseRoot, boolean isLeft) {
        Matrix4f resolved = baseRoot == null ? new Matrix4f() : new Matrix4f(baseRoot);
        class_804 displayTransform = resolveVanillaDisplayTransform(player, stack, context);
        if (displayTransform == null) {
            return resolved;
        }
        class_4587 tmp = new class_4587();
        tmp.method_23760().method_23761().set(resolved);
        // The left flag mirrors the transform for the left arm.
        displayTransform.method_23075(isLeft, tmp.method_23760());
        return new Matrix4f(tmp.method_23760().method_23761());
    }

    /**
     * Resolves the stack into a fresh render state with use animations suppressed, so the
     * transform is the idle display one. The previous suppression flag is restored in a finally
     * block.
     */
    private static class_804 resolveVanillaDisplayTransform(class_746 player, class_1799 stack, class_811 context) {
        if (player == null || stack == null || stack.method_7960() || context == null) {
            return null;
        }
        class_10442 resolver = class_310.method_1551() == null ? null : class_310.method_1551().method_65386();
        if (resolver == null) {
            return null;
        }
        class_10444 baseline = new class_10444();
        // Saving the previous flag lets nested calls restore the outer value.
        boolean prevForced = UseAnimationSuppressor.isForced();
        UseAnimationSuppressor.force(true);
        try {
            resolver.method_65597(baseline, stack, context, player);
        } finally {
            UseAnimationSuppressor.force(prevForced);
        }
        return resolveItemTransform(baseline);
    }

    /**
     * Returns a copy of the first transform found among the active layers, checking only indices
     * below both the active count and the array length.
     */
    private static class_804 resolveItemTransform(class_10444 state) {
        if (state == null) {
            return null;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor)state;
        class_10444.class_10446[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return null;
        }
        // Null layers and layers without a transform are skipped.
        for (int i = 0; i < count && i < layers.length; ++i) {
            class_10444.class_10446 layer = layers[i];
            if (layer == null) {
                continue;
            }
            class_804 transform = ((ItemStackRenderStateLayerAccessor)layer).punchy$getTransform();
            if (transform == null) {
                continue;
            }
            return cloneTransform(transform);
        }
        return null;
    }


    /**
     * Needs a map id component whose data resolves in the player's world.
     */
    private static boolean isFunctionalMap(class_746 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) {
            return false;
        }
        class_9209 mapId = stack.method_58694(class_9334.field_49646);
        if (mapId == null) {
            return false;
        }
        // Only maps whose data resolves in the current world use the map renderer.
        return class_1806.method_7997(mapId, player.method_73183()) != null;
    }

    /**
     * Maps the arm to a hand the same way as resolveHand and asks the config whether that hand is
     * blacklisted; a null player or arm is never blacklisted.
     */
    private static boolean isBlacklistedForArm(class_746 player, class_1306 arm) {
        if (player == null || arm == null) {
            return false;
        }
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        class_1268 hand;
        if (arm == class_1306.field_6183) {
            hand = mainRight ? class_1268.field_5808 : class_1268.field_5810;
        } else {
            hand = mainRight ? class_1268.field_5810 : class_1268.field_5808;
        }
        return PunchyConfig.isHandBlacklisted(player, hand);
    }

    /**
     * Written through setFirstPersonHidden and read once per frame by renderFirstPerson; volatile
     * makes the write visible across threads.
     */
    private static volatile boolean FIRSTPERSON_HIDE;

    public static void setFirstPersonHidden(boolean hidden) {
        FIRSTPERSON_HIDE = hidden;
    }

    // vanilla spyglass rendering on zoom.
    private static boolean isUsingSpyglass(class_742 player) {
        // True while the in-use stack's item is a class_5538, or when player.method_31550 returns
        // true.
        if (player == null) return false;
        if (player.method_6115()) {
            class_1799 useStack = player.method_6030();
            if (useStack != null && useStack.method_7909() instanceof class_5538) {
                return true;
            }
        }
        return player.method_31550();
    }

    /**
     * True when a stack's custom in-hand model is switched off by config, so it falls back to
     * BLOCK tuning; each model type is checked against its own switch.
     */
    private static boolean shouldForceBlockTuning(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (PunchyConfig.disableBoatMinecartRaftModels()
                && (BoatInHandRenderer.isBoatStack(stack) || MinecartInHandRenderer.isMinecartStack(stack))) {
            return true;
        }
        if (PunchyConfig.disableChestModels() && ChestInHandRenderer.isChestStack(stack)) {
            return true;
        }
        if (PunchyConfig.disablePistonModels()
                && (stack.method_31574(class_1802.field_8249) || stack.method_31574(class_1802.field_8105))) {
            return true;
        }
        if (PunchyConfig.disableEnchantingTableModels() && stack.method_31574(class_1802.field_8657)) {
            return true;
        }
        return false;
    }

    /**
     * Places 20 flame sprites around the arm: 4 heights of 4 sprites on a 0.06 ring, plus one
     * smaller inner sprite per height at z -0.02. The whole group is shifted by the forward,
     * height and lateral biases first. Outer sprites use 0.24 and 0.32 for field_53329 and
     * field_53330, inner ones 0.18 and 0.28.
     */
    private static void renderFlameOnArm(class_4587 poseStack, class_11659 buffer) {
        class_10017 state = new class_10017();
        state.field_61820 = 15728880;
        float[] segments = new float[]{-0.02f, -0.22f, -0.42f, -0.62f};
        float outerRadius = 0.06f;
        float innerRadius = 0.02f;
        float forwardBias = 0.56f;
        float heightBias = 0.2f;
        float lateralBias = 0.004f;
        // Quarter turns, so ring sprites sit at +X, +Z, -X and -Z.
        float[] angles = new float[]{0.0f, (float)Math.PI / 2f, (float)Math.PI, (float)Math.PI * 3f / 2f};
        poseStack.method_22903();
        poseStack.method_46416(lateralBias, forwardBias, heightBias);
        // Each ring sprite takes the base rotation turned to its angle about Y.
        Quaternionf baseRotation = new Quaternionf().rotateX(-(float)Math.PI / 2f);
        for (float y : segments) {
            for (float angle : angles) {
                float x = (float)Math.cos(angle) * outerRadius;
                float z = (float)Math.sin(angle) * outerRadius;
                state.field_53329 = 0.24f;
                state.field_53330 = 0.32f;
                Quaternionf rotation = new Quaternionf(baseRotation).rotateY(angle);
                poseStack.method_22903();
                poseStack.method_46416(x, y, z);
                buffer.method_73488(poseStack, state, rotation);
                poseStack.method_22909();
            }
            // The size fields are set again for each inner sprite because the ring loop overwrites
            // them.
            state.field_53329 = 0.18f;
            state.field_53330 = 0.28f;
            poseStack.method_22903();
            poseStack.method_46416(0.0f, y, -innerRadius);
            buffer.method_73488(poseStack, state, new Quaternionf(baseRotation));
            poseStack.method_22909();
        }
        poseStack.method_22909();
    }

    /**
     * Grip position in item units. When the loaded geometry has a pivot for this grip, it is
     * converted with convertPivot. Example: (5, 12, -1) becomes (-5, -1, 12) / 16 = (-0.3125,
     * -0.0625, 0.75). Otherwise the part's position is used, with X and Y negated.
     */
    private static Vector3f getGripPos(class_630 geoGrip, class_630 geoItem, boolean leftArm) {
        String gripName = leftArm ? "itemgrip_left" : "itemgrip_right";
        Vector3f bbLocal = SimpleBedrockGeo.bedrockLocalPivots.get(gripName);
        if (bbLocal != null) {
            // Negate X and swap Y and Z:
            // bbLocal(x, y, z) -> pivot(-x, z, y)
            return convertPivot(bbLocal).mul(1f / 16f);
        }
        // Fallback: use the part's pivot fields
        return new Vector3f(-geoGrip.field_3657, -geoGrip.field_3656, geoGrip.field_3655).mul(1f / 16f);
    }

    private static Vector3f convertPivot(Vector3f bb) {
        // bb(x, y, z) -> (-x, z, y)
        return new Vector3f(-bb.x, bb.z, bb.y);
    }

    /**
     * Full pivot: the profile pivot plus the side base offsets; a null profile gives zero.
     */
    private static Vector3f getTuningPivot(ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return new Vector3f();
        }
        float pivotBaseX = isLeft ? PIVOT_BASE_OFFSET_X_LEFT : PIVOT_BASE_OFFSET_X_RIGHT;
        return new Vector3f(
                tuning.pivotX + pivotBaseX,
                tuning.pivotY + PIVOT_BASE_OFFSET_Y,
                tuning.pivotZ + PIVOT_BASE_OFFSET_Z
        );
    }

    private static void applyPivotMarkerTransform(class_4587 poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return;
        }
        poseStack.method_22905(tuning.scale, tuning.scale, tuning.scale);
        Vector3f pivot = getTuningPivot(tuning, isLeft);
        pivot.add(DEBUG_PIVOT_NUDGE);
        poseStack.method_46416(pivot.x, pivot.y, pivot.z);
    }

    /**
     * With the main arm on the right, the right arm is the main hand and the left the offhand, and
     * the other way round otherwise.
     */
    private static class_1268 resolveHand(class_746 player, class_1306 arm) {
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }

    /**
     * Real held stack for an arm, using the same side mapping; null inputs give the empty stack.
     */
    private static class_1799 getStackForArm(class_742 player, class_1306 arm) {
        if (player == null || arm == null) {
            return class_1799.field_8037;
        }
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? player.method_6047() : player.method_6079();
        }
        return mainRight ? player.method_6079() : player.method_6047();
    }

    /**
     * Hot items are a fixed list of eight items; empty or null stacks are never hot.
     */
    private static boolean isHotItem(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_31574(class_1802.field_8187)) return true;
        if (stack.method_31574(class_1802.field_8354)) return true;
        if (stack.method_31574(class_1802.field_8135)) return true;
        if (stack.method_31574(class_1802.field_8894)) return true;
        if (stack.method_31574(class_1802.field_8183)) return true;
        if (stack.method_31574(class_1802.field_8814)) return true;
        if (stack.method_31574(class_1802.field_17346)) return true;
        if (stack.method_31574(class_1802.field_23842)) return true;
        return false;
    }

    /**
     * Fades the burn overlay toward 1 while a hot item is held and toward 0 otherwise, stepping by
     * elapsed world ticks over 30 or 60 ticks. Example: fading in from 0 with 3 ticks per call
     * gives 0.1, then 0.19. The first call only records the time and returns 0. A hand-in of a hot
     * item on this arm restarts at 0, and a hand-out of a non-hot item holds the value.
     */
    private static float updateBurnFade(class_742 player, class_1306 arm, class_1799 stack, float partialTicks) {
        if (player == null || arm == null || player.method_73183() == null) {
            return 0.0f;
        }
        boolean target = isHotItem(stack);
        String equipType = HandEquipStateMachine.getActiveType();
        class_1306 equipArm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        boolean equipMatchesArm = equipArm != null && equipArm == arm;
        BurnFadeState state = BURN_FADE_STATE.computeIfAbsent(arm, ignored -> new BurnFadeState());
        float time = player.method_73183().method_75260() + partialTicks;
        // A negative lastTime marks state with no time recorded yet.
        if (state.lastTime < 0.0f) {
            state.lastTime = time;
            state.value = 0.0f;
            return 0.0f;
        }
        // Reset on hand_in of a hot item; hold the current value during hand_out.
        if (equipMatchesArm && target && "hand_in".equals(equipType)) {
            state.value = 0.0f;
            state.lastTime = time;
            return 0.0f;
        }
        if (equipMatchesArm && !target && "hand_out".equals(equipType)) {
            state.lastTime = time;
            return state.value;
        }
        // dt is measured in world ticks plus partial, so the fade speed does not depend on frame
        // rate.
        float dt = time - state.lastTime;
        state.lastTime = time;
        float desired = target ? 1.0f : 0.0f;
        float fadeTicks = target ? BURN_FADE_IN_TICKS : BURN_FADE_OUT_TICKS;
        // The step is at most 1, so a long pause jumps straight to the target.
        float step = fadeTicks <= 0.0f ? 1.0f : class_3532.method_15363(dt / fadeTicks, 0.0f, 1.0f);
        state.value = class_3532.method_15363(state.value + (desired - state.value) * step, 0.0f, 1.0f);
        return state.value;
    }

    /**
     * lastTime starts at -1 so updateBurnFade can tell a new state from one already running.
     */
    private static final class BurnFadeState {
        private float value = 0.0f;
        private float lastTime = -1.0f;
    }

    /**
     * Applies the global mesh tuning of one side: translate, rotate about X, Y and Z in degrees,
     * then scale. Arms and arm armor both use it, so they stay aligned; a null profile leaves the
     * stack unchanged.
     */
    private static void applyArmMeshOffsets(class_4587 poseStack, boolean leftArm) {
        ArmMeshTuning.Profile profile = ArmMeshTuning.getGlobal(leftArm);
        if (profile == null) {
            return;
        }
        poseStack.method_46416(profile.offX, profile.offY, profile.offZ);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
        poseStack.method_22905(profile.scale, profile.scale, profile.scale);
    }

    /**
     * Draws an opaque red cube 0.25 on a side, centred on the current pose, marking the tuning
     * pivot.
     */
    private static void renderPivotMarker(class_11659 buffer, class_4587 poseStack) {
        buffer.method_73483(poseStack, class_12249.method_76019(), (pose, consumer) -> {
            // half is 0.125, so the cube spans -0.125 to 0.125 on each axis.
            float half = 0.125f;
            float min = -half;
            float max = half;
            renderFace(pose.method_23761(), consumer, class_2350.field_11043, min, min, min, max, max, min, 1.0f, 0.0f, 0.0f, 1.0f);
            renderFace(pose.method_23761(), consumer, class_2350.field_11035, min, min, max, max, max, max, 1.0f, 0.0f, 0.0f, 1.0f);
            renderFace(pose.method_23761(), consumer, class_2350.field_11039, min, min, min, min, max, max, 1.0f, 0.0f, 0.0f, 1.0f);
            renderFace(pose.method_23761(), consumer, class_2350.field_11034, max, min, min, max, max, max, 1.0f, 0.0f, 0.0f, 1.0f);
            renderFace(pose.method_23761(), consumer, class_2350.field_11036, min, max, min, max, max, max, 1.0f, 0.0f, 0.0f, 1.0f);
            renderFace(pose.method_23761(), consumer, class_2350.field_11033, min, min, min, max, min, max, 1.0f, 0.0f, 0.0f, 1.0f);
        });
    }

    /**
     * Emits one quad of the box from the two corners; each direction picks the fixed coordinate
     * and a winding. A direction outside the six cases emits nothing.
     */
    private static void renderFace(Matrix4f pose, class_4588 consumer, class_2350 direction,
                                   float x1, float y1, float z1, float x2, float y2, float z2,
                                   float r, float g, float b, float a) {
        switch (direction) {
            case field_11033 -> {
                consumer.method_22918(pose, x1, y1, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y1, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y1, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y1, z2).method_22915(r, g, b, a);
            }
            case field_11036 -> {
                consumer.method_22918(pose, x1, y2, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y2, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z1).method_22915(r, g, b, a);
            }
            case field_11043 -> {
                consumer.method_22918(pose, x1, y1, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y2, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y1, z1).method_22915(r, g, b, a);
            }
            case field_11035 -> {
                consumer.method_22918(pose, x1, y1, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y1, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y2, z2).method_22915(r, g, b, a);
            }
            case field_11039 -> {
                consumer.method_22918(pose, x1, y1, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y1, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y2, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x1, y2, z1).method_22915(r, g, b, a);
            }
            case field_11034 -> {
                consumer.method_22918(pose, x2, y1, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z1).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y2, z2).method_22915(r, g, b, a);
                consumer.method_22918(pose, x2, y1, z2).method_22915(r, g, b, a);
            }
        }
    }

    /**
     * The default skin from class_1068.method_4649 is used unless the player's skin data gives a
     * texture; exceptions while reading it are swallowed and the default remains.
     */
    private static class_2960 getPlayerTexture(class_742 player) {
        class_2960 texture = class_1068.method_4649();
        try {
            class_8685 skin = player.method_52814();
            if (skin != null && skin.comp_1626() != null) {
                texture = skin.comp_1626().comp_3626();
            }
        } catch (Exception ignored) {}
        return texture;
    }

    /**
     * Bakes the first-person model for a skin type on first use from the model layer set and
     * reuses it afterwards; the boolean passed to the constructor is true only for the slim model.
     */
    private static class_591 getFirstPersonModel(class_7920 modelType) {
        if (modelType == class_7920.field_41122) {
            if (fpModelSlim == null) {
                class_630 root = class_310.method_1551().method_31974().method_32072(class_5602.field_27581);
                fpModelSlim = new class_591(root, true);
            }
            return fpModelSlim;
        }
        if (fpModelDefault == null) {
            class_630 root = class_310.method_1551().method_31974().method_32072(class_5602.field_27577);
            fpModelDefault = new class_591(root, false);
        }
        return fpModelDefault;
    }

    /**
     * Offsets the pose stack by the camera animation from the last frame. It inverts the stored
     * rotation, negates its X and Y Euler angles, rebuilds it in Z, Y, X order and applies it. It
     * then translates by the stored offset with Z negated. Nothing happens when the camera
     * animation state is inactive.
     */
    private static void applyCameraAnimationCompensation(class_4587 poseStack) {
        if (poseStack == null || !CameraAnimationState.isActive()) {
            return;
        }

        Vector3f offset = CameraAnimationState.offset();
        Quaternionf rotation = CameraAnimationState.rotation();
        // Rotations within 0.0001 of identity on w and exactly zero on x, y and z are skipped.
        if (Math.abs(rotation.w - 1.0f) > 0.0001f || rotation.x != 0.0f || rotation.y != 0.0f || rotation.z != 0.0f) {
            Quaternionf inverse = new Quaternionf(rotation).invert();
            Vector3f euler = inverse.getEulerAnglesZYX(new Vector3f());
            euler.x = -euler.x;
            euler.y = -euler.y;
            inverse.rotationZYX(euler.z, euler.y, euler.x);
            poseStack.method_22907(inverse);
        }

        // A zero offset adds no translation.
        if (offset.lengthSquared() > 0.0f) {
            poseStack.method_46416(offset.x, offset.y, -offset.z);
        }
    }
}
