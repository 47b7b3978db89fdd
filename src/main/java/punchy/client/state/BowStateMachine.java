/*
 * Bow use is tracked each tick to drive POSE_HANDLER: while the use key is held with a class_1753
 * item, a use_bow clip plays and the draw ticks and stack are recorded. When use stops, that clip
 * is stopped and a use_bow_shot clip plays if the recorded pull reaches MIN_SHOT_POWER and ammo
 * exists or the field_7477 ability is set. Both clips start inside lambdas passed to
 * AnimationIntentCoordinator.request with source TWO_HANDED_USE. A persistent "useItem" type is
 * set in ItemAnimationManager for the drawing hand and cleared for both hands otherwise. wasUsing,
 * lastUsedHand, lastBowStack and lastDrawTicks carry the draw into the release tick.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class BowStateMachine {
    /**
     * Lower bound on the method_7722 pull value for a release shot.
     */
    private static final float MIN_SHOT_POWER = 0.1f;
    private boolean wasUsing;
    private class_1268 lastUsedHand;
    /**
     * Reset to field_8037 on every tick without drawing, so playReleaseShot sees an empty stack
     * unless a draw just ended.
     */
    private class_1799 lastBowStack = class_1799.field_8037;
    private int lastDrawTicks;
    /**
     * Assigned only inside the request lambda; while it stays null, playBow is retried on each
     * drawing tick.
     */
    private AnimationClip activeClip;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        boolean isBow = usingStack.method_7909() instanceof class_1753;
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        // The use key must also be held, so a use that continues without the key counts as a
        // release.
        boolean usingBow = client.field_1724.method_6115() && isBow && useDown;
        class_1268 usedHand = client.field_1724.method_6058();
        // Because wasUsing is set false here, a blacklisted hand never produces a release shot.
        if (usingBow && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            wasUsing = false;
            return;
        }
        if (usingBow && HandEquipStateMachine.isEquipInProgress()
                && !HandEquipStateMachine.abortEquipForAction(client, usedHand)) {
            return;
        }
        if (usingBow) {
            // Remember the draw state so the release shot can be played after use ends
            lastDrawTicks = usingStack.method_7935(client.field_1724) - client.field_1724.method_6014();
            lastBowStack = usingStack.method_7972();
            ItemAnimationManager.setPersistentType(usedHand, "useItem", true, true);
            // Switching hands mid-draw stops the old clip so playBow below starts fresh for the
            // new hand.
            if (wasUsing && lastUsedHand != null && lastUsedHand != usedHand) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
                HandEquipStateMachine.requestRenderedSync();
            }
            // The clip is (re)requested on a new draw, a hand change, a stopped handler or an
            // unconfirmed clip.
            if (!wasUsing || lastUsedHand != usedHand
                    || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip == null) {
                playBow(client, usedHand, usingStack);
            }
        } else if (wasUsing) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "useItem");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "useItem");
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            activeClip = null;
            PunchyAnimationManager.clearSourceHand();
            // The draw clip is stopped before the shot is requested, so the shot replaces it
            // rather than blending with a looping draw.
            playReleaseShot(client, lastUsedHand, lastBowStack, lastDrawTicks);
            lastUsedHand = null;
        } else {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "useItem");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "useItem");
        }
        wasUsing = usingBow;
        lastUsedHand = usingBow ? usedHand : null;
        if (!usingBow) {
            lastDrawTicks = 0;
            lastBowStack = class_1799.field_8037;
        }
    }

    private void playBow(class_310 client, class_1268 hand, class_1799 usingStack) {
        AnimationClip clip = resolveBowClip(client, hand, usingStack);
        if (clip == null) {
            return;
        }
        // A dual-handed clip passes a null arm; otherwise the arm comes from the using hand.
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, clip, 0.0f);
        class_1306 arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        // Hold-on-last-frame clips are played without looping.
        boolean hold = clip.isHoldOnLastFrame();
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendInOnIdlePose();
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
            PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, hold);
            activeClip = clip;
        });
    }

    /**
     * A custom entry for the stack wins; otherwise the handed use_bow clip is resolved with the
     * stack's preferred mix option.
     */
    private AnimationClip resolveBowClip(class_310 client, class_1268 hand, class_1799 usingStack) {
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(usingStack, "use_bow");
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                usingStack, "use_bow", entry, client, hand);
        if (lookup.clip() != null) {
            return lookup.clip();
        }
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(usingStack);
        return PunchyAnimationManager.resolveHandedClip("use_bow", client, hand, preferredOption);
    }

    private void playReleaseShot(class_310 client, class_1268 hand, class_1799 stack, int drawTicks) {
        // A release without a recorded hand or stack does nothing.
        if (client == null || client.field_1724 == null || hand == null || stack.method_7960()) {
            return;
        }
        // Example: if method_7722 returns 0.05 for the recorded ticks, no shot plays.
        float pull = class_1753.method_7722(drawTicks);
        if (pull < MIN_SHOT_POWER) {
            return;
        }
        // No shot without ammo unless in creative mode
        if (client.field_1724.method_18808(stack).method_7960() && !client.field_1724.method_31549().field_7477) {
            return;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "use_bow_shot");
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                stack, "use_bow_shot", entry, client, hand);
        AnimationClip clip = lookup.clip();
        if (clip == null) {
            clip = PunchyAnimationManager.resolveHandedClip("use_bow_shot", client, hand);
        }
        if (clip == null) {
            return;
        }
        // A separate final local is needed because clip is reassigned above and the lambda can
        // only capture effectively final variables.
        AnimationClip requestedClip = clip;
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, clip, 0.0f);
        class_1306 arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            // The shot plays once, skipping blend-in, unlike the draw clip, whose looping depends
            // on hold.
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.play(requestedClip, speedMultiplier, true, false);
        });
    }

}
