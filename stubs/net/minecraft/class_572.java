// Stand-in for Minecraft's HumanoidModel (intermediary class_572): only the members the mod uses.
package net.minecraft;

public class class_572<T> extends class_583<T> {
    public class_630 field_3398;
    public class_630 field_3394;
    public class_630 field_3391;
    public class_630 field_3401;
    public class_630 field_27433;
    public class_630 field_3392;
    public class_630 field_3397;

    /** Takes head (with hat), body, right_arm, left_arm, right_leg and left_leg from the root. */
    public class_572(class_630 root) {
        super(root);
        field_3398 = root.method_32086("head");
        field_3394 = field_3398.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }
}
