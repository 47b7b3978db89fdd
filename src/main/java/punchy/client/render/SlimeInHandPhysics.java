/*
 * Keeps one AxolotlPhysics per hand in a shared singleton. updateFrame advances all of them once
 * per frame, and apply reads their lift and roll to tilt and squash the pose stack of the held
 * slime. A hand's physics is created on its first apply and dropped by resetHand, so the next
 * apply starts it fresh.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

/** Jiggle of held slime balls and slime blocks: the hand's slosh squashes, stretches and tilts the item. */
public final class SlimeInHandPhysics {
    private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();
    /**
     * Only hands that have been drawn at least once have an entry, so updateFrame advances nothing
     * before the first apply.
     */
    private final EnumMap<class_1268, AxolotlPhysics> hands = new EnumMap<>(class_1268.class);

    public static SlimeInHandPhysics get() {
        return INSTANCE;
    }

    public void updateFrame(class_746 player) {
        hands.values().forEach(physics -> physics.update(player));
    }

    public void resetHand(class_1268 hand) {
        hands.remove(hand);
    }

    public void applySlimeBall(class_4587 poseStack, class_1268 hand, float partialTicks) {
        apply(poseStack, hand, 1.0f);
    }

    /** The block is stiffer: half the ball's jiggle. */
    public void applySlimeBlock(class_4587 poseStack, class_1268 hand, float partialTicks) {
        apply(poseStack, hand, 0.5f);
    }

    private void apply(class_4587 poseStack, class_1268 hand, float amount) {
        AxolotlPhysics physics = hands.computeIfAbsent(hand, h -> new AxolotlPhysics());
        // Lift is scaled by 3 and by the jiggle amount: lift 0.1 gives stretch 0.3 on the ball and
        // 0.15 on the block.
        float stretch = physics.getLift() * 3.0f * amount;
        poseStack.method_22907(class_7833.field_40718.rotation(physics.getRoll() * 0.5f * amount));
        // Y grows by stretch while X and Z shrink by half of it: stretch 0.3 scales by 0.85, 1.3
        // and 0.85, and a negative lift squashes instead of stretching.
        poseStack.method_22905(1.0f - stretch * 0.5f, 1.0f + stretch, 1.0f - stretch * 0.5f);
    }
}
