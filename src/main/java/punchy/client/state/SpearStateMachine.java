/*
 * Drives spear use and spear attack animations on each client tick. tick first waits out an
 * in-progress hand equip, or aborts it when a spear action is pending. It then runs tickUse, which
 * maps how long a spear has been used to a pose stage from 1 to 3 and plays or stops the matching
 * clip. Next, checkImpact fires a movement impact once per contact, and a pending swing from the
 * spear hand is consumed and played as an attack. Clip lookup tries custom per-stack entries
 * first, then handed named clips with a preferred mix option, then built-in clips. Instance fields
 * carry the active use clip and the combo state between ticks.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_12123;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

public class SpearStateMachine {
    /**
     * Custom attack variants restart at the first one when more than this many ticks pass between
     * attacks.
     */
    private static final long COMBO_RESET_TICKS = 30;
    /**
     * Tag key built from the id minecraft:spears; isSpearStack accepts stacks matching it unless
     * they have a specific custom animation.
     */
    private static final class_6862<class_1792> SPEAR_TAG = class_6862.method_40092(
        class_7924.field_41197,
        class_2960.method_60655("minecraft", "spears")
    );

    /**
     * Whether the previous tick saw a spear in use; tickUse uses it to stop the clip once when use
     * ends, and checkImpact only runs while it is true.
     */
    private boolean wasUsing = false;
    private class_1268 usingHand = null;
    private int activeStage = 0;
    /**
     * With activeStage and usingHand, this identifies the use clip last started, so playUseStage
     * does not request the same clip again; stopUse clears all three.
     */
    private AnimationClip activeUseClip;

    /**
     * Set once the charge passes the stage-3 limit; while the use key stays down no pose plays
     * again, and only releasing the key clears it.
     */
    private boolean chargeMaxed = false;
    /**
     * Previous tick's contact result, so checkImpact reacts only on the tick contact begins.
     */
    private boolean wasHitting = false;

    /**
     * -1 means no combo attack has happened yet, which forces the first variant.
     */
    private long lastComboTick = -1;
    private int comboIndex = 0;
    private int lastComboSize = 0;

    /**
     * Last debug text built for use and attack clip resolution; each log method overwrites it only
     * when the text changes.
     */
    private String lastSpearUseDebugLine = null;
    private String lastSpearAttackDebugLine = null;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;

        // During an equip, spear handling waits unless a spear use or spear-hand swing is pending
        // and the equip can be aborted for that hand.
        if (HandEquipStateMachine.isEquipInProgress()) {
            if (shouldAbortEquipForAction(client)) {
                class_1268 actionHand = resolveActionHand(client);
                if (!HandEquipStateMachine.abortEquipForAction(client, actionHand)) {
                    return;
                }
            } else {
                return;
            }
        }

        // Use runs before impact detection so checkImpact sees this tick's wasUsing.
        tickUse(client);
        checkImpact(client);

        // The swing is only peeked here; it is consumed only when it came from the hand holding a
        // spear, so other swings stay for other handlers.
        class_1268 swingHand = AttackActionTracker.peekHand();
        if (swingHand == null) return;
        if (PunchyAnimationManager.isHandBlacklisted(client, swingHand)) return;
        class_1268 spearHand = resolveSpearHand(client);
        if (spearHand == null || spearHand != swingHand) return;

        // Consumed before clip lookup, so the swing is used up even when no clip resolves.
        AttackActionTracker.consumeHand();

        AnimationClip clip = resolveSpearAttackClip(client, spearHand);
        if (clip == null) return;

        playSpearAttack(client, spearHand, clip);
    }

    /**
     * True when a spear is in use with the use key held, or the pending swing hand is the spear
     * hand; these are the same tests tickUse and tick apply.
     */
    private boolean shouldAbortEquipForAction(class_310 client) {
        if (client == null || client.field_1724 == null) return false;
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean usingItem = client.field_1724.method_6115();
        class_1799 usingStack = client.field_1724.method_6030();
        boolean usingSpear = usingItem && useDown && isSpearStack(usingStack);
        class_1268 swingHand = AttackActionTracker.peekHand();
        class_1268 spearHand = resolveSpearHand(client);
        boolean attacking = swingHand != null && spearHand != null && spearHand == swingHand;
        return usingSpear || attacking;
    }

    /**
     * Picks the hand the equip is aborted for: the using hand when a spear is in use, otherwise
     * the pending swing hand, with field_5808 when either is null.
     */
    private class_1268 resolveActionHand(class_310 client) {
        if (client == null || client.field_1724 == null) return class_1268.field_5808;
        if (client.field_1724.method_6115() && isSpearStack(client.field_1724.method_6030())) {
            class_1268 hand = client.field_1724.method_6058();
            return hand != null ? hand : class_1268.field_5808;
        }
        class_1268 swingHand = AttackActionTracker.peekHand();
        return swingHand != null ? swingHand : class_1268.field_5808;
    }

    /**
     * A charge counts only while an item is in use, the use key is down and the using stack passes
     * isSpearStack.
     */
    private void tickUse(class_310 client) {
        if (client == null || client.field_1724 == null) return;
        boolean useDown = client.field_1690 != null && client.field_1690.field_1904.method_1434();
        boolean usingItem = client.field_1724.method_6115();
        class_1799 usingStack = client.field_1724.method_6030();

        // Releasing the use key is the only path that clears chargeMaxed.
        if (!useDown) {
            chargeMaxed = false;
        }

        boolean usingSpear = usingItem && useDown && isSpearStack(usingStack);
        if (usingSpear) {
            class_1268 hand = client.field_1724.method_6058();
            // A blacklisted using hand stops a running use clip once and returns before wasUsing
            // is updated.
            if (PunchyAnimationManager.isHandBlacklisted(client, hand)) {
                if (wasUsing) {
                    UseActionTracker.clear();
                    stopUse();
                    wasUsing = false;
                }
                return;
            }
        }
        // After the charge maxes out, holding the key keeps the pose stopped; this check comes
        // before the charge is evaluated again.
        if (chargeMaxed && useDown) {
            if (wasUsing) {
                UseActionTracker.clear();
                stopUse();
                wasUsing = false;
            }
            return;
        }
        if (usingSpear) {
            UseActionTracker.clear();
            class_1268 hand = client.field_1724.method_6058();
            ChargeInfo info = resolveChargeInfo(client, usingStack);
            // hasLimit is false when the stack gives no positive stage-3 limit, so such a charge
            // never maxes out.
            if (info.hasLimit && info.elapsedTicks > info.stage3Limit) {
                chargeMaxed = true;
                stopUse();
                wasUsing = false;
                return;
            }
            int stage = info.stage;
            if (stage == 0) {
                stopUse();
            } else {
                playUseStage(client, usingStack, hand, stage);
            }
        } else if (wasUsing) {
            UseActionTracker.clear();
            stopUse();
        }

        // Recorded after all branches so the next tick can tell when use ended.
        wasUsing = usingSpear;
    }

    /**
     * Counts a field_1331 hit as contact at any distance, and a field_1332 hit only when its point
     * is closer than 3.0 to method_33571.
     */
    private void checkImpact(class_310 client) {
        if (!wasUsing || client.field_1765 == null) {
            wasHitting = false;
            return;
        }

        boolean isHitting = false;
        if (client.field_1765.method_17783() == class_239.class_240.field_1331) {
            isHitting = true;
        } else if (client.field_1765.method_17783() == class_239.class_240.field_1332) {
            double dist = client.field_1765.method_17784().method_1022(client.field_1724.method_33571());
            if (dist < 3.0) {
                isHitting = true;
            }
        }

        // Rising edge only: one impact per contact, not one per tick.
        if (isHitting && !wasHitting) {
            class_1268 hand = client.field_1724.method_6058();
            // The offhand arm is the opposite of the main arm
            class_1306 arm = hand == class_1268.field_5810
                ? (client.field_1724.method_6068() == class_1306.field_6182 ? class_1306.field_6183 : class_1306.field_6182)
                : client.field_1724.method_6068();
            MovementStateMachine.get().triggerSpearImpact(arm);
        }

        wasHitting = isHitting;
    }

    /**
     * The active fields are written inside the callback given to AnimationIntentCoordinator, so
     * they change only if that callback runs.
     */
    private void playUseStage(class_310 client, class_1799 stack, class_1268 hand, int stage) {
        AnimationClip clip = resolveUseClip(client, stack, hand, stage);
        if (clip == null) return;
        if (activeUseClip == clip && activeStage == stage && usingHand == hand) return;

        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, clip, 0.0f);
        // A dual-handed clip gets a null arm instead of a single use arm.
        class_1306 arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        // Plays at the reciprocal of ANIMATION_SPEED, floored at 0.01 so zero cannot divide;
        // ANIMATION_SPEED 0.5 gives 2.0, and 0 gives 100.
        float speedMultiplier = 1.0f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
        boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendInOnIdlePose();
        boolean hold = clip.isHoldOnLastFrame();
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE,
            () -> {
                PunchyAnimationManager.setSourceHand(client, hand);
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, hold);
                activeUseClip = clip;
                activeStage = stage;
                usingHand = hand;
            });
    }

    /**
     * Blends the pose out and forgets the active clip, so a later playUseStage restarts even the
     * same stage.
     */
    private void stopUse() {
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        PunchyAnimationManager.clearSourceHand();
        activeUseClip = null;
        activeStage = 0;
        usingHand = null;
    }

    /**
     * A custom spear-charge clip wins; otherwise a handed clip is used. If that fails, stages 1
     * and 2 fall back to fixed constants, stage 3 to resolveHandedClip (which may give null), and
     * other stages give null.
     */
    private AnimationClip resolveUseClip(class_310 client, class_1799 stack, class_1268 hand, int stage) {
        AnimationClip custom = resolveCustomSpearChargeClip(client, stack, hand, stage);
        if (custom != null) return custom;

        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        if (stage == 1) {
            PunchyAnimationManager.ClipResolution resolution =
                PunchyAnimationManager.resolveHandedClipWithSource("use_spear_pose_1", client, hand, preferredOption);
            logSpearUseResolution("stage1", preferredOption, resolution);
            return resolution != null && resolution.clip() != null
                ? resolution.clip()
                : PunchyAnimationManager.USE_SPEAR_POSE_1;
        }
        if (stage == 2) {
            PunchyAnimationManager.ClipResolution resolution =
                PunchyAnimationManager.resolveHandedClipWithSource("use_spear_pose_2", client, hand, preferredOption);
            logSpearUseResolution("stage2", preferredOption, resolution);
            return resolution != null && resolution.clip() != null
                ? resolution.clip()
                : PunchyAnimationManager.USE_SPEAR_POSE_2;
        }
        if (stage == 3) {
            PunchyAnimationManager.ClipResolution resolution =
                PunchyAnimationManager.resolveHandedClipWithSource("use_spear_pose_3", client, hand, preferredOption);
            logSpearUseResolution("stage3", preferredOption, resolution);
            if (resolution != null && resolution.clip() != null) {
                return resolution.clip();
            }
            return PunchyAnimationManager.resolveHandedClip("use_spear_pose_3", client, hand);
        }
        return null;
    }

    /**
     * Only the first spear-charge entry is used: the loop returns on it whether or not it names a
     * clip for this stage, so a blank stage name gives null and resolveUseClip falls back.
     */
    private AnimationClip resolveCustomSpearChargeClip(class_310 client, class_1799 stack, class_1268 hand, int stage) {
        if (stack == null || stack.method_7960()) return null;
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return null;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (!isSpearChargeType(entry)) continue;
            String clipName = null;
            switch (stage) {
                case 1 -> clipName = entry.stage_1;
                case 2 -> clipName = entry.stage_2;
                case 3 -> clipName = entry.stage_3;
                default -> clipName = null;
            }
            if (clipName == null || clipName.isBlank()) return null;
            String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
            PunchyAnimationManager.ClipResolution preferred =
                PunchyAnimationManager.resolveNamedClipWithSource(clipName, client, hand, preferredOption);
            logSpearUseResolution("custom:" + clipName, preferredOption, preferred);
            // The lookup tries the preferred-option resolution, then the exact custom clip by
            // name, then a handed named clip.
            if (preferred != null && preferred.clip() != null) return preferred.clip();
            AnimationClip exact = PunchyAnimationManager.resolveCustomClip(clipName);
            if (exact != null) return exact;
            return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
        }
        return null;
    }

    private static boolean hasCustomSpearChargeAnimation(class_1799 stack) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return false;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (isSpearChargeType(entry)) return true;
        }
        return false;
    }

    /**
     * Type matching ignores case, surrounding spaces, underscores, hyphens and spaces, so
     * "Spear_Charge", " spear-charge " and "spear charge" all match.
     */
    private static boolean isSpearChargeType(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null || entry.type == null || entry.type.isBlank()) return false;
        String normalized = entry.type.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
        return "spearcharge".equals(normalized);
    }

    /**
     * Elapsed use ticks are method_7935 minus (method_6014 + 1), and each stage limit is a
     * component maximum minus delayTicks. With delay 10 and maxima 30, 50 and 80, the limits are
     * 20, 40 and 70. Elapsed 25 gives stage 2, and 71 exceeds 70, so tickUse maxes the charge. A
     * stack without the component stays at stage 1 with no limit.
     */
    private ChargeInfo resolveChargeInfo(class_310 client, class_1799 stack) {
        if (client == null || client.field_1724 == null) return new ChargeInfo(1, 0, Integer.MAX_VALUE, false);
        class_12123 kinetic = stack.method_58694(class_9334.field_63632);
        if (kinetic == null) return new ChargeInfo(1, 0, Integer.MAX_VALUE, false);
        int useDuration = stack.method_7935(client.field_1724) - (client.field_1724.method_6014() + 1);
        int delayTicks = kinetic.comp_4957();
        int dismountMax = kinetic.comp_4958().map(class_12123.class_12124::comp_4965).orElse(0);
        int knockbackMax = kinetic.comp_4959().map(class_12123.class_12124::comp_4965).orElse(0);
        int damageMax = kinetic.comp_4960().map(class_12123.class_12124::comp_4965).orElse(0);
        int stage1Limit = dismountMax - delayTicks;
        int stage2Limit = knockbackMax - delayTicks;
        int stage3Limit = damageMax - delayTicks;
        // hasLimit is taken before the fallbacks, so a missing damage limit becomes
        // Integer.MAX_VALUE and never maxes out.
        boolean hasLimit = stage3Limit > 0;
        stage3Limit = stage3Limit > 0 ? stage3Limit : Integer.MAX_VALUE;
        // Non-positive limits collapse onto the next stage's limit, which skips the stage; without
        // a knockback maximum, stage 2 is never returned.
        stage2Limit = stage2Limit > 0 ? stage2Limit : stage3Limit;
        stage1Limit = stage1Limit > 0 ? stage1Limit : stage2Limit;

        if (useDuration < stage1Limit) return new ChargeInfo(1, useDuration, stage3Limit, hasLimit);
        if (useDuration < stage2Limit) return new ChargeInfo(2, useDuration, stage3Limit, hasLimit);
        return new ChargeInfo(3, useDuration, stage3Limit, hasLimit);
    }

    /**
     * The lookup tries custom combo variants from the "attack" entry, then a handed "attack_spear"
     * clip with the preferred option, then ATTACK_SPEAR_CLIP, then resolveHandedClip.
     */
    private AnimationClip resolveSpearAttackClip(class_310 client, class_1268 hand) {
        if (client == null || client.field_1724 == null) return null;
        class_1799 stack = client.field_1724.method_5998(hand);
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "attack");
        AnimationClip custom = resolveCustomSpearAttackClip(stack, hand, client, entry, preferredOption);
        if (custom != null) return custom;
        PunchyAnimationManager.ClipResolution resolution =
            PunchyAnimationManager.resolveHandedClipWithSource("attack_spear", client, hand, preferredOption);
        logSpearAttackResolution(preferredOption, resolution);
        if (resolution != null && resolution.clip() != null) {
            return resolution.clip();
        }
        AnimationClip clip = PunchyAnimationManager.ATTACK_SPEAR_CLIP;
        if (clip != null) return clip;
        return PunchyAnimationManager.resolveHandedClip("attack_spear", client, hand);
    }

    /**
     * Each call advances the combo, so successive attacks cycle through the entry's variant names.
     */
    private AnimationClip resolveCustomSpearAttackClip(class_1799 stack, class_1268 hand, class_310 client,
                                                       PunchyTuningConfig.CustomAnimationEntry entry, String preferredOption) {
        if (stack == null || stack.method_7960()) return null;
        List<String> variants = CustomAnimationResolver.resolveComboNames(entry);
        if (variants.isEmpty()) return null;
        int index = nextComboIndex(currentTick(client), variants.size());
        String clipName = variants.get(index);
        PunchyAnimationManager.ClipResolution preferred =
            PunchyAnimationManager.resolveNamedClipWithSource(clipName, client, hand, preferredOption);
        logSpearAttackResolution(preferredOption, preferred);
        if (preferred != null && preferred.clip() != null) return preferred.clip();
        return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
    }

    /**
     * Null parts appear as the text "null"; the line is only kept as the last value, not printed
     * here.
     */
    private void logSpearUseResolution(String stage, String preferredOption,
                                       PunchyAnimationManager.ClipResolution resolution) {
        String clipName = resolution != null && resolution.clip() != null ? resolution.clip().getName() : "null";
        String sourceOption = resolution == null ? "null" : String.valueOf(resolution.optionId());
        String note = resolution == null ? "null" : String.valueOf(resolution.note());
        String line = "[PunchySpearDebug] use stage=" + stage
            + " preferred=" + preferredOption
            + " resolvedClip=" + clipName
            + " sourceOption=" + sourceOption
            + " note=" + note;
        if (!line.equals(lastSpearUseDebugLine)) {
            lastSpearUseDebugLine = line;
        }
    }

    private void logSpearAttackResolution(String preferredOption, PunchyAnimationManager.ClipResolution resolution) {
        String clipName = resolution != null && resolution.clip() != null ? resolution.clip().getName() : "null";
        String sourceOption = resolution == null ? "null" : String.valueOf(resolution.optionId());
        String note = resolution == null ? "null" : String.valueOf(resolution.note());
        String line = "[PunchySpearDebug] attack preferred=" + preferredOption
            + " resolvedClip=" + clipName
            + " sourceOption=" + sourceOption
            + " note=" + note;
        if (!line.equals(lastSpearAttackDebugLine)) {
            lastSpearAttackDebugLine = line;
        }
    }

    /**
     * With total 3 and attacks at ticks 100, 110, 120 and 130, it returns 0, 1, 2 and 0. An attack
     * at 170, more than 30 ticks later, returns 0, and so does any change in total. A total of 1
     * or less returns 0 without touching state.
     */
    private int nextComboIndex(long now, int total) {
        if (total <= 1) return 0;
        if (lastComboTick < 0 || now - lastComboTick > COMBO_RESET_TICKS || total != lastComboSize) {
            comboIndex = 0;
        }
        // Keeps the index in range before it is used.
        if (comboIndex < 0 || comboIndex >= total) {
            comboIndex = 0;
        }
        int current = comboIndex;
        comboIndex = (comboIndex + 1) % total;
        lastComboTick = now;
        lastComboSize = total;
        return current;
    }

    /**
     * Unlike use poses, each swing is played again with no active-clip check; speed comes from the
     * clip itself and the arm is always a single use arm.
     */
    private void playSpearAttack(class_310 client, class_1268 hand, AnimationClip clip) {
        class_1306 arm = PunchyAnimationManager.getUseArm(client, hand);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendInOnIdlePose();
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE,
            () -> {
                PunchyAnimationManager.setSourceHand(client, hand);
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn);
            });
    }

    /**
     * The main hand is checked first, so it wins when both hands hold spears; the caller must
     * ensure field_1724 is not null.
     */
    private class_1268 resolveSpearHand(class_310 client) {
        class_1799 main = client.field_1724.method_6047();
        if (isSpear(main)) return class_1268.field_5808;
        class_1799 offhand = client.field_1724.method_6079();
        if (isSpear(offhand)) return class_1268.field_5810;
        return null;
    }

    /**
     * The tests run in order: a custom spear-charge entry means yes, and any specific custom
     * animation means no. After that, the spear tag means yes, a class_1835 item means no, and
     * otherwise the answer is whether the stack carries the same component resolveChargeInfo
     * reads.
     */
    public static boolean isSpearStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (hasCustomSpearChargeAnimation(stack)) return true;
        if (ToolTuning.getSpecificCustomAnimation(stack) != null) return false;
        if (stack.method_31573(SPEAR_TAG)) return true;
        if (stack.method_7909() instanceof class_1835) return false;
        return stack.method_58694(class_9334.field_63632) != null;
    }

    /**
     * Falls back to 0 when field_1687 is null, so combo timing then never resets by elapsed time.
     */
    private long currentTick(class_310 client) {
        return client.field_1687 == null ? 0L : client.field_1687.method_75260();
    }

    private boolean isSpear(class_1799 stack) {
        return isSpearStack(stack);
    }

    /**
     * stage is 1 to 3; stage3Limit is Integer.MAX_VALUE when hasLimit is false.
     */
    private static class ChargeInfo {
        final int stage;
        final int elapsedTicks;
        final int stage3Limit;
        final boolean hasLimit;

        private ChargeInfo(int stage, int elapsedTicks, int stage3Limit, boolean hasLimit) {
            this.stage = stage;
            this.elapsedTicks = elapsedTicks;
            this.stage3Limit = stage3Limit;
            this.hasLimit = hasLimit;
        }
    }
}
