/*
 * Rewrites the layer transforms that class_10442 has just written into an item render state
 * (class_10444), by injecting after two of its resolve methods. When a living entity is using the
 * same item in context field_4322 or field_4321, the state's layers get a baseline transform. That
 * baseline is either cached from an earlier frame when the item was not in use, or resolved again
 * with UseAnimationSuppressor forced on. Nested resolutions started here set a thread-local flag,
 * so both injections return early inside them. After that, CreatureBucketAnimator runs, and in
 * contexts field_4320 or field_4323 a Better Combat weapon gets a vanilla third-person transform,
 * cached in PunchyArmRenderer, on every active layer.
 */
package punchy.mixin.client;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.UseAnimationSuppressor;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

@Mixin(class_10442.class)
public class ItemModelResolverMixin {
    // Set while resolving a baseline model so the injections skip the nested call.
    private static final ThreadLocal<Boolean> PUNCHY_REENTRANT = ThreadLocal.withInitial(() -> false);
    /**
     * Static map keyed by item, then by display context, so all stacks of one item share an entry.
     * Entries are only ever added, never removed. Values go in and come out through
     * cloneTransform, so a transform handed to a layer never shares vector objects with the cached
     * copy.
     */
    private static final Map<class_1792, EnumMap<class_811, class_804>> BASELINE_DISPLAY_CACHE = new HashMap<>();

    /**
     * Empty or null stacks are never blacklisted. For a player whose context maps to a hand, the
     * hand-level check decides. Other contexts, and owners that are not players, use the
     * item-level check.
     */
    private static boolean isBlacklistedForDisplay(class_1799 stack, class_811 displayContext, class_11566 owner) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (owner instanceof class_1657 player) {
            class_1268 hand = resolveInteractionHand(player, displayContext);
            if (hand == null) {
                return PunchyConfig.isItemBlacklisted(stack);
            }
            return PunchyConfig.isHandBlacklisted(player, hand);
        }
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * Maps the context to an arm, then to a hand using the player's main arm. For example,
     * field_4321 gives arm field_6182: with main arm field_6183 the result is field_5810, and with
     * main arm field_6182 it is field_5808. Any other context returns null, which sends the caller
     * to the item-level blacklist.
     */
    private static class_1268 resolveInteractionHand(class_1657 player, class_811 displayContext) {
        if (player == null || displayContext == null) {
            return null;
        }
        class_1306 arm;
        if (displayContext == class_811.field_4322 || displayContext == class_811.field_4320) {
            arm = class_1306.field_6183;
        } else if (displayContext == class_811.field_4321 || displayContext == class_811.field_4323) {
            arm = class_1306.field_6182;
        } else {
            return null;
        }
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }

