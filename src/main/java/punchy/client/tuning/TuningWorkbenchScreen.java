package punchy.client.tuning;

/** The in-game tuning workbench, which this build doesn't have: its pivot marker never shows. */
public final class TuningWorkbenchScreen {
    public static boolean shouldRenderPivotMarker() {
        return false;
    }
}
