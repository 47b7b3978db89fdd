package punchy.client.state;

import net.minecraft.class_310;
import net.minecraft.class_437;

// TODO(#5)
public final class ContainerCloseAnimationState {
    public static void onScreenChange(class_310 client, class_437 previous, class_437 next) {
    }
}