    /**
     * Runs at RETURN, so the state already holds the layers and transforms resolved by the target
     * method.
     */
    @Inject(method = "method_65597(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1309;)V", at = @At("RETURN"))
    private void punchy$neutralizeUseTransforms(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity, CallbackInfo ci) {
        // True only during the nested method_65597 calls made below and in
        // resolveVanillaTransform, so those produce a plain baseline and are never rewritten.
        if (PUNCHY_REENTRANT.get()) {
            return;
        }
        if (stack == null || stack.method_7960() || isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }

        // Only these two contexts are handled here; other contexts leave the state as resolved.
        if (displayContext == class_811.field_4322 || displayContext == class_811.field_4321) {
            if (entity == null || stack == null || stack.method_7960()) {
                return;
            }
            // While the entity is not using an item, the freshly resolved first-layer transform is
            // recorded as the baseline. Only the first value seen per item and context is kept,
            // because the cache is filled only when empty.
            if (!entity.method_6115()) {
                if (getCachedBaselineTransform(stack, displayContext) == null) {
                    class_804 current = resolveLayerTransform(state);
                    if (current != null) {
                        cacheBaselineTransform(stack, displayContext, current);
                    }
                }
                return;
            }
            class_1799 useStack = entity.method_6030();
            // If the in-use stack is missing, empty or fails the method_31577 comparison with this
            // stack, this is handled like the not-in-use case above.
            if (useStack == null || useStack.method_7960() || !class_1799.method_31577(stack, useStack)) {
                if (getCachedBaselineTransform(stack, displayContext) == null) {
                    class_804 current = resolveLayerTransform(state);
                    if (current != null) {
                        cacheBaselineTransform(stack, displayContext, current);
                    }
                }
                return;
            }

            // Fast path: the cached copy is put on every active layer as one shared instance,
            // unlike the slow path, which copies each baseline layer's own transform.
            class_804 cachedBaseline = getCachedBaselineTransform(stack, displayContext);
            if (cachedBaseline != null) {
                applyTransformToLayers(state, cachedBaseline);
                if (displayContext == class_811.field_4322 || displayContext == class_811.field_4321) {
                    CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
                    applyVanillaWeaponDisplay(state, stack, displayContext, entity);
                }
                return;
            }

            // Slow path: resolve the same item again into a fresh state with the suppressor forced
            // on. The finally block restores the previous forced value and clears the flag, even
            // when resolution throws.
            class_10444 baseline = new class_10444();
            boolean prevForced = UseAnimationSuppressor.isForced();
            PUNCHY_REENTRANT.set(true);
            UseAnimationSuppressor.force(true);
            try {
                ((class_10442)(Object)this).method_65597(baseline, stack, displayContext, entity);
            } finally {
                UseAnimationSuppressor.force(prevForced);
                PUNCHY_REENTRANT.set(false);
            }

            ItemStackRenderStateAccessor stateAccessor = (ItemStackRenderStateAccessor) state;
            ItemStackRenderStateAccessor baselineAccessor = (ItemStackRenderStateAccessor) baseline;
            class_10444.class_10446[] layers = stateAccessor.punchy$getLayers();
            class_10444.class_10446[] baselineLayers = baselineAccessor.punchy$getLayers();
            // Only layers active in both states are overwritten. For example, if the state has 3
            // active layers and the baseline has 2, the third keeps the transform it was resolved
            // with.
            int count = Math.min(stateAccessor.punchy$getActiveLayerCount(), baselineAccessor.punchy$getActiveLayerCount());
            if (layers == null || baselineLayers == null || count <= 0) {
                return;
            }
            for (int i = 0; i < count && i < layers.length && i < baselineLayers.length; i++) {
                class_10444.class_10446 layer = layers[i];
                class_10444.class_10446 baseLayer = baselineLayers[i];
                if (layer == null || baseLayer == null) {
                    continue;
                }
                class_804 transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getTransform();
                class_804 baseTransform = ((ItemStackRenderStateLayerAccessor) baseLayer).punchy$getTransform();
                if (transform == null || baseTransform == null) {
                    continue;
                }
                Vector3fc rotation = baseTransform.comp_3747();
                Vector3fc translation = baseTransform.comp_3748();
                Vector3fc scale = baseTransform.comp_3749();
                if (rotation == null || translation == null || scale == null) {
                    continue;
                }
                // Fresh vectors keep the layer from sharing vector objects with the throwaway
                // baseline state.
                layer.method_67993(new class_804(new Vector3f(rotation), new Vector3f(translation), new Vector3f(scale)));
            }
            // Caches the baseline's first non-null layer transform, so later frames for this item
            // and context take the fast path and skip the extra resolve.
            if (getCachedBaselineTransform(stack, displayContext) == null) {
                class_804 baselineTransform = resolveLayerTransform(baseline);
                if (baselineTransform != null) {
                    cacheBaselineTransform(stack, displayContext, baselineTransform);
                }
            }
            if (displayContext == class_811.field_4322 || displayContext == class_811.field_4321) {
                CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
                applyVanillaWeaponDisplay(state, stack, displayContext, entity);
            }
        }
    }

    /**
     * Second entry point, taking a level, an owner of type class_11566 and an int seed. It covers
     * all four hand contexts; an owner that is not a class_1309 is passed on as null, which makes
     * applyVanillaWeaponDisplay return early.
     */
    @Inject(method = "method_65598(Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_1937;Lnet/minecraft/class_11566;I)V", at = @At("RETURN"))
    private void punchy$splitAxolotlLayers(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 level, class_11566 entity, int seed, CallbackInfo ci) {
        if (PUNCHY_REENTRANT.get()) {
            return;
        }
        if (stack == null || stack.method_7960() || isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }
        if (displayContext == class_811.field_4322 || displayContext == class_811.field_4321
            || displayContext == class_811.field_4320 || displayContext == class_811.field_4323) {
            CreatureBucketAnimator.apply(stack, state, resolveHand(displayContext));
            applyVanillaWeaponDisplay(state, stack, displayContext, entity instanceof class_1309 living ? living : null);
        }
    }

