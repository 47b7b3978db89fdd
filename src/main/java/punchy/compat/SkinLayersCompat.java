package punchy.compat;

import net.minecraft.class_591;
import net.minecraft.class_742;

// TODO(#10)
public final class SkinLayersCompat {
    public static void applyFirstPersonSleeves(class_742 player, class_591 model, boolean slim,
                                               boolean leftArm, boolean rightArm) {
    }
}
