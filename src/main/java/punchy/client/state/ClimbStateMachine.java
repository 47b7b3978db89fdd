/*
 * tick drives the climb clip through playLayer, the helper that CrawlStateMachine and
 * HorseRidingStateMachine also use on the swim/ride layer, then checks which clip the layer shows.
 * When that clip changes straight between climb and SWIMING_CLIP, swapTicks is set, and
 * shouldSuppressSwimForSwap reports true until it counts down. lastClip carries the layer's clip
 * from one tick to the next for that check.
 */
package punchy.client.state;

import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Climbing plays the looping climb clip on the swim/ride layer, held still while the player does
 * not move up or down. For a few ticks after the layer swaps straight between the climb and swim
 * clips it is not applied, so the two poses are never added up halfway through the blend.
 */
public final class ClimbStateMachine {
    /**
     * With 2, suppression holds through the swap tick and the tick after it, and is off again
     * after the third.
     */
    private static final int SWAP_TICKS = 2;
    private static int swapTicks;
    private static AnimationClip lastClip;

    public static boolean shouldSuppressSwimForSwap() {
        return swapTicks > 0;
    }

    /** Runs after the other machines of the layer, so it sees this tick's swap. */
    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        PoseHandler layer = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip climb = PunchyAnimationManager.getClip("climb");
        boolean climbing = player.method_6101() && !player.method_24828();
        playLayer(climbing, climb, 1.0f, 0.0f);
        if (climbing && climb != null) {
            // Checked every tick: a magnitude under 0.01, such as 0.005, freezes the loop, and
            // 0.02 lets it run again.
            layer.setFrozen(Math.abs(player.method_18798().field_1351) < 0.01);
        }
        AnimationClip clip = layer.isPlaying() ? layer.getCurrentClip() : null;
        // The old and the new clip must both be climb or swim; a change from nothing to climb, or
        // from climb to nothing, is not a swap.
        boolean swap = clip != lastClip && isClimbOrSwim(clip, climb) && isClimbOrSwim(lastClip, climb);
        // A swap resets the count to SWAP_TICKS rather than adding to it; otherwise the count
        // drops by one and never goes below 0.
        swapTicks = swap ? SWAP_TICKS : Math.max(0, swapTicks - 1);
        lastClip = clip;
    }

    private static boolean isClimbOrSwim(AnimationClip clip, AnimationClip climb) {
        // Compared by identity with the pack's climb clip and the manager's swim clip.
        return clip != null && (clip == climb || clip == PunchyAnimationManager.SWIMING_CLIP);
    }

    /**
     * Plays the looping clip on the swim/ride layer for both arms when it becomes active, at a
     * loop speed of base + perMotion · the player's horizontal speed; blends it out when it stops
     * being active. A clip another machine put on the layer is left alone.
     */
    static void playLayer(boolean active, AnimationClip clip, float speedBase, float speedPerMotion) {
        PoseHandler layer = PunchyAnimationManager.SWIM_HANDLER;
        // Only this clip counts as shown, so an active state does not restart its own clip each
        // tick; if another clip is on the layer it gets replaced, while an inactive state stops
        // only its own clip.
        boolean shown = clip != null && layer.isPlaying() && layer.getCurrentClip() == clip;
        if (active && !shown && clip != null) {
            layer.setActiveArm(null);
            layer.setIgnoreDualHanded(false);
            layer.setLooping(true);
            layer.setLoopSpeedParams(speedBase, speedPerMotion);
            layer.play(clip, 1.0f, false);
        } else if (!active && shown) {
            layer.setLooping(false);
            layer.stopImmediateWithBlendOut();
        }
    }
}
