// Stand-in for Minecraft's DataComponentType (intermediary class_9331): only the members the mod uses.
package net.minecraft;

public class class_9331<T> {
    private final String name;

    public class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
