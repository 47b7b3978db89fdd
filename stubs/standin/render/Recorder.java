// Stand-in for the game's renderer: keeps each submission (what, its render type, its final pose) instead of drawing it.
package standin.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10017;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_1921;
import net.minecraft.class_2680;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_777;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Recorder implements class_11659, class_4597 {
    /** One submission; pose is the final matrix (a part's own transform included), vertices are final positions. */
    public record Submission(String kind, String what, String renderType, Matrix4f pose, int light, int color, List<Vector3f> vertices) {
        public Vector3f position() {
            return pose.getTranslation(new Vector3f());
        }

        /** Where the pose points its local +Y axis (a part's length, for the arms). */
        public Vector3f direction() {
            return pose.transformDirection(new Vector3f(0.0f, 1.0f, 0.0f)).normalize();
        }

        @Override
        public String toString() {
            Vector3f p = position();
            Vector3f d = direction();
            String text = String.format(Locale.ROOT, "%-8s %-28s %-58s pos=(%6.3f,%6.3f,%6.3f) dir=(%5.2f,%5.2f,%5.2f) light=%d",
                    kind, what, renderType, p.x, p.y, p.z, d.x, d.y, d.z, light);
            if (color != -1) {
                text += String.format(Locale.ROOT, " color=%08x", color);
            }
            if (!vertices.isEmpty()) {
                Vector3f last = vertices.get(vertices.size() - 1);
                text += String.format(Locale.ROOT, " vertices=%d last=(%6.3f,%6.3f,%6.3f)", vertices.size(), last.x, last.y, last.z);
            }
            return text;
        }
    }

    public final List<Submission> submissions = new ArrayList<>();

    public List<Submission> ofKind(String kind) {
        return submissions.stream().filter(s -> s.kind().equals(kind)).toList();
    }

    public Submission find(String kind, String what) {
        return submissions.stream().filter(s -> s.kind().equals(kind) && s.what().equals(what)).findFirst().orElse(null);
    }

    private void add(String kind, String what, Object renderType, class_4587 poseStack, int light, int color, List<Vector3f> vertices) {
        submissions.add(new Submission(kind, what, String.valueOf(renderType), new Matrix4f(poseStack.method_23760().method_23761()), light, color, vertices));
    }

    /** An overlay drawn on the screen, outside the world (the fire overlay). */
    public void overlay(String what) {
        add("overlay", what, "-", new class_4587(), 0, -1, List.of());
    }

    @Override
    public class_11659 method_73529(int order) {
        return this;
    }

    @Override
    public void method_73480(class_4587 poseStack, class_811 displayContext, int light, int overlay, int outlineColor,
                             int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 foilType) {
        class_1058 sprite = quads.isEmpty() ? null : quads.get(0).comp_3724();
        add("item", sprite == null ? "-" : String.valueOf(sprite.method_45851().method_45816()), renderType, poseStack, light, -1, List.of());
    }

    @Override
    public void method_73481(class_4587 poseStack, class_2680 blockState, int light, int overlay, int outlineColor) {
        add("block", String.valueOf(blockState), "block", poseStack, light, -1, List.of());
    }

    @Override
    public void method_73483(class_4587 poseStack, class_1921 renderType, class_11660 renderer) {
        VertexRecorder vertices = new VertexRecorder();
        // The renderer runs at once into the vertex recorder, whereas the game runs it later when
        // its batch is drawn; only the last colour the renderer sets is kept.
        renderer.render(poseStack.method_23760(), vertices);
        add("geometry", renderType.name, renderType, poseStack, 0, vertices.color, vertices.positions);
    }

    @Override
    public void method_73488(class_4587 poseStack, class_10017 renderState, Quaternionf rotation) {
        add("flame", renderState.getClass().getSimpleName(), "-", poseStack, 0, -1, List.of());
    }

    @Override
    public <S> void method_73489(class_3879<? super S> model, S state, class_4587 poseStack, class_1921 renderType,
                                 int light, int overlay, int tintColor, class_11683.class_11792 crumbling) {
        add("model", model.getClass().getSimpleName() + "/" + state.getClass().getSimpleName(), renderType, poseStack, light, tintColor, List.of());
        // Its turned parts follow it, so a lid or a cover shows how far it is open.
        model.forEachTurnedPart(poseStack, part -> add("part", part.name == null ? "(unnamed)" : part.name, renderType, poseStack, light, tintColor, List.of()));
    }

    @Override
    public void method_73491(class_630 part, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite) {
        method_73494(part, poseStack, renderType, light, overlay, sprite, false, false, -1, null, 0);
    }

    @Override
    public void method_73494(class_630 part, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite,
                             boolean sheeted, boolean hasFoil, int tintColor, class_11683.class_11792 crumbling, int outlineColor) {
        if (!part.field_3665) {
            return;
        }
        poseStack.method_22903();
        part.method_22703(poseStack);
        // Only this part is kept and its ordinary children are never visited, whereas the game's
        // model part draws its children too.
        add("part", part.name == null ? "(unnamed)" : part.name, renderType, poseStack, light, tintColor, List.of());
        // The 3D skin layers mod draws a child's injected mesh in place of the child's cubes.
        part.forEachInjectedChild(poseStack, child -> add("mesh", child.name, renderType, poseStack, light, tintColor, List.of()));
        poseStack.method_22909();
    }

    /** Keeps the final position of each vertex a custom geometry renderer emits. */
    private static final class VertexRecorder implements class_4588 {
        final List<Vector3f> positions = new ArrayList<>();
        int color = -1;

        @Override public class_4588 method_22912(float x, float y, float z) { positions.add(new Vector3f(x, y, z)); return this; }
        @Override public class_4588 method_1336(int red, int green, int blue, int alpha) { color = alpha << 24 | red << 16 | green << 8 | blue; return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        @Override public class_4588 method_22922(int overlay) { return this; }
        @Override public class_4588 method_60803(int light) { return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { return this; }
    }
}
