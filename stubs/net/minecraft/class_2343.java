// Stand-in for Minecraft's EntityBlock / BlockEntityProvider (intermediary class_2343): only the members the mod uses.
package net.minecraft;

public interface class_2343 {
    class_2586 method_10123(class_2338 pos, class_2680 state);
}
