/*
 * A Mixin accessor on class_630 that exposes its cube list and its map of named children, so
 * callers can walk a model part tree.
 */
package punchy.mixin.client.accessor;

import java.util.List;
import java.util.Map;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to the cubes and children of {@link class_630}. */
@Mixin(class_630.class)
public interface ModelPartAccessor {
    @Accessor("field_3663")
    List<class_630.class_628> punchy$getCubes();

    /**
     * The map is the part's own; lookups go by child name, and changes to it change the part tree
     * itself.
     */
    @Accessor("field_3661")
    Map<String, class_630> punchy$getChildren();
}
