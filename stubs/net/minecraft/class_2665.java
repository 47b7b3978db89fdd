// Stand-in for Minecraft's PistonBaseBlock (intermediary class_2665): only the members the mod uses.
package net.minecraft;

public class class_2665 extends class_2248 {
    public static final class_2769<Boolean> field_12191 = new class_2769<>("extended");
    /** FacingBlock.FACING, shared with the piston head. */
    public static final class_2769<class_2350> field_10927 = new class_2769<>("facing");

    public class_2665(String id) {
        super(id);
    }
}
