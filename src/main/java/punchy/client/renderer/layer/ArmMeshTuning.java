package punchy.client.renderer.layer;

/** Global placement of the first-person arm mesh, per side. */
// TODO(#3)
public final class ArmMeshTuning {
    /** Null means no change. */
    public static Profile getGlobal(boolean leftArm) {
        return null;
    }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ, scale;
    }
}
