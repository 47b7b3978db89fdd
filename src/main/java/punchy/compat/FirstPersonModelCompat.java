/*
 * Both conditions must hold, and the mod-loaded check comes first, so FirstPersonModelCore.enabled
 * is read only when the mod is present.
 */
package punchy.compat;

import dev.tr7zw.firstperson.FirstPersonModelCore;

import punchy.platform.Services;

public final class FirstPersonModelCompat {
    /** True while the first-person-model mod draws the player's own body, arms included, in first person. */
    public static boolean shouldHideHands() {
        return Services.PLATFORM.isModLoaded("firstperson") && FirstPersonModelCore.enabled;
    }
}
