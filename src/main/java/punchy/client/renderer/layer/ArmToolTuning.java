/*
 * Resolves arm tuning from the tuning config. resolveProfile picks the item's own arm entry for
 * the side and falls back to its kind's entry. getGlobal reads the separate globalArm entry, and
 * any combining of the two is left to the caller.
 */
package punchy.client.renderer.layer;

import net.minecraft.class_1799;

import punchy.config.PunchyTuningConfig;

/** Arm placement per held item or tool kind, blended from a global profile (see PunchyTuningConfig). */
public final class ArmToolTuning {
    public static boolean hasSpecificProfile(class_1799 stack, boolean leftArm) {
        // A null kind removes the kind fallback, so only an item-specific arm entry makes this
        // true.
        return resolveProfile(stack, null, leftArm) != null;
    }

    /** The item's own arm profile, else its kind's; null when neither has one. */
    public static Profile resolveProfile(class_1799 stack, PlayerArmModelLayer.ToolKind kind, boolean leftArm) {
        PunchyTuningConfig.Entry entry = PunchyTuningConfig.itemEntry(stack);
        // Without a kind the fallback is null, so the result is null unless the item has its own
        // arm entry.
        Profile forKind = kind == null ? null : PunchyTuningConfig.pick(PunchyTuningConfig.data().armKinds.get(kind), leftArm, null);
        return PunchyTuningConfig.pick(entry == null ? null : entry.arm, leftArm, forKind);
    }

    public static Profile getGlobal(boolean leftArm) {
        // Null when the tuning has no global arm entry for this side.
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().globalArm, leftArm, null);
    }

    public static class Profile {
        public float scale, offX, offY, offZ, rotX, rotY, rotZ;

        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ) {
            this.scale = scale;
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
        }

        /** Unset fields of a tuning entry: scale 1, everything else 0. */
        private Profile() {
            this(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
    }
}
