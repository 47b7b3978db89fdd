package punchy.client.render;

import net.minecraft.class_1268;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/** Jiggle of held slime balls and slime blocks. */
// TODO(#8)
public final class SlimeInHandPhysics {
    private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();

    public static SlimeInHandPhysics get() {
        return INSTANCE;
    }

    public void updateFrame(class_746 player) {
    }

    public void resetHand(class_1268 hand) {
    }

    public void applySlimeBall(class_4587 poseStack, class_1268 hand, float partialTicks) {
    }

    public void applySlimeBlock(class_4587 poseStack, class_1268 hand, float partialTicks) {
    }
}
