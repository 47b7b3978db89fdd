/*
 * Checks the arm skeleton's poses in recorded frames: where the arms rest, how a clip moves one
 * arm or both and blends back, that the camera follows a bone, and that the fishing line moves
 * with the animated hand. The last test resolves clips by hand and by name, then loads a small
 * resource pack to check the hold and loop rules of clip files. rest() empties both hands and
 * waits 20 ticks before each test so that no earlier clip leaks in.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.client.animation.PunchyAnimationManager.POSE_HANDLER;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_243;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import standin.example.Play;
import standin.render.Recorder;

class AnimationTest {
    @BeforeEach
    void rest() {
        Play.run("release");
        Play.run("hold main minecraft:air");
        Play.run("hold off minecraft:air");
        Play.tick(20);
    }

    /**
     * Fails with the part's name as the message when the frame has no such part.
     */
    private static Recorder.Submission part(Recorder frame, String name) {
        Recorder.Submission part = frame.find("part", name);
        assertNotNull(part, name);
        return part;
    }

    /**
     * JOML's angle is in radians, so 0 means the same direction and 0.1 is about 5.7 degrees.
     */
    private static float turn(Recorder.Submission a, Recorder.Submission b) {
        return a.direction().angle(b.direction());
    }

    @Test
    void bothArmsTakeTheSkeletonsPoseWithOrWithoutItems() {
        Play.run("hold off minecraft:apple");
        Play.tick(20);
        // The camera state of a frame is applied in the next one; the first frame may still carry an earlier one.
        Play.frame();
        Recorder frame = Play.frame();
        // The geo's shoulders at (±5.6, -8.8, -0.8) pixels, turned 180° about Z.
        assertEquals(0.0f, new Vector3f(0.35f, -0.55f, -0.05f).distance(part(frame, "right_arm").position()), 1.0e-4f);
        assertEquals(0.0f, new Vector3f(-0.35f, -0.55f, -0.05f).distance(part(frame, "left_arm").position()), 1.0e-4f);
        assertNotNull(frame.find("item", "minecraft:item/apple"));
    }

    @Test
    void aClipMovesOneArmOrBothAndBlendsOut() {
        Play.run("hold off minecraft:apple");
        Play.run("hold main minecraft:iron_spear");
        Play.tick(20);
        Recorder before = Play.frame();
        Play.run("use");
        Play.tick(5);
        Recorder charged = Play.frame();
        // The spear's charge clip drives the using arm only.
        assertTrue(turn(part(before, "right_arm"), part(charged, "right_arm")) > 0.1f);
        // The left arm turns by less than 1e-4 radians, i.e. it stays put.
        assertTrue(turn(part(before, "left_arm"), part(charged, "left_arm")) < 1.0e-4f);
        Play.run("release");
        Play.tick(2);
        float halfway = turn(part(before, "right_arm"), part(Play.frame(), "right_arm"));
        // Two ticks after release, the arm is partway back: turned by more than 1e-3 but by less
        // than at full charge; five more ticks bring it back within 1e-4.
        assertTrue(halfway > 1.0e-3f && halfway < turn(part(before, "right_arm"), part(charged, "right_arm")));
        Play.tick(5);
        assertTrue(turn(part(before, "right_arm"), part(Play.frame(), "right_arm")) < 1.0e-4f);

        // The bow's draw is dual-handed: both arms move.
        Play.run("hold off minecraft:arrow");
        Play.run("hold main minecraft:bow");
        Play.tick(20);
        Recorder idle = Play.frame();
        Play.run("use");
        Play.tick(8);
        Recorder drawn = Play.frame();
        assertTrue(turn(part(idle, "right_arm"), part(drawn, "right_arm")) > 0.1f);
        assertTrue(turn(part(idle, "left_arm"), part(drawn, "left_arm")) > 0.1f);
    }

    @Test
    void theCameraFollowsTheCameraBone() {
        Play.run("hold main minecraft:iron_spear");
        Play.tick(20);
        Play.frame();
        class_243 eye = Play.player.method_33571();
        // At rest the camera sits at the eye position, within 1e-6.
        assertEquals(0.0, Play.client.field_1773.method_19418().method_71156().method_1022(eye), 1.0e-6);
        Play.run("use");
        Play.tick(6);
        Play.frame();
        // The camera state of one frame moves the camera in the next.
        Play.frame();
        // After six ticks of use and two frames, the camera has moved more than 0.01 from the eye.
        assertTrue(Play.client.field_1773.method_19418().method_71156().method_1022(eye) > 0.01);
    }

    @Test
    void theFishingLineStartsAtTheAnimatedHand() throws InterruptedException {
        Play.run("hold main minecraft:fishing_rod");
        Play.run("cast");
        Play.tick(20);
        Vector3f still = lineEnd();
        // A swing within 250 ms of an item use doesn't count as an attack (LivingEntitySwingMixin).
        Thread.sleep(300);
        Play.run("attack-air");
        Play.tick(2);
        // The attack animates the hand, and the line's end moves by more than 0.01.
        assertTrue(lineEnd().distance(still) > 0.01f);
    }

    private static Vector3f lineEnd() {
        Recorder.Submission line = Play.frame().find("geometry", "debug_quads");
        // Takes the last recorded vertex of the debug_quads geometry; it is enough that this point
        // moves with the line.
        return line.vertices().get(line.vertices().size() - 1);
    }

    @Test
    void clipsResolveByHandAndPackAndTheirFileRulesHold(@TempDir Path pack) throws IOException {
        AnimationClip bow = PunchyAnimationManager.resolveHandedClip("use_bow", Play.client, class_1268.field_5808);
        // For field_5808, use_bow resolves to the very instance that getClip holds.
        assertSame(PunchyAnimationManager.getClip("use_bow"), bow);
        assertNull(PunchyAnimationManager.resolveHandedClip("no_such_clip", Play.client, class_1268.field_5808));
        assertTrue(PunchyAnimationManager.isClipNamed(PunchyAnimationManager.HAND_IN_CLIP, "hand_in"));

        Path file = pack.resolve("assets/punchy/animations/player.animation.json");
        Files.createDirectories(file.getParent());
        // Writes a pack with two clips: wave_right holds on its last frame at 0.2 s, and wave
        // loops over 0.5 s.
        Files.writeString(file, """
                {"animations": {
                  "animation.x.wave_right": {"loop": "hold_on_last_frame", "bones": {"right_arm": {"rotation": {"0.0": [0, 0, 0], "0.2": ["q.anim_time", 0, 9]}}}},
                  "animation.x.wave": {"loop": true, "bones": {"right_arm": {"rotation": {"0.0": [0, 0, 0], "0.5": [40, 0, 0]}}}}
                }}""");
        Play.run("pack " + pack);
        Play.tick(1);
        // With both wave and wave_right present, field_5808 gets the _right variant.
        AnimationClip handed = PunchyAnimationManager.resolveHandedClip("wave", Play.client, class_1268.field_5808);
        assertEquals("wave_right", handed.getName());
        assertSame(handed, PunchyAnimationManager.resolveCustomClip("wave_right"));
        // resolveCustomClip finds the pack's clip but answers null for hand_in, a name the pack
        // doesn't define.
        assertNull(PunchyAnimationManager.resolveCustomClip("hand_in"));
        // The left arm's hand has no handed variant and falls back to the plain name.
        assertEquals("wave", PunchyAnimationManager.resolveHandedClip("wave", Play.client, class_1268.field_5810).getName());
        // The clip's length is its last key time, 0.2.
        assertEquals(0.2f, handed.getLength(), 1.0e-6f);

        // A held clip stays on its last frame; a looping one wraps around.
        POSE_HANDLER.play(handed, 1.0f, true, handed.isHoldOnLastFrame());
        Play.tick(10);
        assertTrue(POSE_HANDLER.isPlaying());
        // Ten ticks at 20 per second make 0.5 s, well past the 0.2 s length, yet the time stays at
        // 0.2.
        assertEquals(0.2f, POSE_HANDLER.getCurrentTime(), 1.0e-6f);
        POSE_HANDLER.setLooping(true);
        POSE_HANDLER.play(PunchyAnimationManager.getClip("wave"), 1.0f, true, false);
        Play.tick(12);
        // Twelve ticks make 0.6 s, and 0.6 wrapped over wave's 0.5 s length gives 0.1.
        assertEquals(0.1f, POSE_HANDLER.getCurrentTime(), 1.0e-5f);
        // Looping is turned off again so that later tests aren't affected.
        POSE_HANDLER.setLooping(false);
        POSE_HANDLER.stopImmediateWithBlendOut();
    }
}
