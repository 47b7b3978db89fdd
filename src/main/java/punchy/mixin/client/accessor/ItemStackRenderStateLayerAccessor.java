/*
 * Casting a layer entry of class_10444 to this interface reads its stored render data; transform
 * is the only field with a generated setter, so code can replace it in place.
 */
package punchy.mixin.client.accessor;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1921;
import net.minecraft.class_777;
import net.minecraft.class_804;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Access to the fields of {@link class_10444}'s layer entries. Only the
 * {@code transform} slot is writable here; the rest are read-only.
 */
@Mixin(class_10444.class_10446.class)
public interface ItemStackRenderStateLayerAccessor {
    @Accessor("field_55347")
    class_1921 punchy$getRenderType();

    @Accessor("field_55348")
    class_10444.class_10445 punchy$getFoilType();

    @Accessor("field_56964")
    List<class_777> punchy$getQuads();

    /**
     * The stored array reference is returned, so writing into its elements changes the layer's
     * tints.
     */
    @Accessor("field_55349")
    int[] punchy$getTintLayers();

    @Accessor("field_56967")
    class_804 punchy$getTransform();

    /**
     * Shares its field name with the getter above, so both target one field and later reads see
     * the value set here.
     */
    @Accessor("field_56967")
    void punchy$setTransform(class_804 transform);

    @Accessor("field_56965")
    boolean punchy$usesBlockLight();

    @Accessor("field_56966")
    class_1058 punchy$getParticleIcon();

    /**
     * The Supplier is returned without being called; callers invoke get() to obtain the extents
     * array.
     */
    @Accessor("field_56968")
    Supplier<Vector3fc[]> punchy$getExtents();
}
