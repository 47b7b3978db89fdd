/*
 * Draws one paddle of the player's current class_10255 vehicle in first-person hand space. Callers
 * flag each arm through setActive, and tryRender draws only for a flagged arm whose player rides a
 * class_10255; renderInHandSpace takes the boat directly and skips the flag. renderPaddle finds
 * the entity renderer, its model and the left or right paddle part, and resolves a texture. It
 * then clones the part in its default pose, applies a tuning profile chosen by kind and hand, and
 * submits the clone once. The arm flags and the per-model paddle cache are static maps shared by
 * every call.
 */
package punchy.client.render;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10004;
import net.minecraft.class_10017;
import net.minecraft.class_10255;
import net.minecraft.class_10261;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.class_898;

import punchy.mixin.client.accessor.AbstractBoatModelAccessor;
import punchy.mixin.client.accessor.AbstractBoatRendererAccessor;
import punchy.mixin.client.accessor.ModelPartAccessor;

/**
 * Renders a boat paddle in first-person hand space.
 *
 * The paddle part is taken from the boat renderer's model, cloned with its
 * pose reset to the default, and submitted once using a per-hand tuning profile.
 */
public final class BoatPaddleInHandRenderer {
    /**
     * Per-arm flag read by tryRender; an arm that was never set reads as inactive, and a set flag
     * stays until the caller overwrites it.
     */
    private static final EnumMap<class_1306, Boolean> ACTIVE = new EnumMap<>(class_1306.class);
    /**
     * Keyed by object identity rather than equals, so each distinct model instance is scanned
     * once; entries are never removed.
     */
    private static final Map<Object, PaddleParts> PARTS_CACHE = new IdentityHashMap<>();

    private BoatPaddleInHandRenderer() {}

    /**
     * A null arm is ignored instead of stored, because EnumMap rejects null keys.
     */
    public static void setActive(class_1306 arm, boolean active) {
        if (arm == null) return;
        ACTIVE.put(arm, active);
    }

    public static boolean isActive(class_1306 arm) {
        if (arm == null) return false;
        return ACTIVE.getOrDefault(arm, false);
    }

    /**
     * Returns true only when a paddle was submitted; false covers null inputs, an inactive arm, a
     * vehicle that is not a class_10255, and every failed lookup inside renderPaddle.
     */
    public static boolean tryRender(class_746 player,
                                    class_1306 arm,
                                    class_4587 poseStack,
                                    class_11659 submitNodeCollector,
                                    int packedLight,
                                    float partialTick) {
        if (player == null || arm == null || poseStack == null || submitNodeCollector == null) {
            return false;
        }
        if (!isActive(arm)) return false;

        // A null result from method_5854 fails the instanceof test, so riding nothing simply
        // returns false.
        if (player.method_5854() instanceof class_10255 boat) {
            return renderPaddle(boat, arm, poseStack, submitNodeCollector, packedLight, partialTick);
        }

        return false;
    }

    /**
     * Same path as tryRender but with the boat supplied and without the setActive check, so it
     * draws whenever the lookups succeed.
     */
    public static boolean renderInHandSpace(class_746 player,
                                            class_10255 boat,
                                            class_1306 arm,
                                            class_4587 poseStack,
                                            class_11659 submitNodeCollector,
                                            int packedLight,
                                            float partialTick) {
        if (player == null || boat == null || arm == null || poseStack == null || submitNodeCollector == null) {
            return false;
        }

        return renderPaddle(boat, arm, poseStack, submitNodeCollector, packedLight, partialTick);
    }

