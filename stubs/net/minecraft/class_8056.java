// Stand-in for Minecraft's TrimPattern (intermediary class_8056): only the members the mod uses.
package net.minecraft;

public class class_8056 {
    private final class_2960 assetId;

    public class_8056(class_2960 assetId) {
        this.assetId = assetId;
    }

    public class_2960 comp_1905() { return assetId; }
}
