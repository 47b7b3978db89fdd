/*
 * Turns EntityCullingModBase.enabled off around a single call and puts the saved value back.
 */
package punchy.compat.entityculling;

import java.util.function.Supplier;

import dev.tr7zw.entityculling.EntityCullingModBase;

import punchy.platform.Services;

/** Runs an action with the Entity Culling mod's culling switched off, when that mod is loaded. */
public final class EntityCullingCompat {
    public static <T> T withBlockEntityFrustumCullingDisabled(Supplier<T> action) {
        if (!Services.PLATFORM.isModLoaded("entityculling")) {
            return action.get();
        }
        boolean enabled = EntityCullingModBase.enabled;
        EntityCullingModBase.enabled = false;
        try {
            return action.get();
        } finally {
            // finally restores the value even when the action throws, and it restores the saved
            // value rather than setting true, so a switch that was already off stays off.
            EntityCullingModBase.enabled = enabled;
        }
    }
}
