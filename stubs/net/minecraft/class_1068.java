// Stand-in for Minecraft's DefaultPlayerSkin (intermediary class_1068): only the members the mod uses.
package net.minecraft;

public class class_1068 {
    public static class_2960 method_4649() {
        return class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");
    }
}
