/*
 * Holds just the ToolKind enum, which ToolKindResolver returns and ToolTuning uses to key per-kind
 * item tuning.
 */
package punchy.client.renderer.layer;

/** The first-person held-item layer; its tool kinds pick the item tuning. */
public final class VanillaFirstPersonItemLayer {
    public enum ToolKind { INGREDIENT, FOOD, BLOCK, CREATURE_BUCKET }
}
