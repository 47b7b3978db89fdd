/*
 * A Mixin accessor on class_922 that hands callers the renderer's list of render layers, stored in
 * field_4738.
 */
package punchy.mixin.client.accessor;

import java.util.List;

import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to the render layers of {@link class_922}. */
@Mixin(class_922.class)
public interface LivingEntityRendererAccessor {
    /**
     * Typed List<Object>, so callers cast each element; the list is the renderer's own, so adding
     * to it or removing from it changes what the renderer holds.
     */
    @Accessor("field_4738")
    List<Object> punchy$getLayers();
}
