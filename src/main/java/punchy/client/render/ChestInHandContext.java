package punchy.client.render;

/** Marks the time while an in-hand chest is drawn. */
public final class ChestInHandContext {
    private static int depth;

    public static void push() {
        depth++;
    }

    public static void pop() {
        depth--;
    }
}
