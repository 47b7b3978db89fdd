/*
 * onScreenChange gets the screen being left and the one replacing it. Only a class_465 that is not
 * a class_490, closed with no screen following it, plays the clip through ActionStateMachine.play,
 * whose null hand means both arms.
 */
package punchy.client.state;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_490;

/** Closing a container's screen (not the inventory's) back to the game plays container_close on both arms. */
public final class ContainerCloseAnimationState {
    public static void onScreenChange(class_310 client, class_437 previous, class_437 next) {
        if (next == null && previous instanceof class_465 && !(previous instanceof class_490)) {
            ActionStateMachine.play(client, "container_close", null);
        }
    }
}
