/*
 * disableProxyPhysics answers true if any of the three mod ids is loaded, whatever target it is
 * asked about, so all targets switch off together. resolveChestTarget maps a block to the CHEST
 * target.
 */
package punchy.compat;

import net.minecraft.class_2248;
import net.minecraft.class_4739;

import punchy.platform.Services;

/** The mods that draw block and entity models themselves; while one is loaded the held proxies stay still. */
public final class EmfEtfCemCompat {
    private static final String[] MOD_IDS = {"entity_model_features", "entity_texture_features", "cem"};

    public enum ProxyPhysicsTarget { CHEST, ENCHANTING_TABLE, PISTON }

    public static boolean disableProxyPhysics(ProxyPhysicsTarget target) {
        // Looked up on every call; nothing is cached.
        for (String id : MOD_IDS) {
            if (Services.PLATFORM.isModLoaded(id)) {
                return true;
            }
        }
        return false;
    }

    /** CHEST for the chest blocks, null for any other. */
    public static ProxyPhysicsTarget resolveChestTarget(class_2248 block) {
        return block instanceof class_4739 ? ProxyPhysicsTarget.CHEST : null;
    }
}
