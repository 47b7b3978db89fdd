package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1306;

// TODO(#6)
public final class CrawlStateMachine {
    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm) {
    }
}
