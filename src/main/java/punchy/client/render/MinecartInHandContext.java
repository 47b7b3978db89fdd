package punchy.client.render;

/** Marks the time while an in-hand minecart is drawn, with its vertical speed and TNT offset. */
public final class MinecartInHandContext {
    private static int depth;
    private static double vy;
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

    public static void setVy(double vy) {
        MinecartInHandContext.vy = vy;
    }

    public static void setTntOffset(float offset) {
        tntOffset = offset;
    }

    public static float getTntOffset() {
        return tntOffset;
    }
}
