/*
 * Holds static per-hand state that is read wherever the use properties are computed: a set of
 * suppressed hands and a separate global force flag, plus a map of release starts. A release start
 * is written once per use by recordReleaseStart and cleared only for all hands at once by
 * clearReleaseStart, so the next use can record its own only after a clear.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.minecraft.class_1268;

/**
 * Makes the item-model use properties report "not in use" while the mod animates a use: for a
 * suppressed hand, or for every hand while forced. Also keeps, per hand, the release start of a
 * use: the world tick at which the use key was let go while the item was still in use, and the
 * use ticks then remaining.
 */
public final class UseAnimationSuppressor {
    private static final EnumSet<class_1268> SUPPRESSED = EnumSet.noneOf(class_1268.class);
    /**
     * Each value is a two-slot array: the release tick, then the remaining use ticks widened to
     * long.
     */
    private static final Map<class_1268, long[]> RELEASE_STARTS = new EnumMap<>(class_1268.class);
    /**
     * Independent of SUPPRESSED: isSuppressed ignores this flag, and clear does not reset it.
     */
    private static boolean forced;

    public static boolean isSuppressed(class_1268 hand) {
        return SUPPRESSED.contains(hand);
    }

    public static boolean isForced() {
        return forced;
    }

    public static void force(boolean forced) {
        UseAnimationSuppressor.forced = forced;
    }

    public static void suppress(class_1268 hand) {
        SUPPRESSED.add(hand);
    }

    public static void clear(class_1268 hand) {
        SUPPRESSED.remove(hand);
    }

    /** Kept until the use ends: a later call for the same use changes nothing. */
    public static void recordReleaseStart(class_1268 hand, long tick, int remainingTicks) {
        // putIfAbsent keeps the first release: a call at tick 100 with 12 ticks remaining,
        // followed by one at tick 101 with 11, leaves 100 and 12.
        RELEASE_STARTS.putIfAbsent(hand, new long[] {tick, remainingTicks});
    }

    public static void clearReleaseStart() {
        RELEASE_STARTS.clear();
    }

    /** Negative means none. */
    public static long getReleaseStartTick(class_1268 hand) {
        long[] start = RELEASE_STARTS.get(hand);
        return start == null ? -1L : start[0];
    }

    /** Negative means none. */
    public static int getReleaseStartRemainingTicks(class_1268 hand) {
        long[] start = RELEASE_STARTS.get(hand);
        // Narrowing back to int loses nothing, because the value was stored from an int.
        return start == null ? -1 : (int) start[1];
    }
}
