/*
 * Answers false to every caller asking whether to draw the pivot marker.
 */
package punchy.client.tuning;

/** The in-game tuning workbench: its pivot marker is not shown. */
public final class TuningWorkbenchScreen {
    public static boolean shouldRenderPivotMarker() {
        return false;
    }
}
