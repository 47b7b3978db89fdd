/*
 * Accessor contract that gives a model part a fixed matrix plus a saved base pose of position,
 * rotation and scale per axis. PoseHandler records the base once before adding clip offsets, and
 * checks hasDirectPoseBase so a later layer never overwrites it.
 */
package punchy.client.access;

import org.joml.Matrix4f;

/**
 * Duck interface that ModelPartMixin puts on class_630: an explicit transform and a stored pose base.
 */
public interface TransformablePart {
    void punchy$setExplicitTransform(Matrix4f matrix);

    Matrix4f punchy$getExplicitTransform();

    void punchy$setDirectPoseBase(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale);

    boolean punchy$hasDirectPoseBase();

    float punchy$getDirectPoseBaseX();

    float punchy$getDirectPoseBaseY();

    float punchy$getDirectPoseBaseZ();

    float punchy$getDirectPoseBaseXRot();

    float punchy$getDirectPoseBaseYRot();

    float punchy$getDirectPoseBaseZRot();

    float punchy$getDirectPoseBaseXScale();

    float punchy$getDirectPoseBaseYScale();

    float punchy$getDirectPoseBaseZScale();

    /**
     * Removes the saved base, so the next apply records a fresh one.
     */
    void punchy$clearDirectPoseBase();
}
