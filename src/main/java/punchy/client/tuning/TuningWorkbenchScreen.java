package punchy.client.tuning;

// TODO(#3)
public final class TuningWorkbenchScreen {
    public static boolean shouldRenderPivotMarker() {
        return false;
    }
}
