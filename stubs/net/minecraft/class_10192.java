// Stand-in for Minecraft's Equippable (intermediary class_10192): only the members the mod uses.
package net.minecraft;

import java.util.Optional;

public class class_10192 {
    private final class_1304 slot;
    private final Optional<class_5321<class_10394>> assetId;

    public class_10192(class_1304 slot, class_5321<class_10394> assetId) {
        this.slot = slot;
        this.assetId = Optional.ofNullable(assetId);
    }

    public class_1304 comp_3174() { return slot; }
    public Optional<class_5321<class_10394>> comp_3176() { return assetId; }
}
