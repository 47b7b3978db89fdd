/*
 * Holds just the ToolKind enum, which ToolKindResolver returns and ArmToolTuning uses as a key.
 */
package punchy.client.renderer.layer;

/** The first-person arm layer; its tool kinds pick the arm tuning. */
public final class PlayerArmModelLayer {
    public enum ToolKind { EMPTY_HAND, AXE }
}
