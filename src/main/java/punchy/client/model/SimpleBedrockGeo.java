/*
 * Fills two shared static maps from one geometry file and clears both first, so a missing or
 * failed load leaves them empty rather than stale. All bones are gathered by name before any part
 * is built, so a parent may follow its child in the file. Every call builds fresh parts, and
 * failures are logged once per distinct message.
 */
package punchy.client.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_5603;
import net.minecraft.class_630;

/**
 * Loads the bones of a Bedrock geometry file into model parts, by bone name. A part's pivot is
 * its bone's pivot relative to the parent bone, with X and Y negated (the rig is drawn turned
 * 180° about Z), in pixels; its rotation is the bone's, in radians, with X and Y negated too.
 */
public final class SimpleBedrockGeo {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    /**
     * Replaced on every load and empty after a failure.
     */
    public static final Map<String, class_630> loadedParts = new HashMap<>();
    /** Each bone's pivot relative to its parent, as the file gives it. */
    public static final Map<String, Vector3f> bedrockLocalPivots = new HashMap<>();
    /**
     * The last message logged; a repeat is skipped, and a different message is logged and replaces
     * it.
     */
    private static String lastFailure;

    private SimpleBedrockGeo() {
    }

    /**
     * A missing resource returns with both maps empty.
     */
    public static void load(class_2960 id) {
        loadedParts.clear();
        bedrockLocalPivots.clear();
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        if (resource.isEmpty()) {
            warnOnce(id + " is missing");
            return;
        }
        try (InputStream in = resource.get().method_14482()) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray bones = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
            // A duplicate bone name keeps the last bone.
            Map<String, JsonObject> byName = new HashMap<>();
            for (JsonElement bone : bones) {
                byName.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
            }
            // Map order, not file order; each bone needs only its parent's raw pivot, so the order
            // does not matter.
            for (JsonObject bone : byName.values()) {
                String name = bone.get("name").getAsString();
                Vector3f pivot = vector(bone, "pivot");
                JsonObject parent = bone.has("parent") ? byName.get(bone.get("parent").getAsString()) : null;
                // A parent name not in the file counts as no parent. The three-argument sub leaves
                // the bone's own pivot unchanged, e.g. pivot (0, 24, 0) under a parent at (0, 12,
                // 0) gives (0, 12, 0), stored as part pivot (0, -12, 0).
                Vector3f local = parent == null ? pivot : pivot.sub(vector(parent, "pivot"), new Vector3f());
                Vector3f rotation = vector(bone, "rotation").mul((float) Math.PI / 180.0f);
                class_630 part = new class_630(new ArrayList<>(), new HashMap<>());
                // Turning 180° about Z maps (x, y, z) to (-x, -y, z) and flips the sign of X and Y
                // angles. E.g. a rotation of (30, 0, 10) degrees becomes about (-0.524, 0, 0.175)
                // radians.
                part.method_41924(class_5603.method_32091(-local.x, -local.y, local.z, -rotation.x, -rotation.y, rotation.z));
                part.method_41923();
                loadedParts.put(name, part);
                bedrockLocalPivots.put(name, local);
            }
        } catch (Exception e) {
            // Clears both maps again, so parts added before the error do not remain.
            loadedParts.clear();
            bedrockLocalPivots.clear();
            warnOnce(id + " can't be read: " + e);
        }
    }

    /** The renderers load again every frame while no skeleton is loaded; a failure is logged once. */
    private static void warnOnce(String failure) {
        if (!failure.equals(lastFailure)) {
            lastFailure = failure;
            LOGGER.warn("Geometry {}", failure);
        }
    }

    private static Vector3f vector(JsonObject bone, String key) {
        // A missing key gives (0, 0, 0); fewer than three items throws, and load logs the error.
        JsonArray array = bone.getAsJsonArray(key);
        return array == null ? new Vector3f() : new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }
}
