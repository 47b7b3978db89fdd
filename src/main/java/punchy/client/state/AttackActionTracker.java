package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_310;

// TODO(#5)
public final class AttackActionTracker {
    public static void recordAttack(class_1268 hand) {
    }

    public static void recordAttack() {
    }

    public static void recordCriticalCandidate(class_310 client) {
    }

    public static void clearPendingCritical() {
    }

    public static class_1268 peekHand() {
        return null;
    }

    public static void consumeHand() {
    }
}
