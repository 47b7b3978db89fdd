package punchy.client.render;

/** The view-bob sample of the current frame, for undoing vanilla's bob on the hands. */
// TODO(#5)
public final class HandRenderBobContext {
    public static void begin() {
    }

    public static void end() {
    }

    public static void updateBobSample(float walkDist, float bob) {
    }

    public static boolean hasBobSample() {
        return false;
    }

    public static float getLastWalkDist() {
        return 0.0f;
    }

    public static float getLastBob() {
        return 0.0f;
    }
}
