// Stand-in for the 3D skin layers mod: the 3D sleeves it sets up on the first-person arm model.
package skinlayers;

import java.util.EnumSet;

import net.minecraft.class_1306;
import net.minecraft.class_591;

public class SkinLayers {
    /** The arms that carry its 3D sleeve since the last set-up. */
    public static final EnumSet<class_1306> SLEEVES_3D = EnumSet.noneOf(class_1306.class);

    /** Each shown arm gets its 3D sleeve in place of the flat one. */
    public static void setupFirstPersonSleeves(class_591 model, boolean leftArm, boolean rightArm) {
        SLEEVES_3D.clear();
        if (leftArm) {
            model.field_3484.field_3665 = false;
            SLEEVES_3D.add(class_1306.field_6182);
        }
        if (rightArm) {
            model.field_3486.field_3665 = false;
            SLEEVES_3D.add(class_1306.field_6183);
        }
    }
}
