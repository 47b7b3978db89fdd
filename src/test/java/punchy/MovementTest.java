/*
 * Checks that walking, sprinting, jumping, turning, gliding, water, crawling, climbing, riding,
 * rowing and bow and spear use move the right arm and start the expected animation clips.
 * standStill clears motion, use, aim and both hands and ticks 40 before it stores the resting
 * right arm. arm runs a script through Play, failing on any line that returns text, and returns
 * the right arm part of the next frame. moved compares two such parts by position and direction,
 * and clip names what POSE_HANDLER or SWIM_HANDLER is playing.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.client.animation.PunchyAnimationManager.POSE_HANDLER;
import static punchy.client.animation.PunchyAnimationManager.SWIM_HANDLER;

import net.minecraft.class_1306;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import punchy.client.animation.PoseHandler;
import punchy.client.render.BoatPaddleInHandRenderer;
import punchy.client.render.CameraAnimationState;
import standin.example.Play;
import standin.render.Recorder;

class MovementTest {
    private Recorder.Submission rest;

    @BeforeEach
    void standStill() {
        // Forty ticks let every motion settle, so rest is a true rest pose.
        for (String line : new String[] {"stand", "release", "aim off", "look 0 0", "hold main minecraft:air", "hold off minecraft:air", "tick 40"}) {
            Play.run(line);
        }
        rest = arm();
    }

    /** The right arm in a frame after the script. */
    private static Recorder.Submission arm(String... script) {
        for (String line : script) {
            // A script line that returns anything but the empty string counts as a failed command,
            // and the line is shown in the failure.
            assertEquals("", Play.run(line), line);
        }
        return Play.frame().find("part", "right_arm");
    }

    private static boolean moved(Recorder.Submission a, Recorder.Submission b) {
        // Counts as moved when either the position or the direction differs by more than 1e-3 in
        // distance.
        return a.position().distance(b.position()) > 1.0e-3f || a.direction().distance(b.direction()) > 1.0e-3f;
    }

    private static String clip(PoseHandler handler) {
        // Returns null when nothing is playing, so a clip-name assertion fails cleanly on an idle
        // handler instead of throwing.
        return handler.isPlaying() ? handler.getCurrentClip().getName() : null;
    }

    @Test
    void walkingSprintingJumpingAndTurningMoveTheArms() {
        assertTrue(moved(rest, arm("walk", "tick 5")));
        Recorder.Submission sprint = arm("sprint", "tick 10");
        // Sprinting keeps the arm moving, so the pose three ticks later differs.
        assertTrue(moved(sprint, arm("tick 3")));
        // Taking off and landing both drop the arm for a moment; it settles back.
        assertTrue(arm("stand", "tick 30", "jump", "tick 1").position().y < rest.position().y - 0.01f);
        assertTrue(arm("tick 5", "stand", "tick 2").position().y < rest.position().y - 0.01f);
        // Forty ticks after landing, the arm is back within 1e-3 of rest.
        assertFalse(moved(rest, arm("tick 40")));
        // Turning right leaves the arm to the left, looking down leaves it above; then it catches up.
        assertTrue(arm("look 40 0", "tick 1").direction().x < rest.direction().x - 0.05f);
        assertTrue(arm("look 40 30", "tick 1").position().y > rest.position().y);
        assertFalse(moved(rest, arm("tick 30")));
    }

    @Test
    void glidingBlendsInTheFlightPose() {
        Recorder.Submission flying = arm("glide", "tick 12");
        // Gliding puts the arm more than 0.1 further along x and more than 0.1 lower than at rest.
        assertTrue(flying.position().x > rest.position().x + 0.1f);
        assertTrue(flying.position().y < rest.position().y - 0.1f);
    }

    @Test
    void landingFromAGlideKeepsTheEmptyOffhandShownWhileItLowers() {
        arm("glide", "tick 12");
        Play.run("stand");
        // The first frame after standing up still draws the left arm.
        assertNotNull(Play.frame().find("part", "left_arm"));
    }

    @Test
    void waterCrawlingAndClimbingPlayTheirClipsAndMoveTheArms() {
        Play.run("water");
        Play.tick(1);
        assertEquals("falling_in_water", clip(SWIM_HANDLER));
        Recorder.Submission wading = arm("walk", "tick 10");
        // Wading tilts the arm's direction up by more than 0.02.
        assertTrue(wading.direction().y > rest.direction().y + 0.02f);
        Play.run("swim");
        Play.tick(1);
        assertEquals("swiming", clip(SWIM_HANDLER));

        Play.run("stand");
        Recorder.Submission crawling = arm("crawl", "walk 0.06", "tick 5");
        assertEquals("crawl", clip(SWIM_HANDLER));
        assertTrue(moved(crawling, arm("tick 2")));

        // Holding still on a ladder holds the climb clip still.
        Play.run("stand");
        Recorder.Submission climbing = arm("climb", "tick 6");
        assertEquals("climb", clip(SWIM_HANDLER));
        assertTrue(moved(rest, climbing));
        float time = SWIM_HANDLER.getCurrentTime();
        Play.run("climb 0");
        Play.tick(3);
        // Three still ticks may shift the clip time by at most 0.051.
        assertEquals(time, SWIM_HANDLER.getCurrentTime(), 0.051f);
    }

    @Test
    void swappingStraightBetweenSwimmingAndClimbingHidesTheLayerForTwoTicks() {
        Play.run("swim");
        Play.tick(10);
        Recorder.Submission swapping = arm("climb", "tick 1");
        assertEquals("climb", clip(SWIM_HANDLER));
        // One tick after the swap, the arm still matches rest; two ticks later it moves.
        assertFalse(moved(rest, swapping));
        assertTrue(moved(rest, arm("tick 2")));
    }

    @Test
    void ridingAHorseMovesTheCameraAndHoldsTheReinsWithBothHands() {
        Play.run("ride horse");
        Play.tick(5);
        // A frame is rendered before CameraAnimationState is read.
        Play.frame();
        assertTrue(CameraAnimationState.isActive());
        Recorder.Submission still = arm("tick 30");
        // The left arm is drawn too, because both hands hold the reins.
        assertNotNull(Play.frame().find("part", "left_arm"));
        assertTrue(moved(still, arm("walk 0.3", "tick 3")));
    }

    @Test
    void rowingABoatPlaysTheRowingClipsWithAPaddleInEachHand() {
        Play.run("ride boat");
        Recorder.Submission rowing = arm("row", "tick 3");
        assertEquals("rowing", clip(SWIM_HANDLER));
        // Both class_1306 values must report an active paddle.
        assertTrue(BoatPaddleInHandRenderer.isActive(class_1306.field_6182) && BoatPaddleInHandRenderer.isActive(class_1306.field_6183));
        assertTrue(moved(rowing, arm("tick 4")));
        Play.run("row back");
        Play.tick(1);
        assertEquals("rowing_back", clip(SWIM_HANDLER));
    }

    @Test
    void drawingAndReleasingABowPlaysTheDrawAndTheShot() {
        // The arrow in the off hand lets the bow be drawn during 15 ticks of use.
        Recorder.Submission drawn = arm("hold off minecraft:arrow", "hold main minecraft:bow", "use", "tick 15");
        assertEquals("use_bow", clip(POSE_HANDLER));
        assertTrue(moved(rest, drawn));
        Play.run("release");
        Play.tick(1);
        assertEquals("use_bow_shot", clip(POSE_HANDLER));
    }

    @Test
    void aSpearAttacksChargesThroughThreePosesAndAnImpactShakesTheArm() throws InterruptedException {
        Play.run("hold main minecraft:wooden_spear");
        Play.tick(20);
        // A swing within 0.25 s (wall clock) of an item use is no attack.
        Thread.sleep(300);
        Play.run("attack-air");
        Play.tick(1);
        assertEquals("attack_spear", clip(POSE_HANDLER));
        // Twenty ticks let the attack clip end before the use begins.
        Play.tick(20);
        Play.run("use");
        Play.tick(5);
        assertEquals("use_spear_pose_1", clip(POSE_HANDLER));
        // Ninety more ticks carry the use into the second pose, and 100 after that into the third.
        Play.tick(90);
        assertEquals("use_spear_pose_2", clip(POSE_HANDLER));
        Recorder.Submission charged = arm("tick 100");
        assertEquals("use_spear_pose_3", clip(POSE_HANDLER));
        // aim 2 plus two ticks must shake the arm more than 0.05 along z from its charged place.
        Vector3f shaken = arm("aim 2", "tick 2").position();
        assertTrue(Math.abs(shaken.z - charged.position().z) > 0.05f);
    }
}
