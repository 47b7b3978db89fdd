/*
 * Boots the game, checks that every mixin applies, then ticks it to show that the mod's tick
 * handler advances the shared pose clip once per tick.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

import punchy.client.animation.PunchyAnimationManager;
import standin.example.Play;

class StartTest {
    @Test
    void theModStartsAndTicks() {
        Play.start();
        // Every mixin target is loaded and transformed; a missing injection point stops the run.
        MixinEnvironment.getCurrentEnvironment().audit();

        // The entrypoint registered its tick once: a clip advances one tick's time per tick.
        Play.tick(1);
        PunchyAnimationManager.POSE_HANDLER.play(PunchyAnimationManager.HAND_IN_CLIP, 1.0f, true);
        Play.tick(1);
        // The clip starts between the two ticks, so only the second tick advances it, by 0.05; a
        // handler registered twice would give 0.1.
        assertEquals(0.05f, PunchyAnimationManager.POSE_HANDLER.getCurrentTime(), 1.0e-6f);
    }
}
