// Stand-in for Minecraft's AbstractBoatRenderer (intermediary class_10262): only the members the mod uses.
package net.minecraft;

import org.joml.Quaternionf;

public abstract class class_10262 extends class_897<class_10255, class_10004> {
    protected final class_2960 texture;

    protected class_10262(class_2960 texture) {
        this.texture = texture;
    }

    protected abstract class_583<class_10004> method_64517();

    @Override
    public class_10004 method_62608() {
        return new class_10004();
    }

    @Override
    public void method_62604(class_10255 boat, class_10004 state, float partialTick) {
        method_64518(boat, state, partialTick);
    }

    public void method_64518(class_10255 boat, class_10004 state, float partialTick) {
        state.field_53274 = boat.method_61415(partialTick);
    }

    @Override
    public void submit(class_10004 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        method_64519(state, poseStack, collector, camera);
    }

    /**
     * Unlike the real renderer, this applies no hurt wobble, no bubble tilt and no water mask: the
     * hull model is only posed and submitted.
     */
    public void method_64519(class_10004 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        poseStack.method_22903();
        poseStack.method_46416(0.0F, 0.375F, 0.0F);
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - state.field_53274)));
        poseStack.method_22905(-1.0F, -1.0F, 1.0F);
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.PI / 2.0F));
        collector.method_73489(method_64517(), state, poseStack, class_12249.method_75994(texture), state.field_61820, class_4608.field_21444, -1, null);
        poseStack.method_22909();
    }

    /** A boat, chest boat or raft renderer with its own model and texture. */
    public static class Simple extends class_10262 {
        private final class_10261 model;

        public Simple(class_2960 texture, class_10261 model) {
            super(texture);
            this.model = model;
        }

        @Override
        protected class_583<class_10004> method_64517() {
            return model;
        }
    }
}
