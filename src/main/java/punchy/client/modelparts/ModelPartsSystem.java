/*
 * Singleton that lazily rebuilds its item-to-model table whenever the client's resource manager
 * instance changes. Every lookup goes through load(), which compares the current manager with the
 * one last loaded from and, on a change, clears both maps and reads the merged index. Every model
 * an entry names is parsed and its plain textures checked for existence, so entries only name
 * models that loaded. tryRenderItem records the hand's pose, queues the model's particles and
 * hands drawing to CustomItemModelRenderer.
 */
package punchy.client.modelparts;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.model.ItemModelDefinition;
import punchy.client.render.CustomItemModelRenderer;

/**
 * Finds and draws "model parts" item models from resource packs. The index
 * assets/punchy/model_parts.json of every pack names each item's model file (and the one shown
 * while it is used); the models reload when the client's resource manager changes.
 */
public final class ModelPartsSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();
    private static final class_2960 INDEX = class_2960.method_60655("punchy", "model_parts.json");
    /**
     * Compared by identity with the current manager; it starts null, so the first lookup loads.
     */
    private class_3300 loadedFrom;
    /** Item id to its model id and the id of the model shown while it is used (or null). */
    private final Map<class_2960, class_2960[]> entries = new HashMap<>();
    /**
     * Parsed models by model id; items naming the same file share one entry, which each parse
     * replaces.
     */
    private final Map<class_2960, ItemModelDefinition> models = new HashMap<>();

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    /** Null means the stack has no custom model. */
    public class_2960 resolveItemModelId(class_1799 stack, class_746 player) {
        class_2960[] entry = entry(stack);
        if (entry == null) {
            return null;
        }
        // The use model applies only while the player is using this very stack object (== compares
        // identity), so an equal copy elsewhere keeps the normal model.
        boolean using = player.method_6115() && player.method_6030() == stack;
        return using && entry[1] != null ? entry[1] : entry[0];
    }

    public ItemModelDefinition getItemModel(class_2960 id) {
        load();
        return models.get(id);
    }

    public boolean hasUseModel(class_1799 stack) {
        class_2960[] entry = entry(stack);
        return entry != null && entry[1] != null;
    }

    /**
     * True when the model was drawn. The model's own particle emitters are queued first; the
     * renderer places them on its bones, and they keep their place in the hand's frame.
     */
    public boolean tryRenderItem(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int light, float partialTicks, boolean applyDisplay) {
        class_2960 id = resolveItemModelId(stack, player);
        if (id != null) {
            // The pose before CustomItemModelRenderer applies anything becomes the ghost root, so
            // particles stay in this frame.
            ModelPartsParticleSystem.setExactInHandGhostRoot(arm, new Matrix4f(poseStack.method_23760().method_23761()));
            // Entries only name ids that were put in models, so getItemModel finds this id; no
            // bone matrices are passed.
            ModelPartsParticleSystem.emitDefinitionForRenderBones(class_310.method_1551(), arm, Map.of(), getItemModel(id).getParticleEmitters());
        }
        // Rendering is tried even when no custom id resolved; the result comes only from
        // CustomItemModelRenderer.
        return CustomItemModelRenderer.tryRender(stack, player, arm, poseStack, buffer, light, partialTicks, applyDisplay);
    }

    private class_2960[] entry(class_1799 stack) {
        load();
        // Keyed by the id class_7923.field_41178 gives the stack's item, so every stack of one
        // item shares an entry whatever its components.
        return entries.get(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /** An entry naming a missing or unreadable file is left out, so its item stays vanilla. */
    private void load() {
        class_3300 manager = class_310.method_1551().method_1478();
        // The same instance means nothing reloaded; any new manager triggers a full reread, even
        // with the same packs.
        if (manager == loadedFrom) {
            return;
        }
        // Recorded before reading, so failed entries are not retried until the manager changes
        // again.
        loadedFrom = manager;
        entries.clear();
        models.clear();
        readIndex(manager, INDEX).forEach((item, json) -> {
            try {
                JsonObject entry = json.getAsJsonObject();
                // The main model loads before use_model. If either throws (a missing "model" key,
                // a bad id, an unreadable file or texture), the whole entry is skipped, though a
                // model loaded before the failure stays in models.
                entries.put(item, new class_2960[] {loadModel(manager, entry.get("model").getAsString()),
                        entry.has("use_model") ? loadModel(manager, entry.get("use_model").getAsString()) : null});
            } catch (Exception e) {
                LOGGER.warn("Pack item {} stays vanilla: {}", item, e.toString());
            }
        });
    }

    private class_2960 loadModel(class_3300 manager, String name) throws IOException {
        class_2960 id = class_2960.method_12829(name);
        ItemModelDefinition model = ItemModelDefinition.parse(readJson(manager, id), id.method_12836());
        for (String texture : model.getTextures().values()) {
            // Values starting with '#' refer to other texture keys and are not checked.
            if (!texture.startsWith("#")) {
                class_2960 sprite = class_2960.method_12829(texture);
                // Opens and closes the texture only to prove it exists; a missing one throws
                // FileNotFoundException, so the item stays vanilla.
                open(manager, class_2960.method_60655(sprite.method_12836(), "textures/" + sprite.method_12832() + ".png")).close();
            }
        }
        // Stored only after all its textures were found.
        models.put(id, model);
        return id;
    }

    /** An index file of every pack, bottom pack first, so a later pack's entry for an item replaces an earlier one. */
    public static Map<class_2960, JsonElement> readIndex(class_3300 manager, class_2960 id) {
        // LinkedHashMap keeps first-insertion order; a later put for the same item replaces the
        // value but keeps the key's position.
        Map<class_2960, JsonElement> index = new LinkedHashMap<>();
        for (class_3298 resource : manager.method_14489(id)) {
            try (InputStream in = resource.method_14482()) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                        .forEach(e -> index.put(class_2960.method_12829(e.getKey()), e.getValue()));
            } catch (Exception e) {
                LOGGER.warn("{} of pack {} can't be read: {}", id, resource.method_14480(), e.toString());
            }
        }
        return index;
    }

    public static JsonObject readJson(class_3300 manager, class_2960 id) throws IOException {
        // try-with-resources closes the stream even when parsing throws; a top level that isn't an
        // object makes getAsJsonObject throw IllegalStateException.
        try (InputStream in = open(manager, id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The top pack's copy; a missing file throws, naming it. */
    public static InputStream open(class_3300 manager, class_2960 id) throws IOException {
        return manager.method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString())).method_14482();
    }
}
