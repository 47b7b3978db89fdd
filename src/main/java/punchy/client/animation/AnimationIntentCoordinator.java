/*
 * Single gate for starting pose clips; request runs the action synchronously, inside the caller.
 */
package punchy.client.animation;

/**
 * The point through which sources start pose clips. With two-handed use the only source, every
 * request runs at once.
 */
public final class AnimationIntentCoordinator {
    public enum Source { TWO_HANDED_USE }

    private AnimationIntentCoordinator() {
    }

    public static void request(Source source, Runnable action) {
        action.run();
    }
}
