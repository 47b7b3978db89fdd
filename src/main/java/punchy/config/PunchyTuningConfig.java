/*
 * Keeps the parsed tuning in a static Data and rebuilds it lazily. data() compares the client's
 * current resource manager with the one it last loaded from; when they differ, it merges every
 * tuning.json that manager lists into one JSON tree and maps that tree onto Data with Gson. The
 * stack and clip lookups all go through data(), so the first call after a resource reload pays for
 * the parse. pick chooses the left or right profile of a Sided, falling back when that side has
 * none.
 */
package punchy.config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.render.ChestProxyTuning;
import punchy.client.render.EnchantParticleProxyTuning;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.PaddleProxyTuning;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

/**
 * The tuning of assets/punchy/tuning.json, merged from every resource pack (an upper pack's keys
 * override a lower one's) and read again when the client's resource manager changes.
 */
public final class PunchyTuningConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    private static final class_2960 TUNING_ID = class_2960.method_60655("punchy", "tuning.json");
    private static Data data = new Data();
    /**
     * The manager that data was built from; it is compared by identity, so only a different
     * manager instance triggers a rebuild.
     */
    private static class_3300 loadedFrom;

    public static class CustomAnimationEntry {
        public String type;
        public String stage_1;
        public String stage_2;
        public String stage_3;
    }

    public static class CustomFlags {
        /**
         * Boxed so that a key missing from the file stays null and can be told apart from an
         * explicit 0.
         */
        public Float lookDownEnter;
        public Float lookDownExit;
        public Float lookDownForwardOffset;
    }

    /** One profile per arm or hand side. */
    public static class Sided<P> {
        public P right;
        public P left;
    }

    /** The tuning of an item or an item kind: its placement per side, plus what the item's own entry gives. */
    public static class Entry extends Sided<ToolTuning.Profile> {
        public Sided<ArmToolTuning.Profile> arm;
        public List<CustomAnimationEntry> customAnimation;
        /**
         * Defaults to an empty list so callers can iterate without a null check; arm,
         * customAnimation and mixPreferredOption default to null instead.
         */
        public List<ModelPartsParticleSystem.Emitter> particleEmitters = List.of();
        public String mixPreferredOption;
        public boolean disableMiningAnimation;
    }

    public static class Data {
        /** By item id. */
        public Map<String, Entry> items = Map.of();
        public Map<VanillaFirstPersonItemLayer.ToolKind, Entry> itemKinds = Map.of();
        public Map<PlayerArmModelLayer.ToolKind, Sided<ArmToolTuning.Profile>> armKinds = Map.of();
        public Sided<ArmToolTuning.Profile> globalArm;
        public Sided<ArmMeshTuning.Profile> armMesh;
        public Map<ChestProxyTuning.Kind, ChestProxyTuning.Profile> chestProxy = Map.of();
        public Map<PaddleProxyTuning.Kind, Sided<PaddleProxyTuning.Profile>> paddleProxy = Map.of();
        public Map<EnchantParticleProxyTuning.Kind, Sided<EnchantParticleProxyTuning.Profile>> enchantParticleProxy = Map.of();
        public Map<FishingLineProxyTuning.Kind, Sided<FishingLineProxyTuning.Profile>> fishingLineProxy = Map.of();
        /** By clip name. */
        public Map<String, CustomFlags> clipFlags = Map.of();
    }

    /** The tuning of the client's current resource manager. */
    public static Data data() {
        class_310 client = class_310.method_1551();
        class_3300 manager = client == null ? null : client.method_1478();
        // The cached data is answered when there is no client, no manager, or an unchanged
        // manager; before the first load that is an empty Data.
        if (manager == null || manager == loadedFrom) {
            return data;
        }
        // Recorded before parsing, so a pack that fails isn't retried on every call; later calls
        // answer whatever the loop below produced.
        loadedFrom = manager;
        Gson gson = new Gson();
        JsonObject merged = new JsonObject();
        // With no tuning.json in any pack, the result is an empty Data rather than what the
        // previous manager gave.
        data = new Data();
        // Each later resource's keys override the earlier ones', so the upper-pack rule in the
        // class comment holds only if method_14489 lists the lowest pack first.
        for (class_3298 resource : manager.method_14489(TUNING_ID)) {
            try (Reader in = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                // Merging into a copy and converting it before committing means a pack that isn't
                // a JSON object, or can't be mapped onto Data, is skipped whole. Example: for
                // packs A, B and C where B is malformed, the result is A merged with C.
                JsonObject next = merged.deepCopy();
                merge(next, JsonParser.parseReader(in).getAsJsonObject());
                data = gson.fromJson(next, Data.class);
                merged = next;
            } catch (Exception e) {
                LOGGER.warn("Tuning of pack {} can't be read: {}", resource.method_14480(), e.toString());
            }
        }
        return data;
    }

    /**
     * Deep-merges in place. When both sides hold an object under a key, their keys merge
     * recursively; any other value, including an array or null, replaces the old one whole.
     * Example: into {"items":{"a":…,"b":…}} from {"items":{"b":X}} keeps a and replaces b with X,
     * whereas a particleEmitters list is replaced, not appended.
     */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getValue().isJsonObject() && into.get(e.getKey()) instanceof JsonObject old) {
                merge(old, e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The side's profile, or the fallback when there is none. */
    public static <P> P pick(Sided<P> sided, boolean left, P fallback) {
        // A null Sided and a missing profile on the asked side both give the fallback; the other
        // side is never used in its place. Example: with only right set and left true, the
        // fallback is answered.
        P profile = sided == null ? null : left ? sided.left : sided.right;
        return profile != null ? profile : fallback;
    }

    /** The stack's own entry; null for an empty stack or an item without one. */
    public static Entry itemEntry(class_1799 stack) {
        // Looks up the items map by the same id string as PunchyConfig.isItemBlacklisted.
        return stack.method_7960() ? null : data().items.get(class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    public static String getMixPreferredOptionForStack(class_1799 stack) {
        Entry entry = itemEntry(stack);
        return entry == null ? null : entry.mixPreferredOption;
    }

    /** The flags that the tuning gives a clip played as an overlapping idle pose. */
    public static CustomFlags getCustomFlags(String clipName) {
        // Answers null for a clip without flags, and before any tuning has loaded.
        return data().clipFlags.get(clipName);
    }

    public static boolean isMiningAnimationDisabledForStack(class_1799 stack) {
        Entry entry = itemEntry(stack);
        return entry != null && entry.disableMiningAnimation;
    }
}
