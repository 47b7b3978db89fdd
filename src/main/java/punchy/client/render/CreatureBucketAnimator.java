/*
 * Moves the creature-sprite quads of a held creature bucket out of its normal item render layers
 * into extra layers drawn by AxolotlBucketRenderer, but only when a pack other than "vanilla"
 * supplies the item's definition. apply reads the active layers through mixin accessors and strips
 * each matching quad from its layer. It copies that layer's render settings into an
 * ExtractedLayer, and after the scan it adds one new layer per entry, carrying the renderer and
 * its LayerData. A static cache maps each item id to whether a non-vanilla definition exists, and
 * it is cleared on reload and whenever the resource manager instance changes.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CreatureBucketAnimator {
    /**
     * Item id to whether any "items/<path>.json" resource comes from a pack whose id is not
     * "vanilla"; false results are stored too. All access synchronizes on this map, which also
     * guards cachedResourceManager.
     */
    private static final Map<net.minecraft.class_2960, Boolean> RESOURCE_PACK_ITEM_DEFINITION_CACHE = new HashMap<>();
    /**
     * The manager whose answers the cache currently holds; it is compared by identity, not
     * equality.
     */
    private static net.minecraft.class_3300 cachedResourceManager;

    private CreatureBucketAnimator() {
    }

    /**
     * Drops every cached answer and rebinds to the new manager; isResourcePackItemDefinition also
     * resets on a manager change, so a missed reload call still cannot serve answers from the old
     * manager.
     */
    public static void onResourceReload(net.minecraft.class_3300 resourceManager) {
        synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
            RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
            cachedResourceManager = resourceManager;
        }
    }

    /**
     * Edits the render state in place: matching quads leave their original layer and reappear in
     * new layers. All layers are scanned before any layer is added, so the scan covers only the
     * layers that were active on entry.
     */
    public static void apply(net.minecraft.class_1799 stack, net.minecraft.class_10444 renderState,
                             net.minecraft.class_1268 hand) {
        if (!shouldAnimate(stack) || renderState == null) {
            return;
        }
        punchy.mixin.client.accessor.ItemStackRenderStateAccessor accessor =
            (punchy.mixin.client.accessor.ItemStackRenderStateAccessor) (Object) renderState;
        int layerCount = accessor.punchy$getActiveLayerCount();
        if (layerCount <= 0) {
            return;
        }
        net.minecraft.class_10444.class_10446[] layers = accessor.punchy$getLayers();
        if (layers == null) {
            return;
        }
        List<ExtractedLayer> extracted = new ArrayList<>();
        // Bounded by both the active count and the array length, so a count larger than the array
        // cannot index past its end.
        for (int i = 0; i < layerCount && i < layers.length; i++) {
            net.minecraft.class_10444.class_10446 layer = layers[i];
            if (layer == null) {
                continue;
            }
            // This list is edited through the iterator below, so the original layer no longer
            // draws the quads that are taken out.
            List<net.minecraft.class_777> quads = layer.method_67997();
            if (quads.isEmpty()) {
                continue;
            }
            List<net.minecraft.class_777> creatureQuads = new ArrayList<>();
            Iterator<net.minecraft.class_777> it = quads.iterator();
            while (it.hasNext()) {
                net.minecraft.class_777 quad = it.next();
                if (quad == null) {
                    continue;
                }
                net.minecraft.class_1058 sprite = quad.comp_3724();
                if (sprite == null) {
                    continue;
                }
                net.minecraft.class_2960 spriteId = sprite.method_45851().method_45816();
                // Only quads whose sprite id passes isCreatureTexture are moved; every other quad
                // stays in the vanilla layer.
                if (!isCreatureTexture(stack, spriteId)) {
                    continue;
                }
                creatureQuads.add(quad);
                // Removing here, not just copying, keeps each quad drawn once, by the new layer
                // only.
                it.remove();
            }
            if (creatureQuads.isEmpty()) {
                continue;
            }
            punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor layerAccessor =
                (punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor) (Object) layer;
            net.minecraft.class_1921 renderType = layerAccessor.punchy$getRenderType();
            // Without a render type the new layer could not be set up, so the quads go back,
            // appended at the end of the original list.
            if (renderType == null) {
                quads.addAll(creatureQuads);
                continue;
            }
            net.minecraft.class_10444.class_10445 foilType = layerAccessor.punchy$getFoilType();
            net.minecraft.class_804 transform = layerAccessor.punchy$getTransform();
            int[] tintLayers = layerAccessor.punchy$getTintLayers();
            // A null or empty tint array becomes a zero-length array, so later code can read
            // tint.length without a null check; otherwise a clone keeps the entry apart from the
            // source layer's array.
            int[] tintCopy = tintLayers == null || tintLayers.length == 0
                ? new int[0] : tintLayers.clone();
            net.minecraft.class_1058 particle = layerAccessor.punchy$getParticleIcon();
            java.util.function.Supplier<org.joml.Vector3fc[]> extents = layerAccessor.punchy$getExtents();
            boolean usesBlockLight = layerAccessor.punchy$usesBlockLight();
            // Physics defaults to on and changes only when the resolved profile's settings give an
            // explicit value: with no profile the result is true, and with enableCreaturePhysics
            // set to FALSE it is false.
            boolean enableCreaturePhysics = true;
            punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
            boolean isLeft = hand == net.minecraft.class_1268.field_5810;
            ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, isLeft);
            ToolTuning.PhysicsSettings settings = profile == null ? null : profile.physicsSettings;
            if (settings != null && settings.enableCreaturePhysics != null) {
                enableCreaturePhysics = settings.enableCreaturePhysics;
            }
            extracted.add(new ExtractedLayer(creatureQuads, renderType, foilType, transform, tintCopy,
                particle, extents, usesBlockLight, enableCreaturePhysics));
        }
        if (extracted.isEmpty()) {
            return;
        }
        // Each entry gets its own layer from renderState.method_65601(). Render type, foil type,
        // transform and block-light flag are always copied, while particle and extents are copied
        // only when non-null.
        for (ExtractedLayer entry : extracted) {
            net.minecraft.class_10444.class_10446 target = renderState.method_65601();
            target.method_67992(entry.renderType());
            target.method_65615(entry.foilType());
            target.method_67993(entry.transform());
            target.method_67996(entry.usesBlockLight());
            if (entry.particle() != null) {
                target.method_67994(entry.particle());
            }
            if (entry.extents() != null) {
                target.method_67995(entry.extents());
            }
            int[] tint = entry.tintLayers();
            // The tint array is taken from the target at the needed size and filled from the copy;
            // that same dst array goes into LayerData, so the renderer sees exactly the layer's
            // tints.
            int[] dst = target.method_65613(tint.length);
            if (tint.length > 0) {
                System.arraycopy(tint, 0, dst, 0, tint.length);
            }
            // Hands the layer to the shared AxolotlBucketRenderer instance together with the hand,
            // render data, moved quads and the physics flag.
            target.method_65617(punchy.client.render.AxolotlBucketRenderer.INSTANCE,
                new punchy.client.render.AxolotlBucketRenderer.LayerData(hand, entry.renderType(),
                    entry.foilType(), dst, entry.quads(), entry.enablePhysics()));
        }
    }

    /**
     * Three gates in order: a non-null stack that passes the method_7960 check, one of the six
     * items in isCreatureBucket, and a non-vanilla item definition.
     */
    private static boolean shouldAnimate(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (!isCreatureBucket(stack)) {
            return false;
        }
        return isResourcePackItemDefinition(stack);
    }

    private static boolean isResourcePackItemDefinition(net.minecraft.class_1799 stack) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc == null || mc.method_1478() == null || stack == null || stack.method_7960()) {
            return false;
        }
        net.minecraft.class_3300 resourceManager = mc.method_1478();
        // The registry id of the stack's item is the cache key; without an id there is nothing to
        // look up, so the result is false.
        net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return false;
        }
        synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
            // A different manager instance means the cached answers are stale, so the map is
            // cleared before lookup.
            if (cachedResourceManager != resourceManager) {
                RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
                cachedResourceManager = resourceManager;
            }
            Boolean cached = RESOURCE_PACK_ITEM_DEFINITION_CACHE.get(itemId);
            if (cached != null) {
                return cached;
            }
            // Builds the definition path from the item id: "ns:foo" becomes "ns:items/foo.json".
            net.minecraft.class_2960 defId = net.minecraft.class_2960.method_60655(
                itemId.method_12836(), "items/" + itemId.method_12832() + ".json");
            List<net.minecraft.class_3298> resources = resourceManager.method_14489(defId);
            boolean hasNonVanillaDefinition = false;
            if (resources != null) {
                // Scans every resource found for that path and stops at the first one whose pack
                // id is non-null and not "vanilla"; null resources and null pack ids are skipped.
                for (net.minecraft.class_3298 resource : resources) {
                    if (resource == null) {
                        continue;
                    }
                    String packId = resource.method_14480();
                    if (packId != null && !"vanilla".equals(packId)) {
                        hasNonVanillaDefinition = true;
                        break;
                    }
                }
            }
            RESOURCE_PACK_ITEM_DEFINITION_CACHE.put(itemId, hasNonVanillaDefinition);
            return hasNonVanillaDefinition;
        }
    }

    /**
     * Tests by lower-cased substrings, so "item/Axolotl_Bucket" counts like "item/axolotl_bucket".
     * Paths must start with "item/", and any path containing "water" is rejected, so
     * "item/water_bucket" is false. A path containing "bucket" or "balde" needs a creature token:
     * "item/axolotl_bucket" is true, plain "item/bucket" is false. A path with neither word is
     * true if it has a token; otherwise the result falls back to whether the stack is a creature
     * bucket, which apply has already ensured.
     */
    private static boolean isCreatureTexture(net.minecraft.class_1799 stack, net.minecraft.class_2960 name) {
        if (name == null) {
            return false;
        }
        String path = name.method_12832();
        if (path == null) {
            return false;
        }
        String normalized = path.toLowerCase(java.util.Locale.ROOT);
        if (!normalized.startsWith("item/")) {
            return false;
        }
        if (normalized.contains("_water") || normalized.contains("water")) {
            return false;
        }
        boolean hasCreatureToken = normalized.contains("axolotl")
            || normalized.contains("axo")
            || normalized.contains("tropical_fish")
            || normalized.contains("tropical")
            || normalized.contains("pufferfish")
            || normalized.contains("puffer")
            || normalized.contains("cod")
            || normalized.contains("salmon")
            || normalized.contains("tadpole");
        if (normalized.contains("bucket")) {
            return hasCreatureToken;
        }
        if (normalized.contains("balde") || normalized.contains("baldes")) {
            return hasCreatureToken;
        }
        if (hasCreatureToken) {
            return true;
        }
        return stack != null && isCreatureBucket(stack);
    }

    /**
     * True only for the six item constants listed, compared through method_31574.
     */
    private static boolean isCreatureBucket(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(net.minecraft.class_1802.field_28354)
            || stack.method_31574(net.minecraft.class_1802.field_8478)
            || stack.method_31574(net.minecraft.class_1802.field_8108)
            || stack.method_31574(net.minecraft.class_1802.field_8666)
            || stack.method_31574(net.minecraft.class_1802.field_8714)
            || stack.method_31574(net.minecraft.class_1802.field_37533);
    }

    /**
     * Snapshot of one source layer: the quads removed from it, its render settings, a private tint
     * copy and the resolved physics flag.
     */
    private record ExtractedLayer(List<net.minecraft.class_777> quads,
                                  net.minecraft.class_1921 renderType,
                                  net.minecraft.class_10444.class_10445 foilType,
                                  net.minecraft.class_804 transform,
                                  int[] tintLayers,
                                  net.minecraft.class_1058 particle,
                                  java.util.function.Supplier<org.joml.Vector3fc[]> extents,
                                  boolean usesBlockLight,
                                  boolean enablePhysics) {
    }
}
