/*
 * A static nesting counter: each push must be matched by a pop, and isActive holds while any push
 * is unmatched.
 */
package punchy.client.render;

/** Marks the time while an in-hand boat is extracted and submitted. */
public final class BoatInHandContext {
    private static int depth;

    public static void push() {
        depth++;
    }

    public static void pop() {
        depth--;
    }

    public static boolean isActive() {
        return depth > 0;
    }
}
