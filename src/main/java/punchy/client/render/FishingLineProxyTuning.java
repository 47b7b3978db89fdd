package punchy.client.render;

/** Adjustment of the fishing line's anchor on the animated hand. */
// TODO(#3)
public final class FishingLineProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind, boolean leftArm) {
        return DEFAULT;
    }

    public enum Kind { ROD }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
