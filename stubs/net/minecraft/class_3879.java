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

    /** Stand-in, for the recorder: calls back each turned part (a lid, a book cover) with the pose stack at that part. */
    public void forEachTurnedPart(class_4587 poseStack, java.util.function.Consumer<class_630> action) {
        forEachTurnedPart(root, poseStack, action);
    }

    private static void forEachTurnedPart(class_630 part, class_4587 poseStack, java.util.function.Consumer<class_630> action) {
        poseStack.method_22903();
        part.method_22703(poseStack);
        if (part.field_3654 != 0.0F || part.field_3675 != 0.0F || part.field_3674 != 0.0F) action.accept(part);
        for (class_630 child : part.field_3661.values()) forEachTurnedPart(child, poseStack, action);
        poseStack.method_22909();
    }
}
