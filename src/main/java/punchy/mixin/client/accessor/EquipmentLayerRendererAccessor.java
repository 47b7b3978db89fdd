/*
 * A Mixin accessor: Mixin implements this interface on class_10197, so casting an instance to it
 * exposes the field field_54188 through a generated getter, with no reflection at call time.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10197;
import net.minecraft.class_10201;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to the equipment asset manager of {@link class_10197}. */
@Mixin(class_10197.class)
public interface EquipmentLayerRendererAccessor {
    /**
     * The string must name the field as it exists at runtime; a wrong name fails when the mixin is
     * applied, not at compile time.
     */
    @Accessor("field_54188")
    class_10201 punchy$getEquipmentAssets();
}
