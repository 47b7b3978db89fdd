/*
 * Finds an item's Bedrock entry through entry(), which rebuilds the whole map when the manager
 * instance changes; every query and tryRenderItem go through it. While the stack is in use,
 * tryRenderItem picks the use geometry and use clip. It resets the arm's pose, adds the clip's
 * sampled values, then draws each element under its bone's chained matrix. Slime bones only jiggle
 * while a physics delta is set for that arm through setCurrentPhysicsDelta, which
 * clearCurrentPhysicsDelta removes. Items without an entry fall back to ModelPartsSystem in the
 * queries.
 */
package punchy.client.bedrockitems;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_753;
import net.minecraft.class_7923;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.client.render.SlimeInHandPhysics;

/**
 * Draws Bedrock-format item models from resource packs, with their animations and bone physics.
 * The index assets/punchy/bedrock_items.json of every pack gives each item its geometry, texture,
 * clips, a geometry shown while it is used and the bones that jiggle like a slime ball; it reloads
 * when the client's resource manager changes. The has*Animation and hasUseStateModel queries
 * answer for model-parts items too.
 */
public final class BedrockItemSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    private static final BedrockItemSystem INSTANCE = new BedrockItemSystem();
    private static final class_2960 INDEX = class_2960.method_60655("punchy", "bedrock_items.json");
    /** The clip an item shows while it is used, as ItemAnimationManager names it. */
    private static final String USE_CLIP = "useItem";
    /**
     * Shared per arm across calls; an arm with no delta draws slime bones without jiggle, because
     * the slime matrix then stays identity.
     */
    private static final Map<class_1306, Matrix4f> PHYSICS_DELTA = new EnumMap<>(class_1306.class);
    /**
     * The manager the entries were built from, compared by identity in entry(); it starts null, so
     * the first call always loads.
     */
    private class_3300 loadedFrom;
    /**
     * Item id to its entry; an item whose entry failed to load is absent.
     */
    private final Map<class_2960, Entry> entries = new HashMap<>();

    /**
     * useModel is null when no use_geometry was given; clips are keyed by clip name, so the use
     * clip is found under USE_CLIP.
     */
    private record Entry(ItemModelDefinition model, ItemModelDefinition useModel, class_2960 texture, Map<String, AnimationClip> clips, Set<String> slimeBones) {
    }

    public static BedrockItemSystem get() {
        return INSTANCE;
    }

    /**
     * True only for entries naming at least one slime bone; items without an entry always give
     * false.
     */
    public boolean hasSlimeBonePhysics(class_1799 stack) {
        Entry entry = entry(stack);
        return entry != null && !entry.slimeBones().isEmpty();
    }

    /** An eaten or drunk item whose pack model animates while it is used. */
    public boolean hasConsumeModelPartsAnimation(class_1799 stack) {
        return isConsumed(stack) && hasUseAnimation(stack);
    }

    public boolean hasUseModelPartsAnimation(class_1799 stack) {
        return !isConsumed(stack) && hasUseAnimation(stack);
    }

    /**
     * An entry answers by whether use_geometry was given; other items defer to ModelPartsSystem.
     */
    public boolean hasUseStateModel(class_1799 stack) {
        Entry entry = entry(stack);
        return entry != null ? entry.useModel() != null : ModelPartsSystem.get().hasUseModel(stack);
    }

    private static boolean isConsumed(class_1799 stack) {
        return stack.method_7976() == class_1839.field_8950 || stack.method_7976() == class_1839.field_8946;
    }

    /** A Bedrock item with its own use clip, or a model-parts item some of whose bones the packs' use clip moves. */
    private boolean hasUseAnimation(class_1799 stack) {
        Entry entry = entry(stack);
        if (entry != null) {
            return entry.clips().containsKey(USE_CLIP);
        }
        // For items without an entry, this needs the packs' use clip, a model-parts id for the
        // stack and at least one shared bone name. E.g. a clip moving {arm, blade} on a model with
        // {blade} gives true. The && chain only calls getItemModel when both exist.
        AnimationClip clip = PunchyAnimationManager.getClip(USE_CLIP);
        class_2960 id = ModelPartsSystem.get().resolveItemModelId(stack, class_310.method_1551().field_1724);
        return clip != null && id != null && !Collections.disjoint(clip.getBones().keySet(),
                ModelPartsSystem.get().getItemModel(id).getBoneNames());
    }

    /** True when the model was drawn. The geometry's origin sits where the hand holds the item. */
    public boolean tryRenderItem(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int light, float partialTicks, boolean applyDisplay) {
        // Returns false at once for items without an entry.
        Entry entry = entry(stack);
        if (entry == null) {
            return false;
        }
        // Compares the stack by identity, so another stack of the same item in the other hand
        // draws at rest.
        boolean using = player.method_6115() && player.method_6030() == stack;
        // Falls back to the normal geometry when no use geometry exists.
        ItemModelDefinition model = using && entry.useModel() != null ? entry.useModel() : entry.model();
        // getPose resets every part to rest, so the clip below is added to a clean pose each frame
        // and does not accumulate.
        ItemModelDefinition.Pose bones = model.getPose(arm);
        AnimationClip clip = using ? entry.clips().get(USE_CLIP) : null;
        if (clip != null) {
            // Ticks from method_7935 minus method_6014 plus partialTicks, divided by 20 to give
            // seconds, e.g. 32 - 22 + 0.5 = 10.5 ticks gives 0.525 s.
            float time = (stack.method_7935(player) - player.method_6014() + partialTicks) / 20.0f;
            // A looping clip wraps with %, e.g. 2.5 s in a 1.0 s clip samples 0.5 s. Non-looping
            // or zero-length clips get the raw time, and Channel.sample holds their last frame.
            animate(clip, clip.isLooping() && clip.getLength() > 0.0f ? time % clip.getLength() : time, bones.getParts());
        }
        // Popped only after every element, so the physics delta and the 1/16 scale never stay on
        // the caller's stack.
        poseStack.method_22903();
        // Stays identity unless the slime branch fills it, and only slime bones multiply it in.
        class_4587 slime = new class_4587();
        Matrix4f physicsDelta = PHYSICS_DELTA.get(arm);
        if (!entry.slimeBones().isEmpty() && physicsDelta != null) {
            // The slime bones jiggle instead of the whole item.
            poseStack.method_34425(physicsDelta);
            SlimeInHandPhysics.get().applySlimeBall(slime, arm == player.method_6068() ? class_1268.field_5808 : class_1268.field_5810, partialTicks);
        }
        // Turns pixel units into model units, e.g. a 16-pixel cube becomes 1 wide.
        poseStack.method_22905(0.0625f, 0.0625f, 0.0625f);
        class_1921 renderType = class_12249.method_75994(entry.texture());
        // Per-draw cache, so each bone's chain is built once even when several elements or child
        // bones share it.
        Map<String, Matrix4f> boneMatrices = new HashMap<>();
        for (ItemModelDefinition.Element element : model.getElements()) {
            poseStack.method_22903();
            // Each element gets its bone's full root-to-bone matrix, since element corners are
            // stored relative to that bone's pivot.
            poseStack.method_34425(boneMatrix(element.getBoneName(), bones, entry.slimeBones(), slime.method_23760().method_23761(), boneMatrices));
            // Faces missing from an element's map are not drawn.
            buffer.method_73483(poseStack, renderType, (pose, consumer) -> element.getFaces().forEach((direction, face) -> {
                for (int i = 0; i < 4; i++) {
                    // Corners run top-left, bottom-left, bottom-right, top-right.
                    Vector3f corner = class_753.method_3163(direction).method_3162(i).method_76646(element.getFrom(), element.getTo());
                    consumer.method_22918(pose.method_23761(), corner.x, corner.y, corner.z)
                            .method_1336(255, 255, 255, 255)
                            .method_22913((i < 2 ? face.getU0() : face.getU1()) / model.getTextureWidth(),
                                    (i == 0 || i == 3 ? face.getV0() : face.getV1()) / model.getTextureHeight())
                            .method_22922(class_4608.field_21444)
                            .method_60803(light)
                            .method_60831(pose, direction.method_10148(), direction.method_10164(), direction.method_10165());
                }
            }));
            poseStack.method_22909();
        }
        poseStack.method_22909();
        return true;
    }

    /**
     * Recurses to the parent first, so a bone's matrix is the parent's matrix · local · slime
     * (when listed). E.g. a root → arm → hand chain gives hand = root · arm · hand. The parent
     * result is copied before multiplying so the cached parent matrix stays as built.
     */
    private static Matrix4f boneMatrix(String bone, ItemModelDefinition.Pose pose, Set<String> slimeBones, Matrix4f slime, Map<String, Matrix4f> cache) {
        Matrix4f cached = cache.get(bone);
        if (cached != null) {
            return cached;
        }
        // Root bones have no parent entry and start from identity.
        String parent = pose.getParentByBone().get(bone);
        Matrix4f matrix = parent == null ? new Matrix4f() : new Matrix4f(boneMatrix(parent, pose, slimeBones, slime, cache));
        matrix.mul(ModelPartMath.getLocalMatrix(pose.getParts().get(bone)));
        // The slime transform follows the bone's local transform, so child bones built on this
        // matrix move with it.
        if (slimeBones.contains(bone)) {
            matrix.mul(slime);
        }
        cache.put(bone, matrix);
        return matrix;
    }

    /** Adds the clip's pose at that time (seconds) to the parts: rotation in degrees, position in pixels, scale as a factor. */
    private static void animate(AnimationClip clip, float time, Map<String, class_630> parts) {
        Vector3f value = new Vector3f();
        clip.getBones().forEach((name, track) -> {
            class_630 part = parts.get(name);
            if (part == null) {
                return;
            }
            if (track.rotation() != null) {
                // Degrees to radians, e.g. 90 becomes about 1.571.
                track.rotation().sample(time, value).mul((float) Math.PI / 180.0f);
                part.field_3654 += value.x;
                part.field_3675 += value.y;
                part.field_3674 += value.z;
            }
            if (track.position() != null) {
                track.position().sample(time, value);
                part.field_3657 += value.x;
                part.field_3656 += value.y;
                part.field_3655 += value.z;
            }
            if (track.scale() != null) {
                track.scale().sample(time, value);
                part.field_37938 *= value.x;
                part.field_37939 *= value.y;
                part.field_37940 *= value.z;
            }
        });
    }

    /** inverse(final pose) · pose without item physics, for the arm being drawn. */
    public static void setCurrentPhysicsDelta(class_1306 arm, Matrix4f physicsRemoval) {
        // Kept until clearCurrentPhysicsDelta for the same arm; while it is set, tryRenderItem
        // applies it to items with slime bones.
        PHYSICS_DELTA.put(arm, physicsRemoval);
    }

    public static void clearCurrentPhysicsDelta(class_1306 arm) {
        PHYSICS_DELTA.remove(arm);
    }

    /**
     * Rebuilds every entry when the manager object differs from the last one seen. Each item is
     * loaded on its own, so one broken entry is logged and skipped without stopping the others.
     */
    private Entry entry(class_1799 stack) {
        class_3300 manager = class_310.method_1551().method_1478();
        if (manager != loadedFrom) {
            // Set before the index is read, so the rebuild runs once per manager even if reading
            // fails partway.
            loadedFrom = manager;
            entries.clear();
            ModelPartsSystem.readIndex(manager, INDEX).forEach((item, json) -> {
                try {
                    entries.put(item, load(manager, json.getAsJsonObject()));
                } catch (Exception e) {
                    LOGGER.warn("Pack item {} stays vanilla: {}", item, e.toString());
                }
            });
        }
        return entries.get(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /** Every file the entry names must exist. */
    private static Entry load(class_3300 manager, JsonObject json) throws IOException {
        class_2960 texture = class_2960.method_12829(json.get("texture").getAsString());
        ModelPartsSystem.open(manager, texture).close();
        Map<String, AnimationClip> clips = new HashMap<>();
        if (json.has("animations")) {
            class_2960 animations = class_2960.method_12829(json.get("animations").getAsString());
            // Each clip's source is the animation file's id as a string.
            AnimationClip.parseFile(ModelPartsSystem.readJson(manager, animations), animations.toString()).forEach(clip -> clips.put(clip.getName(), clip));
        }
        Set<String> slimeBones = new HashSet<>();
        if (json.has("slime_bones")) {
            json.getAsJsonArray("slime_bones").forEach(bone -> slimeBones.add(bone.getAsString()));
        }
        return new Entry(geometry(manager, json.get("geometry").getAsString()),
                json.has("use_geometry") ? geometry(manager, json.get("use_geometry").getAsString()) : null, texture, clips, slimeBones);
    }

    /** The first geometry of a Bedrock geometry file; each cube becomes an element with box UV (in texels). */
    private static ItemModelDefinition geometry(class_3300 manager, String name) throws IOException {
        class_2960 id = class_2960.method_12829(name);
        JsonObject geometry = ModelPartsSystem.readJson(manager, id).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = geometry.getAsJsonObject("description");
        ItemModelDefinition model = new ItemModelDefinition(id.method_12836(), description.get("texture_width").getAsInt(),
                description.get("texture_height").getAsInt(), Map.of());
        Map<String, Vector3f> pivots = model.addBones(geometry.getAsJsonArray("bones"));
        for (JsonElement item : geometry.getAsJsonArray("bones")) {
            JsonObject bone = item.getAsJsonObject();
            String boneName = bone.get("name").getAsString();
            // A bone without cubes adds no elements but still takes part in the hierarchy.
            for (JsonElement cubeJson : bone.has("cubes") ? bone.getAsJsonArray("cubes") : new JsonArray()) {
                JsonObject cube = cubeJson.getAsJsonObject();
                // E.g. origin (-2, 0, -2) on a bone pivoted at (0, 4, 0) gives from (-2, -4, -2);
                // a size of (4, 8, 4) then gives to (2, 4, 2).
                Vector3f from = ItemModelDefinition.vector(cube, "origin", 0.0f).sub(pivots.get(boneName));
                Vector3f size = ItemModelDefinition.vector(cube, "size", 0.0f);
                Vector3f uv = ItemModelDefinition.vector(cube, "uv", 0.0f);
                model.getElements().add(new ItemModelDefinition.Element(boneName, from, new Vector3f(from).add(size), boxUv(uv.x, uv.y, size), 0));
            }
        }
        return model;
    }

    /** Box UV: the top and bottom in a row above the four sides (east, north, west, south), from (u, v). */
    private static EnumMap<class_2350, ItemModelDefinition.Face> boxUv(float u, float v, Vector3f size) {
        float w = size.x;
        float h = size.y;
        float d = size.z;
        // Per face (down, up, north, south, west, east): u0, v0, u1, v1.
        float[][] rects = {{u + d + w, v, u + d + 2 * w, v + d}, {u + d, v, u + d + w, v + d},
            {u + d, v + d, u + d + w, v + d + h}, {u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h},
            {u + d + w, v + d, u + 2 * d + w, v + d + h}, {u, v + d, u + d, v + d + h}};
        EnumMap<class_2350, ItemModelDefinition.Face> faces = new EnumMap<>(class_2350.class);
        for (class_2350 direction : class_2350.values()) {
            // Indexes rects by class_2350 ordinal, the same face order as ItemModelDefinition's
            // FACE_NAMES.
            float[] rect = rects[direction.ordinal()];
            faces.put(direction, new ItemModelDefinition.Face(null, rect[0], rect[1], rect[2], rect[3], 0));
        }
        return faces;
    }
}
