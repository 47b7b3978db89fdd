/*
 * Reads the side's armMesh profile from the tuning with no fallback; a Profile built without
 * values has scale 1 and zero offsets and rotations.
 */
package punchy.client.renderer.layer;

import punchy.config.PunchyTuningConfig;

/** Global placement of the first-person arm mesh, per side (see PunchyTuningConfig). */
public final class ArmMeshTuning {
    /** Null means no change. */
    public static Profile getGlobal(boolean leftArm) {
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().armMesh, leftArm, null);
    }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
