package punchy.client.render;

/** Placement of the boat paddle held in first person, per hand. */
// TODO(#3)
public final class PaddleProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind, boolean leftHand) {
        return DEFAULT;
    }

    public enum Kind { BOAT, RAFT }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
