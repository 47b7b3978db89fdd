// Stand-in for Minecraft's PlayerModel (intermediary class_591): only the members the mod uses.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public class_630 field_3484;
    public class_630 field_3486;
    public class_630 field_3482;
    public class_630 field_3479;
    public class_630 field_3483;
    private final boolean slim;

    /** Sleeves, pants and jacket are children of the arms, legs and body. */
    public class_591(class_630 root, boolean slim) {
        super(root);
        this.slim = slim;
        field_3484 = field_27433.method_32086("left_sleeve");
        field_3486 = field_3401.method_32086("right_sleeve");
        field_3482 = field_3397.method_32086("left_pants");
        field_3479 = field_3392.method_32086("right_pants");
        field_3483 = field_3391.method_32086("jacket");
    }

    /** Moves the pose to the hand: root, then the arm (half a pixel outwards for slim arms). */
    public void method_72859(class_10055 state, class_1306 arm, class_4587 poseStack) {
        root.method_22703(poseStack);
        class_630 part = arm == class_1306.field_6182 ? field_27433 : field_3401;
        float offset = slim ? (arm == class_1306.field_6182 ? -0.5F : 0.5F) : 0.0F;
        part.field_3657 += offset;
        part.method_22703(poseStack);
        part.field_3657 -= offset;
    }
}
