/*
 * Replaces first-person arm drawing in the mixed-in renderer with PunchyArmRenderer, and adjusts
 * how hand-held items are drawn when method_31034() is false. At the head of method_22976, a
 * HandRenderBobContext is opened, the sampled vanilla bob may be undone on the pose stack, and the
 * custom arms are drawn; the context is closed at return. For each hand, method_3228 is cancelled
 * unless the mod is off, vanilla hand-out is allowed, or the hand is blacklisted, and the redirect
 * of method_3219 uses the same test to decide whether the vanilla arm is drawn. For method_3233, a
 * pose push at head is paired with a pop at return, and both are guarded by the same two checks.
 */
package punchy.mixin.client;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.HandRenderBobContext;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.UseAnimationSuppressor;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

/**
 * Hooks into ItemInHandRenderer to replace vanilla first-person arm rendering with custom Punchy
 * arm rendering.
 *
 * <p>When Punchy Animations is enabled, this mixin:
 * <ul>
 *   <li>Cancels vanilla arm rendering in first person</li>
 *   <li>Renders custom first-person arms</li>
 *   <li>Adjusts how held items are displayed outside first person</li>
 * </ul>
 *
 * <p>Vanilla arm rendering is kept when the mod is disabled, a hand is blacklisted, or a hand is
 * allowed to use the vanilla hand-out animation.
 *
 * @see PunchyArmRenderer
 * @see PunchyAnimationManager
 */
@Mixin(class_759.class)
public class ItemInHandRendererMixin {

    /**
     * Starts the bob context, optionally undoes vanilla's hand bob, then renders the custom
     * first-person arms.
     */
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V", at = @At("HEAD"))
    private void punchy$renderFirstPersonModel(float partialTicks, class_4587 poseStack, class_11659 nodeCollector, class_746 player, int combinedLight, CallbackInfo ci) {
        HandRenderBobContext.begin();
        // The inverse bob goes onto the pose stack before the custom arms are drawn, so those arms
        // are drawn without the sampled bob offset.
        if (punchy$shouldSuppressVanillaHandBob(player)) {
            punchy$applyInverseVanillaBob(poseStack);
        }
        // The cast goes through Object because the mixin class is not statically a class_759,
        // while at runtime this is the target renderer instance.
        PunchyArmRenderer.renderFirstPerson((class_759)(Object)this, player, partialTicks, poseStack, nodeCollector, combinedLight);
    }

