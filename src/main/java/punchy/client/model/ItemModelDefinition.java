/*
 * Holds one item model's data and builds it from JSON. parse reads a model-parts file, and
 * addBones, which the Bedrock loader also calls, records bone parents and rest poses. Elements
 * store corners relative to their bone's pivot, so drawing needs each bone's chained transform.
 * getPose keeps one live Pose per arm and resets its parts to rest on each call. Display
 * transforms are kept per arm, and particle emitters map straight from JSON through Gson.
 */
package punchy.client.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1306;
import net.minecraft.class_2350;
import net.minecraft.class_5603;
import net.minecraft.class_630;

import org.joml.Vector3f;

import punchy.client.modelparts.ModelPartsParticleSystem;

/** A resource-pack item model: textures, elements on named bones, a pose per arm and display transforms. */
public class ItemModelDefinition {
    /**
     * The index in this list selects from class_2350.values(), so the list must keep the enum's
     * order; an unknown face name gives -1 and throws.
     */
    private static final List<String> FACE_NAMES = List.of("down", "up", "north", "south", "west", "east");
    private final String namespace;
    private final int textureWidth;
    private final int textureHeight;
    private final Map<String, String> textures;
    private final List<Element> elements = new ArrayList<>();
    /** Bone name to its rest pose: pivot relative to its parent's (pixels) and rotation (radians). */
    private final Map<String, class_5603> restPoses = new LinkedHashMap<>();
    /**
     * Child bone to parent; root bones have no entry. Each Pose shares this map by reference.
     */
    private final Map<String, String> parents = new HashMap<>();
    /**
     * An arm has no entry when the display object is missing or has neither hand's transform.
     */
    private final Map<class_1306, DisplayTransform> display = new EnumMap<>(class_1306.class);
    /**
     * One Pose per arm, reused across calls.
     */
    private final Map<class_1306, Pose> poses = new EnumMap<>(class_1306.class);
    private final List<ModelPartsParticleSystem.Emitter> emitters = new ArrayList<>();

    public ItemModelDefinition(String namespace, int textureWidth, int textureHeight, Map<String, String> textures) {
        this.namespace = namespace;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.textures = textures;
    }

