package punchy.compat.entityculling;

import java.util.function.Supplier;

// TODO(#8)
public final class EntityCullingCompat {
    public static <T> T withBlockEntityFrustumCullingDisabled(Supplier<T> action) {
        return action.get();
    }
}
