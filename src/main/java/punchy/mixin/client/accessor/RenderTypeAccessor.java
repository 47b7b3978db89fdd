/*
 * Exposes the static factory of class_1921 that builds an instance from a name and class_12247
 * properties.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_12247;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the render type factory of {@link class_1921}.
 */
@Mixin(class_1921.class)
public interface RenderTypeAccessor {
    @Invoker("method_75940")
    static class_1921 punchy$create(String name, class_12247 props) {
        // Mixin replaces this body when applied, so the throw runs only if the invoker was not
        // applied.
        throw new AssertionError("Mixin invoker failed to apply");
    }
}
