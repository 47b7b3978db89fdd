/*
 * Looks up the tuning config's profile for a kind, falling back to one shared profile with zero
 * offsets and rotations and scale 1 when the kind has none.
 */
package punchy.client.render;

import punchy.config.PunchyTuningConfig;

/** Placement of the chest or TNT drawn on a held boat, raft or minecart. */
public final class ChestProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind) {
        return PunchyTuningConfig.data().chestProxy.getOrDefault(kind, DEFAULT);
    }

    public enum Kind { BOAT, RAFT, MINECART }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
