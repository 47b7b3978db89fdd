package punchy.client.render;

/** Marks the time while an in-hand boat is extracted and submitted. */
// TODO(#8)
public final class BoatInHandContext {
    public static void push() {
    }

    public static void pop() {
    }

    public static boolean isActive() {
        return false;
    }
}
