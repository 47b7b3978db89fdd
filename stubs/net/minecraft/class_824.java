// Stand-in for Minecraft's BlockEntityRenderDispatcher (intermediary class_824): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

public class class_824 {
    public class_4184 camera;
    /** Renderers by the block of the block entity. */
    private final Map<class_2248, class_827<?, ?>> renderers = new HashMap<>();

    public class_824() {
        ChestRenderer chests = new ChestRenderer();
        renderers.put(class_2246.field_10034, chests);
        renderers.put(class_2246.field_10380, chests);
        renderers.put(class_2246.field_10443, chests);
        renderers.put(class_2246.field_10485, new BookRenderer());
    }

    @SuppressWarnings("unchecked")
    public <E extends class_2586, S extends class_11954> class_827<E, S> method_3550(E blockEntity) {
        return (class_827<E, S>) renderers.get(blockEntity.state.method_26204());
    }

    public void method_3549(class_4184 camera) {
        this.camera = camera;
    }

    /** Extracts the block entity's render state, or null when it has no renderer. */
    public class_11954 method_74348(class_2586 blockEntity, float partialTick, class_11683.class_11792 crumbling) {
        class_827<class_2586, class_11954> renderer = method_3550(blockEntity);
        if (renderer == null) return null;
        class_11954 state = renderer.method_74335();
        renderer.method_74331(blockEntity, state, partialTick, camera != null ? camera.method_71156() : class_243.field_1353, crumbling);
        return state;
    }

    @SuppressWarnings("unchecked")
    public void method_3555(class_11954 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        class_827<?, class_11954> renderer = (class_827<?, class_11954>) renderers.get(state.blockState.method_26204());
        if (renderer != null) renderer.submit(state, poseStack, collector, camera);
    }

    static class_630 part(Map<String, class_630> children) {
        return new class_630(new ArrayList<>(), new HashMap<>(children));
    }

    /** Chests, trapped chests and ender chests: a body and a lid that opens about X. */
    public static class ChestRenderer implements class_827<class_2586, class_11959> {
        private final class_630 lid = part(Map.of("lock", part(Map.of())));
        public final class_3879<Float> model = new class_3879<>(part(Map.of("bottom", part(Map.of()), "lid", lid)));

        @Override
        public class_11959 method_74335() {
            return new class_11959();
        }

        @Override
        public void submit(class_11959 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
            String id = state.blockState.method_26204().id;
            // Names the texture after the block's path, unlike Minecraft, which uses its own chest
            // texture names and picks left, right and holiday variants.
            class_2960 texture = class_2960.method_60655("minecraft", "textures/entity/chest/" + id.substring(id.indexOf(':') + 1) + ".png");
            lid.field_3654 = -state.field_62694 * (float) Math.PI / 2.0F;
            poseStack.method_22903();
            poseStack.method_46416(0.5F, 0.0F, 0.5F);
            poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(-state.field_62695)));
            poseStack.method_46416(-0.5F, 0.0F, -0.5F);
            collector.method_73489(model, state.field_62694, poseStack, class_12249.method_75994(texture), state.field_62676, class_4608.field_21444, -1, null);
            poseStack.method_22909();
        }
    }

    /** The enchanting table's floating book. */
    public static class BookRenderer implements class_827<class_2605, BookRenderer.State> {
        private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/entity/enchanting_table_book.png");
        private final class_630 leftLid = part(Map.of());
        private final class_630 rightLid = part(Map.of());
        private final class_630 flipPage = part(Map.of());
        public final class_3879<State> model = new class_3879<>(part(Map.of("left_lid", leftLid, "right_lid", rightLid, "pages", part(Map.of()), "flip_page", flipPage)));

        public static class State extends class_11954 {
            public float time;
            public float flip;
            public float open;
            public float yRot;
        }

        @Override
        public State method_74335() {
            return new State();
        }

        @Override
        public void method_74331(class_2605 table, State state, float partialTick, class_243 cameraPos, class_11683.class_11792 crumbling) {
            class_827.super.method_74331(table, state, partialTick, cameraPos, crumbling);
            state.time = table.field_11961 + partialTick;
            state.flip = class_3532.method_16439(partialTick, table.field_11960, table.field_11958);
            state.open = class_3532.method_16439(partialTick, table.field_11965, table.field_11966);
            state.yRot = class_3532.method_16439(partialTick, table.field_11963, table.field_11964);
        }

        @Override
        public void submit(State state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
            // Covers open up to 1.2 rad; the loose page sweeps from the left cover to the right one per flip.
            float angle = state.open * 1.2F;
            leftLid.field_3675 = angle;
            rightLid.field_3675 = -angle;
            flipPage.field_3675 = angle - 2.0F * angle * (state.flip - (float) Math.floor(state.flip));
            poseStack.method_22903();
            // Minecraft's renderer also tilts the book 80 degrees about Z, and its model has two
            // page blocks and two flipping pages; this stub has neither.
            poseStack.method_46416(0.5F, 0.75F + 0.01F * (float) Math.sin(state.time * 0.1F), 0.5F);
            poseStack.method_22907(new Quaternionf().rotationY(-state.yRot));
            collector.method_73489(model, state, poseStack, class_12249.method_75994(TEXTURE), state.field_62676, class_4608.field_21444, -1, null);
            poseStack.method_22909();
        }
    }
}
