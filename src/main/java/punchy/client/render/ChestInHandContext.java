package punchy.client.render;

/** Marks the time while an in-hand chest is drawn. */
// TODO(#8)
public final class ChestInHandContext {
    public static void push() {
    }

    public static void pop() {
    }
}
