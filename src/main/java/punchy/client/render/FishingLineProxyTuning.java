/*
 * Passes the kind's config entry, which may be null, with the arm side and a shared default
 * profile (zero offsets and rotations, scale 1) to PunchyTuningConfig.pick.
 */
package punchy.client.render;

import punchy.config.PunchyTuningConfig;

/** Adjustment of the fishing line's anchor on the animated hand. */
public final class FishingLineProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind, boolean leftArm) {
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().fishingLineProxy.get(kind), leftArm, DEFAULT);
    }

    public enum Kind { ROD }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
