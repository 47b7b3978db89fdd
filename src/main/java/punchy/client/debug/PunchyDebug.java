/*
 * Holds public mutable static fields with no logic of their own; all start at false or zero.
 */
package punchy.client.debug;

/** Debug knobs for tuning by hand: a manual offset (pixels) and rotation (degrees) of the whole arm rig, off by default. */
public final class PunchyDebug {
    public static boolean DEBUG_POSITION_ENABLED;
    public static float POS_X;
    public static float POS_Y;
    public static float POS_Z;
    public static float ROT_X;
    public static float ROT_Y;
    public static float ROT_Z;
}