    /**
     * Every lookup that can come back null aborts with false before the pose stack is touched, so
     * a partial failure submits nothing.
     */
    private static boolean renderPaddle(class_10255 boat,
                                        class_1306 arm,
                                        class_4587 poseStack,
                                        class_11659 submitNodeCollector,
                                        int packedLight,
                                        float partialTick) {
        class_310 mc = class_310.method_1551();
        class_898 dispatcher = mc.method_1561();
        if (dispatcher == null) return false;

        class_897<? super class_10255, ?> renderer = dispatcher.method_3953(boat);
        if (renderer == null) return false;

        class_583<class_10004> model = resolveModel(renderer);
        if (model == null) return false;

        PaddleParts parts = resolvePaddles(model);
        // field_6182 selects the left paddle; any other arm value takes the right one.
        class_630 sourcePaddle = arm == class_1306.field_6182 ? parts.left : parts.right;
        if (sourcePaddle == null) return false;

        // The submit state is built at partialTick only to feed resolveTexture; it is not passed
        // to the submission.
        class_10017 submitState = dispatcher.method_72977(boat, partialTick);
        if (submitState == null) return false;

        class_2960 texture = resolveTexture(renderer, submitState);
        if (texture == null) return false;

        // A fresh clone is made on every call, so forcing visibility and drawing it never changes
        // the shared part held by the model.
        class_630 paddle = createStaticPaddleClone(sourcePaddle);
        if (paddle == null) return false;

        PaddleProxyTuning.Kind kind = resolveKind(boat);
        boolean leftHand = arm == class_1306.field_6182;
        PaddleProxyTuning.Profile profile = PaddleProxyTuning.get(kind, leftHand);
        if (profile == null) return false;

        // Overrides the visibility flags the clone copied from its source part.
        setPartVisible(paddle, true);

        // Paired with the call in the finally block, so the caller's pose stack ends as it began
        // even if submission throws.
        poseStack.method_22903();
        try {
            // Offset, uniform scale and the X, Y, Z rotations in degrees come from the profile in
            // this order; each step composes onto the previous ones, so reordering them moves the
            // paddle.
            poseStack.method_46416(profile.offX, profile.offY, profile.offZ);
            poseStack.method_22905(profile.scale, profile.scale, profile.scale);

            poseStack.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));