    /**
     * Proceeds only when the entity is non-null, the Better Combat compat is both available and
     * enabled, the stack counts as a weapon there, and the context is field_4320 or field_4323.
     * The transform comes from PunchyArmRenderer's cache, or is resolved here and stored back
     * there. The same instance is then set on every active layer.
     */
    private static void applyVanillaWeaponDisplay(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity) {
        if (state == null || stack == null || stack.method_7960()) {
            return;
        }
        if (isBlacklistedForDisplay(stack, displayContext, entity)) {
            return;
        }
        if (entity == null) {
            return;
        }
        if (!BetterCombatCompat.isAvailable() || !PunchyConfig.isBetterCombatCompatEnabled()) {
            return;
        }
        if (!(BetterCombatCompat.isWeaponStack(stack))) {
            return;
        }
        if (displayContext != class_811.field_4320 && displayContext != class_811.field_4323) {
            return;
        }
        // The cache lives in PunchyArmRenderer, so a value stored there by other code is used here
        // as well.
        class_804 vanilla = PunchyArmRenderer.getCachedVanillaThirdPersonTransform(stack, displayContext);
        if (vanilla == null) {
            vanilla = resolveVanillaTransform(stack, displayContext, entity);
            if (vanilla != null) {
                PunchyArmRenderer.cacheVanillaThirdPersonTransform(stack, displayContext, vanilla);
            }
        }
        if (vanilla == null) {
            return;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        class_10444.class_10446[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }
        for (int i = 0; i < count && i < layers.length; i++) {
            class_10444.class_10446 layer = layers[i];
            if (layer != null) {
                layer.method_67993(vanilla);
            }
        }
    }

    /**
     * Returns a copy of the entry for the stack's item and this context. It returns null when
     * there is no entry, or when the stack, item or context is null or empty.
     */
    private static class_804 getCachedBaselineTransform(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) {
            return null;
        }
        class_1792 item = stack.method_7909();
        if (item == null) {
            return null;
        }
        EnumMap<class_811, class_804> perContext = BASELINE_DISPLAY_CACHE.get(item);
        if (perContext == null) {
            return null;
        }
        class_804 cached = perContext.get(context);
        if (cached == null) {
            return null;
        }
        return cloneTransform(cached);
    }

    /**
     * computeIfAbsent creates the per-item EnumMap on first use. put overwrites any existing
     * entry, so the callers check for a miss first to keep the first value seen.
     */
    private static void cacheBaselineTransform(class_1799 stack, class_811 context, class_804 transform) {
        if (stack == null || stack.method_7960() || context == null || transform == null) {
            return;
        }
        class_1792 item = stack.method_7909();
        if (item == null) {
            return;
        }
        EnumMap<class_811, class_804> perContext = BASELINE_DISPLAY_CACHE.computeIfAbsent(item, key -> new EnumMap<>(class_811.class));
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Deep copy of all three vectors. If any component is null it returns null, and a null stored
     * in the EnumMap reads back as a miss.
     */
    private static class_804 cloneTransform(class_804 transform) {
        if (transform == null) {
            return null;
        }
        Vector3fc rotation = transform.comp_3747();
        Vector3fc translation = transform.comp_3748();
        Vector3fc scale = transform.comp_3749();
        if (rotation == null || translation == null || scale == null) {
            return null;
        }
        return new class_804(new Vector3f(rotation), new Vector3f(translation), new Vector3f(scale));
    }

    /**
     * Sets one shared transform instance on each active, non-null layer, bounded by both the
     * active count and the array length.
     */
    private static void applyTransformToLayers(class_10444 state, class_804 transform) {
        if (state == null || transform == null) {
            return;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        class_10444.class_10446[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return;
        }
        for (int i = 0; i < count && i < layers.length; i++) {
            class_10444.class_10446 layer = layers[i];
            if (layer != null) {
                layer.method_67993(transform);
            }
        }
    }

    /**
     * Uses the resolver obtained from the client through class_310.method_1551, not an injected
     * instance, because this method is static. It follows the same suppressor and flag steps as
     * the slow path and returns the first non-null layer transform.
     */
    private static class_804 resolveVanillaTransform(class_1799 stack, class_811 displayContext, class_1309 entity) {
        if (stack == null || stack.method_7960() || displayContext == null) {
            return null;
        }
        if (entity == null) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return null;
        }
        class_10442 resolver = mc.method_65386();
        if (resolver == null) {
            return null;
        }
        class_10444 baseline = new class_10444();
        boolean prevForced = UseAnimationSuppressor.isForced();
        PUNCHY_REENTRANT.set(true);
        UseAnimationSuppressor.force(true);
        try {
            resolver.method_65597(baseline, stack, displayContext, entity);
        } finally {
            UseAnimationSuppressor.force(prevForced);
            PUNCHY_REENTRANT.set(false);
        }
        return resolveLayerTransform(baseline);
    }

    /**
     * Returns the first non-null transform among the active layers, or null when there are no
     * layers or every one is null.
     */
    private static class_804 resolveLayerTransform(class_10444 state) {
        if (state == null) {
            return null;
        }
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        class_10444.class_10446[] layers = accessor.punchy$getLayers();
        int count = accessor.punchy$getActiveLayerCount();
        if (layers == null || count <= 0) {
            return null;
        }
        for (int i = 0; i < count && i < layers.length; i++) {
            class_10444.class_10446 layer = layers[i];
            if (layer == null) {
                continue;
            }
            class_804 transform = ((ItemStackRenderStateLayerAccessor) layer).punchy$getTransform();
            if (transform != null) {
                return transform;
            }
        }
        return null;
    }

    /**
     * Only field_4321 and field_4323 give field_5810; every other context, including null, gives
     * field_5808. Unlike resolveInteractionHand, the main arm is not considered.
     */
    private static class_1268 resolveHand(class_811 displayContext) {
        if (displayContext == class_811.field_4321 || displayContext == class_811.field_4323) {
            return class_1268.field_5810;
        }
        return class_1268.field_5808;
    }
}
