package punchy.client.renderer.layer;

import net.minecraft.class_1799;

/** Arm placement per held item or tool kind, blended from a global profile. */
// TODO(#3)
public final class ArmToolTuning {
    public static boolean hasSpecificProfile(class_1799 stack, boolean leftArm) {
        return false;
    }

    public static Profile resolveProfile(class_1799 stack, PlayerArmModelLayer.ToolKind kind, boolean leftArm) {
        return null;
    }

    public static Profile getGlobal(boolean leftArm) {
        return null;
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
    }
}
