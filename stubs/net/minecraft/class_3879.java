// Stand-in for Minecraft's Model (intermediary class_3879): only the members the mod uses.
package net.minecraft;

public class class_3879<S> {
    protected class_630 root;

    public class_3879(class_630 root) {
        this.root = root;
    }

    /** Resets the pose of every part of the model. */
    public void method_63514() {
        resetPose(root);
    }

    private static void resetPose(class_630 part) {
        part.method_41923();
        for (class_630 child : part.field_3661.values()) resetPose(child);
    }
}
