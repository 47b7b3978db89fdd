/*
 * Back easing for animation progress; BACK sets the overshoot.
 */
package punchy.client.animation;

public final class Easing {
    private static final float BACK = 1.70158f;

    private Easing() {
    }

    /** Overshoots past 1 before settling at 1; t = 0 gives 0 and t = 1 gives 1. */
    public static float easeOutBack(float t) {
        float u = t - 1.0f;
        // For t = 0.5: u = -0.5, giving about 1.088.
        return 1.0f + (BACK + 1.0f) * u * u * u + BACK * u * u;
    }
}
