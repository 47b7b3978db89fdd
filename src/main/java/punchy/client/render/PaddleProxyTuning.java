package punchy.client.render;

import punchy.config.PunchyTuningConfig;

/** Placement of the boat paddle held in first person, per hand. */
public final class PaddleProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind, boolean leftHand) {
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().paddleProxy.get(kind), leftHand, DEFAULT);
    }

    public enum Kind { BOAT, RAFT }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
