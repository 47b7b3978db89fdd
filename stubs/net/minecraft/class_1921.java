// Stand-in for Minecraft's RenderType (intermediary class_1921): only the members the mod uses.
package net.minecraft;

public class class_1921 {
    public String name;
    public class_2960 texture;

    public class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /**
     * The setup is ignored here, while the game builds the render type from it.
     */
    private static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name, null);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
