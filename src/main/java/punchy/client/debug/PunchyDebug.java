package punchy.client.debug;

// TODO(#3)
public final class PunchyDebug {
    public static boolean DEBUG_POSITION_ENABLED;
    public static float POS_X;
    public static float POS_Y;
    public static float POS_Z;
    public static float ROT_X;
    public static float ROT_Y;
    public static float ROT_Z;
}
