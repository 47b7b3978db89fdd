/*
 * Resolves held-item tuning in layers: the stack's own entry for the side, else its kind's entry,
 * else DEFAULT. Particle emitters come only from the item's own entry, while custom animations
 * fall back to the kind that ToolKindResolver gives the stack. Profile and PhysicsSettings are the
 * plain data those entries hold.
 */
package punchy.client.render;

import java.util.List;

import net.minecraft.class_1799;

import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.CustomAnimationResolver;
import punchy.config.PunchyTuningConfig;

/**
 * Placement, physics, particles and custom animations of held items: the item's own tuning entry,
 * else its kind's (see PunchyTuningConfig).
 */
public final class ToolTuning {
    /**
     * Scale 1, zero offsets, rotations and pivot, and no physics; it is the last fallback when
     * neither the item nor its kind has an entry for the side.
     */
    private static final Profile DEFAULT = new Profile();

    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind, boolean isLeft) {
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().itemKinds.get(kind), isLeft, DEFAULT);
    }

    public static Profile resolveProfile(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean isLeft) {
        // The kind's profile, already resolved against DEFAULT, is the fallback here, so an item
        // entry overrides its kind, which in turn overrides DEFAULT.
        return PunchyTuningConfig.pick(PunchyTuningConfig.itemEntry(stack), isLeft, get(kind, isLeft));
    }

    public static List<ModelPartsParticleSystem.Emitter> getParticleEmitters(class_1799 stack) {
        PunchyTuningConfig.Entry entry = PunchyTuningConfig.itemEntry(stack);
        // Returns an empty list rather than null when the item has no entry, so callers can
        // iterate without a check.
        return entry == null ? List.of() : entry.particleEmitters;
    }

    /** The item's own custom animations, else its kind's; null when neither has any. */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomAnimation(class_1799 stack) {
        List<PunchyTuningConfig.CustomAnimationEntry> own = getSpecificCustomAnimation(stack);
        if (own != null) {
            return own;
        }
        // INGREDIENT is the fallback kind, so a stack that is not a bucket, a block or food uses
        // the INGREDIENT entry's animations.
        PunchyTuningConfig.Entry kind = PunchyTuningConfig.data().itemKinds.get(ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT));
        // No side is picked here, unlike in get: the kind's custom animations are the same for
        // both hands.
        return kind == null ? null : kind.customAnimation;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomAnimation(class_1799 stack) {
        PunchyTuningConfig.Entry entry = PunchyTuningConfig.itemEntry(stack);
        // Null when the item has no entry; otherwise the entry's list as it is, which may itself
        // be null.
        return entry == null ? null : entry.customAnimation;
    }

    public static boolean hasCustomAnimationType(class_1799 stack, String type) {
        // The lookup goes through CustomAnimationResolver.findEntry, so the type's spelling is
        // normalized and the kind fallback applies.
        return CustomAnimationResolver.findEntry(stack, type) != null;
    }

    public enum PhysicsMode { NONE, PENDULUM }

    public static class Profile {
        public float scale, offX, offY, offZ, rotX, rotY, rotZ, pivotX, pivotY, pivotZ;
        public PhysicsMode physicsMode;
        public boolean disableSprintLateralTilt, keepArmTuning, keepTriggerArmTuning;
        /**
         * The constructors never set this, so it stays null unless something assigns it later.
         */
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

        /** Unset fields of a tuning entry: scale 1, everything else 0. */
        private Profile() {
            this(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, PhysicsMode.NONE);
        }
    }

    /**
     * Each Boolean stays null until the tuning sets it, and null has the meaning noted on its
     * field.
     */
    public static class PhysicsSettings {
        /** Null counts as hand space. */
        public Boolean handSpace;
        /** Null keeps creature physics on. */
        public Boolean enableCreaturePhysics;

        /**
         * Copying the boxed values by reference is enough, since Boolean values are immutable.
         */
        public PhysicsSettings copy() {
            PhysicsSettings copy = new PhysicsSettings();
            copy.handSpace = this.handSpace;
            copy.enableCreaturePhysics = this.enableCreaturePhysics;
            return copy;
        }
    }
}
