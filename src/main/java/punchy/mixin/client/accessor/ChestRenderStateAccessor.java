package punchy.mixin.client.accessor;

import net.minecraft.class_11959;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Writable access to the lid open/angle fields of {@link class_11959}.
 */
@Mixin(class_11959.class)
public interface ChestRenderStateAccessor {
    /**
     * Only setters are exposed, so through this interface these fields can be written but not
     * read.
     */
    @Accessor("field_62694")
    void punchy$setOpen(float open);

    @Accessor("field_62695")
    void punchy$setAngle(float angle);
}
