/*
 * Holds back container screens for DELAY_TICKS client ticks. A caller asks shouldDelay before a
 * screen opens; if it says true, the caller hands the screen to queue, and tick counts down and
 * then passes the screen to the client. Only one screen waits at a time, held in static fields.
 */
package punchy.client.state;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

/** An inventory or container screen opens a few ticks after it was asked for. */
public final class InterfaceDelayState {
    private static final int DELAY_TICKS = 3;
    private static class_437 queued;
    private static class_437 opening;
    private static int ticksLeft;

    /** Screens of containers (the inventory too) wait; any other screen that opens drops the one waiting. */
    public static boolean shouldDelay(class_437 screen) {
        // The screen that tick is opening right now passes through here; without this check it
        // would be queued again on every attempt.
        if (screen instanceof class_465 && screen != opening) {
            return true;
        }
        // This is the only place queued is cleared.
        queued = null;
        return false;
    }

    public static void queue(class_437 screen) {
        queued = screen;
        ticksLeft = DELAY_TICKS;
    }

    /** Once per client tick: opens the waiting screen when its delay has passed. */
    public static void tick(class_310 client) {
        // Pre-decrement: with DELAY_TICKS 3, the screen goes out on the third tick after queue.
        if (queued != null && --ticksLeft <= 0) {
            // opening marks the screen for shouldDelay only for the length of this call.
            opening = queued;
            client.method_1507(queued);
            opening = null;
        }
    }
}
