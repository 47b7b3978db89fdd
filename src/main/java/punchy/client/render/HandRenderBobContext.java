/*
 * Two flags hand the sample over: recorded marks that updateBobSample ran since the last begin,
 * and sampled is what hasBobSample reports until end. The stored walk distance and bob are never
 * cleared, so the getters return the last values even when hasBobSample is false.
 */
package punchy.client.render;

/**
 * The view-bob sample of the current frame, for undoing vanilla's bob on the hands. The game's
 * bob records a sample before the hands render; begin() takes the sample recorded since the last
 * hand render as this one's, and end() lets it go, so a frame without bob has none.
 */
public final class HandRenderBobContext {
    private static float walkDist;
    private static float bob;
    private static boolean recorded;
    private static boolean sampled;

    public static void begin() {
        sampled = recorded;
        recorded = false;
    }

    public static void end() {
        sampled = false;
    }

    public static void updateBobSample(float walkDist, float bob) {
        HandRenderBobContext.walkDist = walkDist;
        HandRenderBobContext.bob = bob;
        recorded = true;
    }

    public static boolean hasBobSample() {
        return sampled;
    }

    public static float getLastWalkDist() {
        return walkDist;
    }

    public static float getLastBob() {
        return bob;
    }
}
