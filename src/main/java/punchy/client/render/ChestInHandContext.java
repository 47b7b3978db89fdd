/*
 * push and pop have empty bodies, so calling them changes nothing.
 */
package punchy.client.render;

/** Brackets the drawing of an in-hand chest; it keeps no state. */
public final class ChestInHandContext {
    public static void push() {
    }

    public static void pop() {
    }
}
