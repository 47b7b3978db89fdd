package punchy.client.render;

/** Marks the time while an in-hand minecart is drawn, with its vertical speed and TNT offset. */
// TODO(#8)
public final class MinecartInHandContext {
    public static void push() {
    }

    public static void pop() {
    }

    public static boolean isActive() {
        return false;
    }

    public static void setVy(double vy) {
    }

    public static void setTntOffset(float offset) {
    }

    public static float getTntOffset() {
        return 0.0f;
    }
}
