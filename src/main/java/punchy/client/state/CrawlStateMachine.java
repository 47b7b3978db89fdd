/*
 * tick keeps the crawl clip on the shared swim/ride layer and moves two values along: a weight
 * that eases toward 1 while crawling and toward 0 otherwise, and a phase that grows with
 * horizontal speed. applyToMatrix blends each between its previous and current tick value by
 * partialTicks to offset each arm.
 */
package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import punchy.client.animation.PunchyAnimationManager;

/**
 * Crawling plays the crawl clip on the swim/ride layer at a speed that follows the player's, and
 * reaches the arms forward in turn as the player moves.
 */
public final class CrawlStateMachine {
    /**
     * The previous-tick copies let rendering blend between the last two ticks.
     */
    private float weight, prevWeight, phase, prevPhase;

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        boolean crawling = player.method_20448();
        ClimbStateMachine.playLayer(crawling, PunchyAnimationManager.getClip("crawl"), 0.0f, 12.0f);
        prevWeight = weight;
        prevPhase = phase;
        weight = class_3532.method_15348(weight, crawling ? 1.0f : 0.0f, 0.2f);
        // The phase keeps growing while not crawling as well; then only the weight, easing to 0,
        // hides the motion.
        phase += MovementStateMachine.horizontalSpeed(player) * 12.0f;
    }

    /** At the arm's rest pose, whose +Y runs along the arm: up to 2 pixels forward and back. */
    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm) {
        // The field_6182 arm is shifted by π, so the two arms reach in opposite phase.
        float reach = class_3532.method_15374(class_3532.method_16439(partialTicks, prevPhase, phase) + (arm == class_1306.field_6182 ? (float) Math.PI : 0.0f));
        // The offset is 2 × sine × weight: a sine of 0.5 at full weight moves the arm 1 along Y.
        world.translate(0.0f, 2.0f * reach * class_3532.method_16439(partialTicks, prevWeight, weight), 0.0f);
    }
}