    /**
     * With require = 0, the mixin still applies when this RETURN injection matches nothing, rather
     * than failing to load.
     */
    @Inject(method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V", at = @At("RETURN"), require = 0)
    private void punchy$endHandRenderContext(float partialTicks, class_4587 poseStack, class_11659 nodeCollector, class_746 player, int combinedLight, CallbackInfo ci) {
        HandRenderBobContext.end();
    }

    /**
     * Returning without cancelling lets the vanilla method draw both arm and item for this hand;
     * cancel skips all of it, leaving the hand to PunchyArmRenderer.
     */
    @Inject(method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"), cancellable = true)
    private void punchy$cancelVanillaArms(class_742 player, float partialTick, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equippedProgress, class_4587 poseStack, class_11659 nodeCollector, int combinedLight, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (!mc.field_1690.method_31044().method_31034()) {
            return;
        }
        // Only the player stored in field_1724 is affected; any other player passed here keeps
        // vanilla rendering.
        if (mc.field_1724 != player) {
            return;
        }
        if (!PunchyConfig.isModEnabled()) {
            return;
        }
        // For a hand allowed the vanilla hand-out, vanilla rendering proceeds. If this is also the
        // hand in active use, its UseAnimationSuppressor entry is cleared and the forced flag is
        // turned off first.
        if (HandEquipStateMachine.shouldAllowVanillaHandOut(hand)) {
            if (punchy$isActiveUseHand(player, hand)) {
                UseAnimationSuppressor.clear(hand);
                UseAnimationSuppressor.force(false);
            }
            return;
        }
        if (PunchyConfig.isHandBlacklisted(player, hand)) {
            // A blacklisted hand is still cancelled when the manager keeps it for a dual-handed
            // item, so vanilla draws nothing for it. Otherwise it falls through to vanilla like
            // the hand-out case.
            if (PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(mc, hand)) {
                ci.cancel();
                return;
            }
            if (punchy$isActiveUseHand(player, hand)) {
                UseAnimationSuppressor.clear(hand);
                UseAnimationSuppressor.force(false);
            }
            return;
        }
        ci.cancel();
    }

    /**
     * A null player or hand gives false. Otherwise the result is true only when method_6115() is
     * true and method_6058() is this exact hand.
     */
    private static boolean punchy$isActiveUseHand(class_742 player, class_1268 hand) {
        return player != null && hand != null && player.method_6115() && player.method_6058() == hand;
    }

    private static boolean punchy$shouldSuppressVanillaHandBob(class_746 player) {
        if (!PunchyConfig.isModEnabled()) {
            return false;
        }
        // Blacklisting either hand keeps the vanilla bob for both arms, because the inverse bob is
        // applied once to the shared pose stack.
        if (player != null && (PunchyConfig.isHandBlacklisted(player, class_1268.field_5808)
            || PunchyConfig.isHandBlacklisted(player, class_1268.field_5810))) {
            return false;
        }
        if (PunchyConfig.enableCustomWalk()) {
            return true;
        }
        if (!PunchyConfig.enableSprintArmSwing()) {
            return false;
        }
        // The 0.001 threshold treats a near-zero blend as off. For example, an alpha of 0.0005
        // keeps the vanilla bob, while 0.01 suppresses it.
        return MovementStateMachine.get().getSprintBlendAlpha() > 0.001f;
    }

    private static void punchy$applyInverseVanillaBob(class_4587 poseStack) {
        // Nothing is undone until the context holds a bob sample, so the pose stack is left
        // unchanged when no sample has been recorded.
        if (poseStack == null || !HandRenderBobContext.hasBobSample()) {
            return;
        }

        float walkDist = HandRenderBobContext.getLastWalkDist();
        float bob = HandRenderBobContext.getLastBob();
        // The phase scales walk distance by pi; a walkDist of 0.5 gives a phase of about 1.571.
        // Every term below is multiplied by bob, so a bob of 0 adds nothing.
        float phase = walkDist * (float) Math.PI;
        float sin = class_3532.method_15374(phase);
        float cos = class_3532.method_15362(phase);

        // These are the negated rotations and offset built from the same phase and bob values.
        // With bob 0.2, the x offset becomes -0.1 times the sin value and the y offset is the
        // magnitude of 0.2 times the cos value.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-Math.abs(class_3532.method_15362(phase - 0.2f) * bob) * 5.0f));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-(sin * bob * 3.0f)));
        poseStack.method_46416(-(sin * bob * 0.5f), Math.abs(cos * bob), 0.0f);
    }

    /**
     * Pushes the pose for item rendering; outside first person, third-person hand items are
     * additionally rotated -90 degrees around X and 180 degrees around Y.
     */
    @Inject(method = "method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"))
    private void punchy$alignThirdPersonItem(class_1309 entity, class_1799 stack, class_811 displayContext, class_4587 poseStack, class_11659 nodeCollector, int combinedLight, CallbackInfo ci) {
        // The null and compat guards are repeated exactly at RETURN, so a skipped push is never
        // followed by a pop.
        if (poseStack == null) {
            return;
        }
        if (shouldSkipPoseWrapForInteractiveStuffCompat()) {
            return;
        }
        // The push happens even when no rotation follows, so the unconditional pop at RETURN
        // always has a matching entry.
        poseStack.method_22903();
        class_310 mc = class_310.method_1551();
        // Only the field_4320 and field_4323 contexts get the extra rotations; other display
        // contexts are pushed but left unrotated.
        if (mc != null && mc.field_1690 != null && !mc.field_1690.method_31044().method_31034()
            && (displayContext == class_811.field_4320 || displayContext == class_811.field_4323)) {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        }
    }

    @Inject(method = "method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("RETURN"))
    private void punchy$restoreThirdPersonItem(class_1309 entity, class_1799 stack, class_811 displayContext, class_4587 poseStack, class_11659 nodeCollector, int combinedLight, CallbackInfo ci) {
        if (poseStack == null) {
            return;
        }
        if (shouldSkipPoseWrapForInteractiveStuffCompat()) {
            return;
        }
        poseStack.method_22909();
    }

    /**
     * Swaps a third-person hand display context for the matching first-person one when the
     * item's orientation differs too much between the two.
     */
    @ModifyVariable(method = "method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"), argsOnly = true)
    private class_811 punchy$forceVanillaDisplay(class_811 displayContext, class_1309 entity, class_1799 stack) {
        // The global switch is checked first, so the comparison below, which builds two render
        // states per call, runs only when forcing is on.
        if (!PunchyArmRenderer.shouldForceVanillaDisplay()) {
            return displayContext;
        }
        if (!shouldForceVanillaDisplay(displayContext, entity, stack)) {
            return displayContext;
        }
        // The mapping field_4320 to field_4322 and field_4323 to field_4321 matches the
        // firstContext choice in the comparison, so the context swapped in is the one that was
        // tested.
        if (displayContext == class_811.field_4320) {
            return class_811.field_4322;
        }
        if (displayContext == class_811.field_4323) {
            return class_811.field_4321;
        }
        return displayContext;
    }

    private static boolean shouldForceVanillaDisplay(class_811 displayContext, class_1309 entity, class_1799 stack) {
        // Returns true only when the third-person and first-person transforms point the item's up
        // axis far enough apart. Every exclusion and every missing piece of data returns false,
        // which keeps the original context.
        if (displayContext != class_811.field_4320 && displayContext != class_811.field_4323) {
            return false;
        }
        if (entity == null || stack == null || stack.method_7960()) {
            return false;
        }
        // A living entity that is not a player enters this check whenever method_6115() is true. A
        // player enters it only when horn use is not masked for its method_6058() hand. A stack
        // matching method_6030() by method_31577 then keeps its own context.
        if (entity.method_6115() && (!(entity instanceof class_1657 player) || !UseItemStateMachine.shouldMaskVanillaHornUse(player, player.method_6058()))) {
            class_1799 using = entity.method_6030();
            if (using != null && !using.method_7960() && class_1799.method_31577(stack, using)) {
                return false;
            }
        }
        if (stack.method_7909() instanceof class_1835) {
            return false;
        }
        // INGREDIENT is both the second argument to resolveItemKind and an excluded result,
        // alongside FOOD.
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.INGREDIENT || kind == VanillaFirstPersonItemLayer.ToolKind.FOOD) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }

