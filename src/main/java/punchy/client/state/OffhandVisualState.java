package punchy.client.state;

// TODO(#5)
public final class OffhandVisualState {
    public record Inputs(boolean hasOffhandItem, boolean overrideRenderable, boolean poseOwnsOffhand,
                         boolean dualHanded, boolean proceduralVisible, boolean suppressOffhand,
                         boolean hideIncomingBeforeHandIn, boolean hideIfEmpty, boolean hideEmptyForFlightLanding) {
    }

    public record Snapshot(boolean renderArm, boolean renderItem) {
    }

    public static Snapshot resolve(Inputs inputs) {
        return new Snapshot(false, false);
    }
}
