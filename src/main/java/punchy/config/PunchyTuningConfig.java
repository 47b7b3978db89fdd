package punchy.config;

import net.minecraft.class_1799;

// TODO(#3)
public final class PunchyTuningConfig {
    public static class CustomAnimationEntry {
        public String type;
        public String stage_1;
        public String stage_2;
        public String stage_3;
    }

    public static class CustomFlags {
        public Float lookDownEnter;
        public Float lookDownExit;
        public Float lookDownForwardOffset;
    }

    public static String getMixPreferredOptionForStack(class_1799 stack) {
        return null;
    }

    /** The flags that the tuning gives a clip played as an overlapping idle pose. */
    public static CustomFlags getCustomFlags(String clipName) {
        return null;
    }

    public static boolean isMiningAnimationDisabledForStack(class_1799 stack) {
        return false;
    }
}
