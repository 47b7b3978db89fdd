/*
 * Lets other client code override how a model part is positioned, by attaching per-instance state
 * to class_630 through the TransformablePart interface. A caller stores an explicit matrix, and
 * when method_22703 finishes on that part the tail hook multiplies the pose stack by a correction.
 * The correction cancels the transform rebuilt from the part's own fields and applies the explicit
 * one in its place. A separate nine-value pose base with a presence flag is only stored, read back
 * and reset here; nothing in this class consumes it.
 */
package punchy.mixin.client;

import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.access.TransformablePart;

@Mixin(class_630.class)
public class ModelPartMixin implements TransformablePart {

    /**
     * Null means no override, and the tail hook then leaves the pose stack alone; its translation
     * is in units sixteen times the pose stack's, since the hook divides it by 16.
     */
    @Unique private Matrix4f punchy$explicitMatrix;
    @Unique private boolean punchy$hasDirectPoseBase;
    @Unique private float punchy$directPoseBaseX;
    @Unique private float punchy$directPoseBaseY;
    @Unique private float punchy$directPoseBaseZ;
    @Unique private float punchy$directPoseBaseXRot;
    @Unique private float punchy$directPoseBaseYRot;
    @Unique private float punchy$directPoseBaseZRot;
    /**
     * Scales start at 1 so the getters report a neutral scale before any set, the same values
     * punchy$clearDirectPoseBase restores.
     */
    @Unique private float punchy$directPoseBaseXScale = 1.0f;
    @Unique private float punchy$directPoseBaseYScale = 1.0f;
    @Unique private float punchy$directPoseBaseZScale = 1.0f;

    @Override
    public void punchy$setExplicitTransform(Matrix4f matrix) {
        this.punchy$explicitMatrix = matrix;
    }

    @Override
    public Matrix4f punchy$getExplicitTransform() {
        return this.punchy$explicitMatrix;
    }

    @Override
    public void punchy$setDirectPoseBase(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale) {
        this.punchy$hasDirectPoseBase = true;
        this.punchy$directPoseBaseX = x;
        this.punchy$directPoseBaseY = y;
        this.punchy$directPoseBaseZ = z;
        this.punchy$directPoseBaseXRot = xRot;
        this.punchy$directPoseBaseYRot = yRot;
        this.punchy$directPoseBaseZRot = zRot;
        this.punchy$directPoseBaseXScale = xScale;
        this.punchy$directPoseBaseYScale = yScale;
        this.punchy$directPoseBaseZScale = zScale;
    }

    @Override
    public boolean punchy$hasDirectPoseBase() {
        return this.punchy$hasDirectPoseBase;
    }

    @Override
    public float punchy$getDirectPoseBaseX() {
        return this.punchy$directPoseBaseX;
    }

    @Override
    public float punchy$getDirectPoseBaseY() {
        return this.punchy$directPoseBaseY;
    }

    @Override
    public float punchy$getDirectPoseBaseZ() {
        return this.punchy$directPoseBaseZ;
    }

    @Override
    public float punchy$getDirectPoseBaseXRot() {
        return this.punchy$directPoseBaseXRot;
    }

    @Override
    public float punchy$getDirectPoseBaseYRot() {
        return this.punchy$directPoseBaseYRot;
    }

    @Override
    public float punchy$getDirectPoseBaseZRot() {
        return this.punchy$directPoseBaseZRot;
    }

    @Override
    public float punchy$getDirectPoseBaseXScale() {
        return this.punchy$directPoseBaseXScale;
    }

    @Override
    public float punchy$getDirectPoseBaseYScale() {
        return this.punchy$directPoseBaseYScale;
    }

    @Override
    public float punchy$getDirectPoseBaseZScale() {
        return this.punchy$directPoseBaseZScale;
    }

    @Override
    public void punchy$clearDirectPoseBase() {
        this.punchy$hasDirectPoseBase = false;
        this.punchy$directPoseBaseX = 0.0f;
        this.punchy$directPoseBaseY = 0.0f;
        this.punchy$directPoseBaseZ = 0.0f;
        this.punchy$directPoseBaseXRot = 0.0f;
        this.punchy$directPoseBaseYRot = 0.0f;
        this.punchy$directPoseBaseZRot = 0.0f;
        this.punchy$directPoseBaseXScale = 1.0f;
        this.punchy$directPoseBaseYScale = 1.0f;
        this.punchy$directPoseBaseZScale = 1.0f;
    }

    @Inject(method = "method_22703(Lnet/minecraft/class_4587;)V", at = @At("TAIL"))
    private void punchy$applyExplicitTransformAtTail(class_4587 poseStack, CallbackInfo ci) {
        if (this.punchy$explicitMatrix == null) return;
        // The cast through Object is needed because the mixin class is not declared a subtype of
        // class_630 at compile time, though at runtime this object is the model part.
        class_630 self = (class_630)(Object)this;

        // Works on a copy so dividing the translation does not alter the stored matrix, which is
        // read again on the next call.
        Matrix4f explicit = new Matrix4f(this.punchy$explicitMatrix);
        Vector3f explicitTranslation = explicit.getTranslation(new Vector3f());
        // Example: a stored translation of (8, 16, 0) becomes (0.5, 1, 0); setTranslation leaves
        // the rotation and scale entries untouched.
        explicitTranslation.div(16.0f);
        explicit.setTranslation(explicitTranslation);

        // Rebuilds the part's own transform from its fields: translation divided by 16, then
        // rotations in Z, Y, X order and scale last, so the inverse below matches a transform
        // composed the same way.
        Matrix4f vanilla = new Matrix4f()
            .translate(self.field_3657 / 16.0f, self.field_3656 / 16.0f, self.field_3655 / 16.0f)
            .rotateZ(self.field_3674)
            .rotateY(self.field_3675)
            .rotateX(self.field_3654)
            .scale(self.field_37938, self.field_37939, self.field_37940);

        // invert writes into the new matrix, leaving vanilla unchanged; the product is
        // inverse(vanilla) times explicit, so a stack ending in vanilla ends in explicit after the
        // multiply, and when explicit equals vanilla the correction is the identity.
        Matrix4f correction = vanilla.invert(new Matrix4f()).mul(explicit);
        poseStack.method_34425(correction);
    }
}
