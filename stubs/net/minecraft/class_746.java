// Stand-in for Minecraft's LocalPlayer (intermediary class_746): only the members the mod uses.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_1937 world) {
        super(world);
    }

    /** Drops one item (or the whole stack) from the main hand, swinging it when something left. */
    public boolean method_7290(boolean entireStack) {
        // The drop stays local; Minecraft also tells the server.
        class_1799 stack = method_6047();
        if (stack.method_7960()) return false;
        stack.count = entireStack ? 0 : stack.count - 1;
        if (stack.method_7960()) setStackInHand(class_1268.field_5808, class_1799.field_8037);
        method_6104(class_1268.field_5808);
        return true;
    }
}
