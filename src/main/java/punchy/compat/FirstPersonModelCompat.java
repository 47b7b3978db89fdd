package punchy.compat;

// TODO(#10)
public final class FirstPersonModelCompat {
    public static boolean shouldHideHands() {
        return false;
    }
}
