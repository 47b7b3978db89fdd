package punchy.compat;

import net.minecraft.class_2248;

// TODO(#8)
public final class EmfEtfCemCompat {
    public enum ProxyPhysicsTarget { CHEST, ENCHANTING_TABLE, PISTON }

    public static boolean disableProxyPhysics(ProxyPhysicsTarget target) {
        return false;
    }

    public static ProxyPhysicsTarget resolveChestTarget(class_2248 block) {
        return null;
    }
}
