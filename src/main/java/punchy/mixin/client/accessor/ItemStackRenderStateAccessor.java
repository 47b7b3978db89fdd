/*
 * A Mixin accessor on class_10444 that exposes its layer array and the count of layers in use, for
 * callers that walk a render state's layers directly.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10444;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to the layer array and active layer count of {@link class_10444}. */
@Mixin(class_10444.class)
public interface ItemStackRenderStateAccessor {
    /**
     * The generated getter hands back the field's own array, not a copy, so writing into it
     * changes the render state itself.
     */
    @Accessor("field_55340")
    class_10444.class_10446[] punchy$getLayers();

    @Accessor("field_55339")
    int punchy$getActiveLayerCount();
}
