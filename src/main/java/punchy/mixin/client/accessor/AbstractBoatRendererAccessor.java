/*
 * Casting a class_10262 instance to this interface lets callers run its otherwise inaccessible
 * model method, which returns a class_583 typed on class_10004.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10004;
import net.minecraft.class_10262;
import net.minecraft.class_583;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes the boat model getter of {@link class_10262}.
 */
@Mixin(class_10262.class)
public interface AbstractBoatRendererAccessor {
    @Invoker("method_64517")
    class_583<class_10004> punchy$invokeModel();
}