        class_811 firstContext = (displayContext == class_811.field_4320)
                ? class_811.field_4322
                : class_811.field_4321;

        // Fresh states are built on each call and filled for the same stack and entity, differing
        // only in display context.
        class_10444 thirdState = new class_10444();
        class_10444 firstState = new class_10444();

        class_10442 resolver = mc.method_65386();
        if (resolver == null) {
            return false;
        }

        resolver.method_65597(thirdState, stack, displayContext, entity);
        resolver.method_65597(firstState, stack, firstContext, entity);

        class_804 thirdTransform = resolveLayerTransform(thirdState);
        class_804 firstTransform = resolveLayerTransform(firstState);

        if (thirdTransform == null || firstTransform == null) {
            return false;
        }

        Vector3f upThird = computeUpVector(thirdTransform);
        Vector3f upFirst = computeUpVector(firstTransform);

        if (upThird == null || upFirst == null) {
            return false;
        }

        // Both vectors are normalized, so the dot product is the cosine of the angle between them,
        // and 0.6 corresponds to about 53 degrees. Equal rotations give 1 and keep the context. A
        // 90-degree difference about X gives 0 and triggers the swap. A 45-degree difference gives
        // about 0.707 and keeps the context.
        float dot = upThird.dot(upFirst);
        return dot < 0.6f;
    }

    /**
     * Returns the transform of the first non-null layer that has one, scanning only the first
     * count layers. The loop is also bounded by the array length in case count exceeds it. With no
     * layers or a count of 0 or less, it returns null.
     */
    private static class_804 resolveLayerTransform(class_10444 state) {
        if (state == null) {
            return null;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        class_10444.class_10446[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return null;
        }
        for (int i = 0; i < count && i < layers.length; i++) {
            class_10444.class_10446 layer = layers[i];
            if (layer == null) {
                continue;
            }
            class_804 transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getTransform();
            if (transform != null) {
                return transform;
            }
        }
        return null;
    }

    private static Vector3f computeUpVector(class_804 transform) {
        // The components are treated as degrees and converted with toRadians below.
        Vector3fc rotation = transform.comp_3747();
        if (rotation == null) {
            return null;
        }
        // JOML post-multiplies each rotation, so the matrix is X times Y times Z and a vector is
        // rotated about Z first, then Y, then X. For example, a rotation of (90, 0, 0) turns up
        // (0, 1, 0) into (0, 0, 1).
        Matrix3f matrix = new Matrix3f()
                .rotateX((float) Math.toRadians(rotation.x()))
                .rotateY((float) Math.toRadians(rotation.y()))
                .rotateZ((float) Math.toRadians(rotation.z()));
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
        matrix.transform(up);
        // The length check avoids normalizing a zero vector, which would produce NaN components.
        if (up.lengthSquared() > 0.0f) {
            up.normalize();
        }
        return up;
    }

    /**
     * True only when the interactive-stuff compat option is on and method_31034() is true. A null
     * client or options object gives false, so the pose wrap still happens.
     */
    private static boolean shouldSkipPoseWrapForInteractiveStuffCompat() {
        if (!PunchyConfig.isInteractiveStuffCompatEnabled()) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        return mc != null && mc.field_1690 != null && mc.field_1690.method_31044().method_31034();
    }

    /**
     * Replaces the vanilla call to {@code renderPlayerArm} so the vanilla arm is only drawn
     * when Punchy falls back to vanilla rendering for this hand.
     */
    @Redirect(
        method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_759;method_3219(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;IFFLnet/minecraft/class_1306;)V"
        )
    )
    private void punchy$renderCustomArm(
        class_759 instance,
        class_4587 poseStack,
        class_11659 nodeCollector,
        int combinedLight,
        float equipProgress,
        float swingProgress,
        class_1306 arm,
        // Original method parameters (captured by the redirect)
        class_742 player,
        float partialTicks,
        float pitch,
        class_1268 hand,
        float swingProgressArg,
        class_1799 stack,
        float equippedProgress,
        class_4587 originalPoseStack,
        class_11659 originalCollector,
        int originalLight
    ) {
        // Fall back to vanilla arm rendering when the mod is off, the hand may use the vanilla
        // hand-out animation, or the hand is blacklisted; otherwise the vanilla arm is skipped
        if (!PunchyConfig.isModEnabled() || HandEquipStateMachine.shouldAllowVanillaHandOut(hand) || PunchyConfig.isHandBlacklisted(player, hand)) {
            ((ItemInHandRendererInvoker) instance).punchy$renderPlayerArm(
                poseStack,
                nodeCollector,
                combinedLight,
                equipProgress,
                swingProgress,
                arm
            );
        }
    }
}
