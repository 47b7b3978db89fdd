package punchy.client.state;

import net.minecraft.class_1306;

// TODO(#7)
public final class MudStateMachine {
    public static int getStageForArm(class_1306 arm) {
        return 0;
    }
}
