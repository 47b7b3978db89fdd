// Stand-in for Minecraft's AbstractMinecartRenderer (intermediary class_925): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;

import org.joml.Quaternionf;

public class class_925 extends class_897<class_1688, class_10045> {
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/entity/minecart.png");
    private final class_3879<class_10045> model = new class_3879<>(new class_630(new ArrayList<>(), new HashMap<>()));

    @Override
    public class_10045 method_62608() {
        return new class_10045();
    }

    /** The yaw, and the block a chest or TNT cart carries, found from the cart's entity type id. */
    @Override
    public void method_62604(class_1688 cart, class_10045 state, float partialTick) {
        state.yaw = cart.method_61415(partialTick);
        class_2960 type = class_7923.field_41177.method_10221(cart.method_5864());
        String path = type == null ? "" : type.method_12832();
        // The carried block comes from the type id here, where Minecraft asks the cart, so a
        // custom display block is never shown.
        class_2248 block = path.endsWith("_minecart") ? class_2248.BY_ID.get("minecraft:" + path.substring(0, path.length() - 9)) : null;
        state.displayBlockState = block == null ? null : block.method_9564();
    }

    @Override
    public void submit(class_10045 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        method_4063(state, poseStack, collector, camera);
    }

    public void method_4063(class_10045 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        poseStack.method_22903();
        // Only the yaw turns the cart here; Minecraft also applies pitch and the hurt wobble.
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180.0F - state.yaw)));
        if (state.displayBlockState != null) {
            poseStack.method_22903();
            poseStack.method_22905(0.75F, 0.75F, 0.75F);
            poseStack.method_46416(-0.5F, 6.0F / 16.0F, -0.5F);
            method_4064(state, state.displayBlockState, poseStack, collector, state.field_61820);
            poseStack.method_22909();
        }
        poseStack.method_22905(-1.0F, -1.0F, 1.0F);
        collector.method_73489(model, state, poseStack, class_12249.method_75994(TEXTURE), state.field_61820, class_4608.field_21444, -1, null);
        poseStack.method_22909();
    }

    /** Submits the block shown inside the cart. */
    protected void method_4064(class_10045 state, class_2680 blockState, class_4587 poseStack, class_11659 collector, int light) {
        collector.method_73481(poseStack, blockState, light, class_4608.field_21444, 0);
    }
}
