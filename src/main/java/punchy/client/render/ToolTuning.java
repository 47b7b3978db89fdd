package punchy.client.render;

import java.util.List;

import net.minecraft.class_1799;

import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

/** Placement, physics, particles and custom animations of held items, per item or tool kind. */
// TODO(#3)
public final class ToolTuning {
    private static final Profile DEFAULT = new Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, PhysicsMode.NONE);

    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind, boolean isLeft) {
        return DEFAULT;
    }

    public static Profile resolveProfile(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean isLeft) {
        return DEFAULT;
    }

    public static List<ModelPartsParticleSystem.Emitter> getParticleEmitters(class_1799 stack) {
        return List.of();
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomAnimation(class_1799 stack) {
        return null;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomAnimation(class_1799 stack) {
        return null;
    }

    public static boolean hasCustomAnimationType(class_1799 stack, String type) {
        return false;
    }

    public enum PhysicsMode { NONE }

    public static class Profile {
        public float scale, offX, offY, offZ, rotX, rotY, rotZ, pivotX, pivotY, pivotZ;
        public PhysicsMode physicsMode;
        public boolean disableSprintLateralTilt, keepArmTuning, keepTriggerArmTuning;
        public PhysicsSettings physicsSettings;

        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ,
                float pivotX, float pivotY, float pivotZ, PhysicsMode physicsMode) {
            this.scale = scale;
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.physicsMode = physicsMode;
        }
    }

    public static class PhysicsSettings {
        /** Null counts as hand space. */
        public Boolean handSpace;
        /** Null keeps creature physics on. */
        public Boolean enableCreaturePhysics;

        public PhysicsSettings copy() {
            PhysicsSettings copy = new PhysicsSettings();
            copy.handSpace = this.handSpace;
            copy.enableCreaturePhysics = this.enableCreaturePhysics;
            return copy;
        }
    }
}
