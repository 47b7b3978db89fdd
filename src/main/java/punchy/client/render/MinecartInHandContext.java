/*
 * A static nesting counter plus one stored float: isActive holds while pushes outnumber pops, and
 * the TNT offset keeps its last value across brackets because pop doesn't reset it.
 */
package punchy.client.render;

/** Marks the time while an in-hand minecart is drawn, with its TNT offset. */
public final class MinecartInHandContext {
    private static int depth;
    private static float tntOffset;

    public static void push() {
        depth++;
    }

    public static void pop() {
        depth--;
    }

    public static boolean isActive() {
        return depth > 0;
    }

    /** The cart's vertical speed, which is not kept. */
    public static void setVy(double vy) {
    }

    public static void setTntOffset(float offset) {
        tntOffset = offset;
    }

    public static float getTntOffset() {
        return tntOffset;
    }
}