            submitNodeCollector.method_73491(
                paddle,
                poseStack,
                class_12249.method_75994(texture),
                packedLight,
                class_4608.field_21444,
                null
            );
        } finally {
            poseStack.method_22909();
        }

        return true;
    }

    /**
     * Only renderers that carry AbstractBoatRendererAccessor yield a model; any other renderer
     * returns null and the render aborts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_583<class_10004> resolveModel(class_897<? super class_10255, ?> renderer) {
        if (renderer instanceof AbstractBoatRendererAccessor accessor) {
            return accessor.punchy$invokeModel();
        }
        return null;
    }

    /**
     * A class_10261 model is read through the accessor on every call and never cached. Any other
     * model is scanned by reflection once, and its result is cached even when both paddles are
     * null.
     */
    private static PaddleParts resolvePaddles(class_583<?> model) {
        if (model instanceof class_10261 boatModel) {
            class_630 left = ((AbstractBoatModelAccessor) boatModel).punchy$getLeftPaddle();
            class_630 right = ((AbstractBoatModelAccessor) boatModel).punchy$getRightPaddle();
            return new PaddleParts(left, right);
        }

        PaddleParts cached = PARTS_CACHE.get(model);
        if (cached != null) {
            return cached;
        }

        class_630 left = null;
        class_630 right = null;
        // Walks the class and each superclass below Object, so paddle fields declared on a parent
        // model class are found too.
        for (Class<?> type = model.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!class_630.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                // Matching is a case-insensitive substring test; for example, LEFT_PADDLE and
                // leftPaddleModel both count as left. When several fields match, the last one
                // scanned wins, and superclass fields are scanned after subclass fields.
                String name = field.getName().toLowerCase(Locale.ROOT);
                try {
                    field.setAccessible(true);
                    class_630 part = (class_630) field.get(model);
                    if (part == null) {
                        continue;
                    }

                    // A name containing left, right and paddle is taken as left, because this
                    // branch is checked first.
                    if (name.contains("left") && name.contains("paddle")) {
                        left = part;
                    } else if (name.contains("right") && name.contains("paddle")) {
                        right = part;
                    }
                } catch (IllegalAccessException ignored) {
                    // Keep scanning other fields.
                }
            }
        }

        PaddleParts parts = new PaddleParts(left, right);
        PARTS_CACHE.put(model, parts);
        return parts;
    }

    /**
     * Tries three sources in order: a getTextureLocation method whose single parameter accepts the
     * state's class, then the first non-null class_2960 field on the state, then the same search
     * on the renderer. Any exception from the invoke, including a failed cast, falls through to
     * the field scans. A null returned by the method is passed on without trying the fallbacks.
     */
    private static class_2960 resolveTexture(class_897<? super class_10255, ?> renderer, class_10017 state) {
        Method method = findMethod(renderer.getClass(), "getTextureLocation", state.getClass());
        if (method != null) {
            try {
                return (class_2960) method.invoke(renderer, state);
            } catch (Exception ignored) {
                // fall through to generic resolution.
            }
        }

        class_2960 texture = resolveIdentifierField(state);
        if (texture != null) {
            return texture;
        }

        return resolveIdentifierField(renderer);
    }

    /**
     * Searches from the given class upward and returns the first method with this name and exactly
     * one parameter whose type accepts param, so a subclass override is found before its parent's.
     * Among overloads in one class, the order reflection reports decides.
     */
    private static Method findMethod(Class<?> type, String name, Class<?> param) {
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!name.equals(method.getName())) {
                    continue;
                }

                Class<?>[] params = method.getParameterTypes();
                if (params.length == 1 && params[0].isAssignableFrom(param)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null class_2960 field value, with subclass fields first; null fields
     * and any error while reading a field, including from setAccessible, just move on to the next
     * field.
     */
    private static class_2960 resolveIdentifierField(Object target) {
        if (target == null) {
            return null;
        }

        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!class_2960.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    if (value instanceof class_2960 id) {
                        return id;
                    }
                } catch (Throwable ignored) {
                    // Keep scanning other fields.
                }
            }
        }
        return null;
    }

    /**
     * Looks up the registry id of the boat's entity type; if the method_12832 string contains
     * raft, for example some_raft, RAFT is chosen, and for some_boat or a null id, BOAT.
     */
    private static PaddleProxyTuning.Kind resolveKind(class_10255 boat) {
        if (boat == null) {
            return PaddleProxyTuning.Kind.BOAT;
        }
        class_2960 id = class_7923.field_41177.method_10221(boat.method_5864());
        if (id != null && id.method_12832().contains("raft")) {
            return PaddleProxyTuning.Kind.RAFT;
        }
        return PaddleProxyTuning.Kind.BOAT;
    }

    private static void setPartVisible(class_630 part, boolean visible) {
        if (part == null) {
            return;
        }

        // field_38456 is always set to the inverse of field_3665.
        part.field_3665 = visible;
        part.field_38456 = !visible;
    }

    /**
     * The shared part tree is reset to its default pose only long enough to copy it, then restored
     * from the snapshot in finally. The clone therefore carries the default pose, while the live
     * part keeps its current pose even if cloning throws.
     */
    private static class_630 createStaticPaddleClone(class_630 source) {
        if (source == null) {
            return null;
        }

        PartPoseSnapshot snapshot = capturePartTreePose(source);
        try {
            resetPartTreePose(source);
            return cloneModelPart(source);
        } finally {
            restorePartTreePose(source, snapshot);
        }
    }

    /**
     * Calls method_41923 on the part and then, depth first, on every descendant, so the whole
     * subtree is reset, not just the root.
     */
    private static void resetPartTreePose(class_630 part) {
        if (part == null) {
            return;
        }

        part.method_41923();
        for (class_630 child : getModelPartChildren(part).values()) {
            resetPartTreePose(child);
        }
    }

    /**
     * Children are cloned recursively and re-keyed under their original names, while the cube list
     * is passed to the constructor as read from the source.
     */
    private static class_630 cloneModelPart(class_630 source) {
        List<class_630.class_628> cubes = getModelPartCubes(source);
        Map<String, class_630> clonedChildren = new HashMap<>();
        for (Map.Entry<String, class_630> entry : getModelPartChildren(source).entrySet()) {
            class_630 child = cloneModelPart(entry.getValue());
            if (child != null) {
                clonedChildren.put(entry.getKey(), child);
            }
        }

        class_630 clone = new class_630(cubes, clonedChildren);
        // Copies the nine transform values and the two flags after construction; because the
        // source was just reset, these are its default-pose values.
        clone.field_3657 = source.field_3657;
        clone.field_3656 = source.field_3656;
        clone.field_3655 = source.field_3655;
        clone.field_3654 = source.field_3654;
        clone.field_3675 = source.field_3675;
        clone.field_3674 = source.field_3674;
        clone.field_37938 = source.field_37938;
        clone.field_37939 = source.field_37939;
        clone.field_37940 = source.field_37940;
        clone.field_3665 = source.field_3665;
        clone.field_38456 = source.field_38456;
        return clone;
    }

    /**
     * A null from the accessor becomes an empty list, so callers never receive null.
     */
    private static List<class_630.class_628> getModelPartCubes(class_630 source) {
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        List<class_630.class_628> cubes = accessor.punchy$getCubes();
        return cubes == null ? Collections.emptyList() : cubes;
    }

    /**
     * A null map becomes an empty one, which lets the recursive walks treat such a part as a leaf.
     */
    private static Map<String, class_630> getModelPartChildren(class_630 source) {
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        Map<String, class_630> children = accessor.punchy$getChildren();
        return children == null ? Collections.emptyMap() : children;
    }

    /**
     * Records, for every node, the same eleven values that cloneModelPart copies, keyed by child
     * name, so restore can walk the tree again by name.
     */
    private static PartPoseSnapshot capturePartTreePose(class_630 part) {
        Map<String, PartPoseSnapshot> children = new HashMap<>();
        for (Map.Entry<String, class_630> entry : getModelPartChildren(part).entrySet()) {
            children.put(entry.getKey(), capturePartTreePose(entry.getValue()));
        }

        return new PartPoseSnapshot(
            part.field_3657, part.field_3656, part.field_3655,
            part.field_3654, part.field_3675, part.field_3674,
            part.field_37938, part.field_37939, part.field_37940,
            part.field_3665, part.field_38456,
            children
        );
    }

    /**
     * Children are matched by name against the part's current child map; a snapshot entry whose
     * child no longer exists is skipped, and a child without an entry is left untouched.
     */
    private static void restorePartTreePose(class_630 part, PartPoseSnapshot snapshot) {
        if (part == null || snapshot == null) {
            return;
        }

        part.field_3657 = snapshot.x();
        part.field_3656 = snapshot.y();
        part.field_3655 = snapshot.z();
        part.field_3654 = snapshot.xRot();
        part.field_3675 = snapshot.yRot();
        part.field_3674 = snapshot.zRot();
        part.field_37938 = snapshot.xScale();
        part.field_37939 = snapshot.yScale();
        part.field_37940 = snapshot.zScale();
        part.field_3665 = snapshot.visible();
        part.field_38456 = snapshot.skipDraw();

        for (Map.Entry<String, PartPoseSnapshot> entry : snapshot.children().entrySet()) {
            class_630 child = getModelPartChildren(part).get(entry.getKey());
            if (child != null) {
                restorePartTreePose(child, entry.getValue());
            }
        }
    }

    /**
     * Either side may be null when no part was found; renderPaddle then draws nothing for that
     * arm.
     */
    private record PaddleParts(class_630 left, class_630 right) {
    }

    private record PartPoseSnapshot(float x, float y, float z,
                                    float xRot, float yRot, float zRot,
                                    float xScale, float yScale, float zScale,
                                    boolean visible, boolean skipDraw,
                                    Map<String, PartPoseSnapshot> children) {
    }
}