    /** Reads a model-parts file (format in the README); element corners are stored relative to their bone's pivot. */
    public static ItemModelDefinition parse(JsonObject json, String namespace) {
        Map<String, String> textures = new HashMap<>();
        json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
        // Each missing size value defaults to 16; only x and y are used, cast to int.
        Vector3f size = vector(json, "texture_size", 16.0f);
        ItemModelDefinition model = new ItemModelDefinition(namespace, (int) size.x, (int) size.y, textures);
        Map<String, Vector3f> pivots = model.addBones(json.getAsJsonArray("bones"));
        for (JsonElement item : json.getAsJsonArray("elements")) {
            JsonObject element = item.getAsJsonObject();
            String bone = element.get("bone").getAsString();
            EnumMap<class_2350, Face> faces = new EnumMap<>(class_2350.class);
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
                JsonObject face = entry.getValue().getAsJsonObject();
                JsonArray uv = face.getAsJsonArray("uv");
                faces.put(class_2350.values()[FACE_NAMES.indexOf(entry.getKey())], new Face(face.get("texture").getAsString(),
                        uv.get(0).getAsFloat(), uv.get(1).getAsFloat(), uv.get(2).getAsFloat(), uv.get(3).getAsFloat(),
                        face.has("rotation") ? face.get("rotation").getAsInt() : 0));
            }
            // E.g. from (6, 0, 6) on a bone pivoted at (8, 0, 8) is stored as (-2, 0, -2).
            model.elements.add(new Element(bone, vector(element, "from", 0.0f).sub(pivots.get(bone)), vector(element, "to", 0.0f).sub(pivots.get(bone)),
                    faces, element.has("light_emission") ? element.get("light_emission").getAsInt() : 0));
        }
        JsonObject display = json.getAsJsonObject("display");
        for (class_1306 arm : class_1306.values()) {
            // The left arm uses firstperson_lefthand only if it is present; otherwise both arms
            // share the right-hand transform.
            JsonObject transform = display == null ? null : display.getAsJsonObject(arm == class_1306.field_6182 && display.has("firstperson_lefthand")
                    ? "firstperson_lefthand" : "firstperson_righthand");
            if (transform != null) {
                // Scale falls back to 1 per axis, so a missing scale leaves size unchanged.
                model.display.put(arm, new DisplayTransform(vector(transform, "translation", 0.0f), vector(transform, "rotation", 0.0f), vector(transform, "scale", 1.0f)));
            }
        }
        if (json.has("particles")) {
            json.getAsJsonArray("particles").forEach(e -> model.emitters.add(new Gson().fromJson(e, ModelPartsParticleSystem.Emitter.class)));
        }
        return model;
    }

    /**
     * Adds Bedrock-style bones (name, parent, pivot, rotation in degrees; a parent before its
     * children) and returns each bone's pivot in model space.
     */
    public Map<String, Vector3f> addBones(JsonArray bones) {
        Map<String, Vector3f> pivots = new HashMap<>();
        for (JsonElement item : bones) {
            JsonObject bone = item.getAsJsonObject();
            String name = bone.get("name").getAsString();
            Vector3f pivot = vector(bone, "pivot", 0.0f);
            pivots.put(name, pivot);
            Vector3f local = new Vector3f(pivot);
            if (bone.has("parent")) {
                parents.put(name, bone.get("parent").getAsString());
                local.sub(pivots.get(bone.get("parent").getAsString()));
            }
            Vector3f rotation = vector(bone, "rotation", 0.0f).mul((float) Math.PI / 180.0f);
            restPoses.put(name, class_5603.method_32091(local.x, local.y, local.z, rotation.x, rotation.y, rotation.z));
        }
        return pivots;
    }

    /** A JSON array of three numbers (two for a texture size), or the fallback in each place. */
    public static Vector3f vector(JsonObject json, String key, float fallback) {
        JsonArray array = json.getAsJsonArray(key);
        Vector3f vector = new Vector3f(fallback);
        for (int i = 0; array != null && i < array.size(); i++) {
            vector.setComponent(i, array.get(i).getAsFloat());
        }
        return vector;
    }

    public List<Element> getElements() {
        return elements;
    }

    /** That arm's parts, put back in their rest pose. */
    public Pose getPose(class_1306 arm) {
        Pose pose = poses.computeIfAbsent(arm, a -> new Pose(parents));
        restPoses.forEach((bone, rest) -> pose.parts.computeIfAbsent(bone, b -> {
            class_630 part = new class_630(List.of(), Map.of());
            part.method_41924(rest);
            return part;
        }).method_41923());
        return pose;
    }

    /**
     * A live view of the bone names in the order they were added.
     */
    public Set<String> getBoneNames() {
        return restPoses.keySet();
    }

    /** Null means no display transform. */
    public DisplayTransform getDisplayTransform(class_1306 arm) {
        return display.get(arm);
    }

    public Map<String, String> getTextures() {
        return textures;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public List<ModelPartsParticleSystem.Emitter> getParticleEmitters() {
        return emitters;
    }

    /**
     * The live parts for one arm; its parent map is the model's own, shared with the other arm's
     * Pose.
     */
    public static class Pose {
        private final Map<String, class_630> parts = new HashMap<>();
        private final Map<String, String> parentByBone;

        Pose(Map<String, String> parentByBone) {
            this.parentByBone = parentByBone;
        }

        /** Bone name to live part; the item animation poses these parts. */
        public Map<String, class_630> getParts() {
            return parts;
        }

        public Map<String, String> getParentByBone() {
            return parentByBone;
        }
    }

    /**
     * from and to are in pixels, relative to the bone's pivot.
     */
    public static class Element {
        private final String boneName;
        private final Vector3f from;
        private final Vector3f to;
        private final EnumMap<class_2350, Face> faces;
        private final int lightEmission;

        public Element(String boneName, Vector3f from, Vector3f to, EnumMap<class_2350, Face> faces, int lightEmission) {
            this.boneName = boneName;
            this.from = from;
            this.to = to;
            this.faces = faces;
            this.lightEmission = lightEmission;
        }

        public String getBoneName() {
            return boneName;
        }

        public EnumMap<class_2350, Face> getFaces() {
            return faces;
        }

        public int getLightEmission() {
            return lightEmission;
        }

        public Vector3f getFrom() {
            return from;
        }

        public Vector3f getTo() {
            return to;
        }
    }

    /**
     * u and v are in texels, and the renderer divides them by the texture size; textureRef is null
     * for faces built from box UV.
     */
    public static class Face {
        private final String textureRef;
        private final float u0;
        private final float v0;
        private final float u1;
        private final float v1;
        private final int rotation;

        public Face(String textureRef, float u0, float v0, float u1, float v1, int rotation) {
            this.textureRef = textureRef;
            this.u0 = u0;
            this.v0 = v0;
            this.u1 = u1;
            this.v1 = v1;
            this.rotation = rotation;
        }

        public String getTextureRef() {
            return textureRef;
        }

        public float getU0() {
            return u0;
        }

        public float getU1() {
            return u1;
        }

        public float getV0() {
            return v0;
        }

        public float getV1() {
            return v1;
        }

        public int getRotation() {
            return rotation;
        }
    }

    /**
     * Values as read from the display JSON, rotation included, with no unit conversion; scale
     * defaults to 1 per axis.
     */
    public static class DisplayTransform {
        private final Vector3f translation;
        private final Vector3f rotation;
        private final Vector3f scale;

        DisplayTransform(Vector3f translation, Vector3f rotation, Vector3f scale) {
            this.translation = translation;
            this.rotation = rotation;
            this.scale = scale;
        }

        public Vector3f getTranslation() {
            return translation;
        }

        public Vector3f getRotation() {
            return rotation;
        }

        public Vector3f getScale() {
            return scale;
        }
    }
}
