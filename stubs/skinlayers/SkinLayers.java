// Stand-in for the 3D skin layers mod: its first-person sleeve setting and the sleeves it sets up on an arm model.
package skinlayers;

import java.util.EnumSet;

import net.minecraft.class_1306;
import net.minecraft.class_591;

public class SkinLayers {
    /** Its setting: 3D sleeves on the first-person arms. */
    public static boolean firstPersonSleeves = true;
    /** The arms that carry its 3D sleeve since the last set-up. */
    public static final EnumSet<class_1306> SLEEVES_3D = EnumSet.noneOf(class_1306.class);

    /** With the setting on, each shown arm gets its 3D sleeve in place of the flat one; off, the flat sleeves stay. */
    public static void setupFirstPersonSleeves(class_591 model, boolean leftArm, boolean rightArm) {
        SLEEVES_3D.clear();
        if (firstPersonSleeves && leftArm) {
            model.field_3484.field_3665 = false;
            SLEEVES_3D.add(class_1306.field_6182);
        }
        if (firstPersonSleeves && rightArm) {
            model.field_3486.field_3665 = false;
            SLEEVES_3D.add(class_1306.field_6183);
        }
    }
}
