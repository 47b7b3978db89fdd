/*
 * Computes sweat overlay state each tick for renderers, which read it through static getters. The
 * state is a stage from 1 to 4 that advances every 5 ticks, progress within the stage, and an
 * alpha that fades over 40 ticks. It is active in a desert biome or while a wet mode started by
 * startWet runs; wet mode takes precedence and skips the biome check. All state is static, so
 * every instance and caller share one overlay, and the alpha reads as 0 while method_5777 reports
 * field_15517.
 */
package punchy.client.state;

import java.util.Locale;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import punchy.config.PunchyConfig;

public final class SweatStateMachine {
    private static final class_6862<class_1959> DESERT_BIOME_TAG = class_6862.method_40092(
        class_7924.field_41236,
        class_2960.method_60655("minecraft", "is_desert")
    );
    private static final int STAGE_COUNT = 4;
    private static final int STAGE_TICKS = 5;
    private static final int FADE_TICKS = 40;

    /**
     * 0 means no overlay; active values run from 1 to 4.
     */
    private static int stage = 0;
    private static float stageProgress = 0f;
    private static float fadeAlpha = 0f;
    private static boolean active = false;
    private static boolean fadingOut = false;
    private static boolean wetActive = false;
    private static boolean wetAnimate = false;
    private static int fadeTicks = 0;
    private static int fadeOutTicks = 0;
    private static int ticks = 0;
    /**
     * Only masks getFadeAlpha; the animation keeps advancing underneath.
     */
    private static boolean suppressInWater = false;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) return;

        // Disabling sweat resets everything, wet mode included.
        if (!PunchyConfig.enableSweat()) {
            reset();
            return;
        }

        suppressInWater = client.field_1724.method_5777(class_3486.field_15517);

        // Wet mode fades in over 40 ticks at stage 1, then either cycles the stages or holds stage
        // 1.
        if (wetActive) {
            if (fadeTicks < FADE_TICKS) {
                fadeTicks++;
                fadeAlpha = class_3532.method_15363(fadeTicks / (float) FADE_TICKS, 0f, 1f);
                stage = 1;
                stageProgress = 0f;
                return;
            }

            fadeAlpha = 1f;
            if (wetAnimate) {
                ticks++;
                // ticks 12 gives frame (12 / 5) % 4 = 2, so stage 3 with progress 2 / 5 = 0.4;
                // ticks 20 wraps back to stage 1.
                int frame = (ticks / STAGE_TICKS) % STAGE_COUNT;
                stage = frame + 1;
                stageProgress = (ticks % STAGE_TICKS) / (float) STAGE_TICKS;
            } else {
                stage = 1;
                stageProgress = 0f;
            }
            return;
        }

        boolean inDesert = isInDesert(client);
        if (!inDesert) {
            if (!active) return;
            // Leaving the desert starts a fade-out from the current alpha (40 ticks from full), then
            // a full reset.
            if (!fadingOut) {
                fadingOut = true;
                // Remaining fade-out ticks follow the current alpha, so an alpha of 0.5 fades out
                // over 20 ticks.
                fadeOutTicks = class_3532.method_15340((int) (fadeAlpha * FADE_TICKS), 0, FADE_TICKS);
            }
            if (fadeOutTicks > 0) {
                fadeOutTicks--;
                fadeAlpha = class_3532.method_15363(fadeOutTicks / (float) FADE_TICKS, 0f, 1f);
            } else {
                reset();
            }
            return;
        }

        // Coming back into a desert mid fade-out resumes the fade-in from the current alpha; 0.25
        // becomes fadeTicks 10, leaving 30 ticks.
        if (fadingOut) {
            fadingOut = false;
            fadeTicks = class_3532.method_15340((int) (fadeAlpha * FADE_TICKS), 0, FADE_TICKS);
        }

        if (!active) {
            active = true;
            fadeTicks = 0;
        }

        if (fadeTicks < FADE_TICKS) {
            fadeTicks++;
            fadeAlpha = class_3532.method_15363(fadeTicks / (float) FADE_TICKS, 0f, 1f);
            stage = 1;
            stageProgress = 0f;
            return;
        }

        ticks++;
        fadeAlpha = 1f;
        int frame = (ticks / STAGE_TICKS) % STAGE_COUNT;
        stage = frame + 1;
        stageProgress = (ticks % STAGE_TICKS) / (float) STAGE_TICKS;
    }

    public static int getStage() {
        return stage;
    }

    public static float getStageProgress() {
        return stageProgress;
    }

    public static float getFadeAlpha() {
        return suppressInWater ? 0f : fadeAlpha;
    }

    /**
     * A repeat call only updates the animate flag and does not restart the fade.
     */
    public static void startWet(boolean animateAfterFade) {
        if (wetActive) {
            wetAnimate = animateAfterFade;
            return;
        }
        wetActive = true;
        wetAnimate = animateAfterFade;
        active = true;
        fadingOut = false;
        fadeTicks = 0;
        fadeOutTicks = 0;
        fadeAlpha = 0f;
        ticks = 0;
        stage = 1;
        stageProgress = 0f;
    }

    public static void startWet() {
        startWet(true);
    }

    /**
     * Ends with a full reset, so desert handling afterwards starts again from zero alpha.
     */
    public static void stopWet() {
        if (!wetActive) return;
        wetActive = false;
        wetAnimate = false;
        reset();
    }

    private static void reset() {
        ticks = 0;
        stage = 0;
        stageProgress = 0f;
        fadeAlpha = 0f;
        active = false;
        fadeTicks = 0;
        fadingOut = false;
        fadeOutTicks = 0;
        wetActive = false;
        wetAnimate = false;
        suppressInWater = false;
    }

    private static boolean isInDesert(class_310 client) {
        // A null level counts as outside any desert.
        class_1937 level = client.field_1724.method_73183();
        if (level == null) return false;
        class_2338 pos = client.field_1724.method_24515();
        class_6880<class_1959> holder = level.method_23753(pos);
        if (holder.method_40220(DESERT_BIOME_TAG)) {
            return true;
        }
        // Fallback for desert-like biomes outside the tag
        String biomeName = String.valueOf(holder).toLowerCase(Locale.ROOT);
        return biomeName.contains("desert");
    }
}
