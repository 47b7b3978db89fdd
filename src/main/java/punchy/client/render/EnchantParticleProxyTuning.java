/*
 * Passes the kind's config entry, which may be null, with the side and a shared default profile
 * (zero offsets and rotations, scale 1) to PunchyTuningConfig.pick.
 */
package punchy.client.render;

import punchy.config.PunchyTuningConfig;

/** Where enchanting glyph particles converge on a held enchanting table's book. */
public final class EnchantParticleProxyTuning {
    private static final Profile DEFAULT = new Profile();

    public static Profile get(Kind kind, boolean left) {
        return PunchyTuningConfig.pick(PunchyTuningConfig.data().enchantParticleProxy.get(kind), left, DEFAULT);
    }

    public enum Kind { BOOK }

    public static class Profile {
        public float offX, offY, offZ, rotX, rotY, rotZ;
        public float scale = 1.0f;
    }
}
