package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_10004;
import net.minecraft.class_10045;
import net.minecraft.class_630;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.BoatLidState;
import punchy.client.render.MinecartLightState;
import standin.example.Play;
import standin.render.Recorder;

class StartTest {
    @Test
    void theModStartsAndDrawsTheHands() {
        Play.start();
        // Every mixin target is loaded and transformed; a missing injection point stops the run.
        MixinEnvironment.getCurrentEnvironment().audit();
        assertTrue(TransformablePart.class.isAssignableFrom(class_630.class));
        assertTrue(BoatLidState.class.isAssignableFrom(class_10004.class));
        assertTrue(MinecartLightState.class.isAssignableFrom(class_10045.class));

        // The entrypoint registered its tick once: a clip advances one tick's time per tick.
        Play.tick(1);
        PunchyAnimationManager.POSE_HANDLER.play(PunchyAnimationManager.HAND_IN_CLIP, 1.0f, true);
        Play.tick(1);
        assertEquals(0.05f, PunchyAnimationManager.POSE_HANDLER.getCurrentTime(), 1.0e-6f);

        // The hands come from the mod's skeleton, not from the vanilla arm path.
        Recorder.Submission arm = Play.frame().find("part", "right_arm");
        assertNotNull(arm);
        assertEquals(-0.05f, arm.position().z, 1.0e-3f);
    }
}
