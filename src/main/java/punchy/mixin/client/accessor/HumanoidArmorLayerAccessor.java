/*
 * Generated getters return the references currently held in three fields of class_970: the two
 * class_11677 model sets and the class_10197 equipment renderer.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10197;
import net.minecraft.class_11677;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the model sets and equipment renderer of {@link class_970}. */
@Mixin(class_970.class)
public interface HumanoidArmorLayerAccessor {
    @Accessor("field_61804")
    class_11677<?> punchy$getModelSet();

    @Accessor("field_61805")
    class_11677<?> punchy$getBabyModelSet();

    @Accessor("field_54183")
    class_10197 punchy$getEquipmentRenderer();
}
