/*
 * A pure function with no state: resolve reads the flags of an Inputs record and returns a
 * Snapshot. Every hiding rule is checked first and beats every reason to show the arm, and
 * renderItem can be true only when renderArm is.
 */
package punchy.client.state;

/**
 * Whether the offhand arm and its item render. The arm shows with an item or an override that has
 * one to draw, while a pose owns it, a dual-handed pose needs it or a procedural pose shows it;
 * it hides while suppressed, while an incoming item waits for its hand_in, on the flight landing
 * frame unless a procedural pose shows it, and without an item while the pose hides an empty
 * offhand. The item shows with the arm.
 */
public final class OffhandVisualState {
    public record Inputs(boolean hasOffhandItem, boolean overrideRenderable, boolean poseOwnsOffhand,
                         boolean dualHanded, boolean proceduralVisible, boolean suppressOffhand,
                         boolean hideIncomingBeforeHandIn, boolean hideIfEmpty, boolean hideEmptyForFlightLanding) {
    }

    public record Snapshot(boolean renderArm, boolean renderItem) {
    }

    public static Snapshot resolve(Inputs inputs) {
        // An override that can render counts as an item in every rule below, hideIfEmpty included.
        boolean hasItem = inputs.hasOffhandItem() || inputs.overrideRenderable();
        boolean hidden = inputs.suppressOffhand() || inputs.hideIncomingBeforeHandIn()
                || (inputs.hideEmptyForFlightLanding() && !inputs.proceduralVisible())
                || (inputs.hideIfEmpty() && !hasItem);
        // For example, an empty offhand with only proceduralVisible set is not hidden, so the arm
        // draws while renderItem stays false.
        boolean arm = !hidden && (hasItem || inputs.poseOwnsOffhand() || inputs.dualHanded() || inputs.proceduralVisible());
        return new Snapshot(arm, arm && hasItem);
    }
}
