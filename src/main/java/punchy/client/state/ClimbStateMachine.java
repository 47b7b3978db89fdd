package punchy.client.state;

// TODO(#6)
public final class ClimbStateMachine {
    public static boolean shouldSuppressSwimForSwap() {
        return false;
    }
}
