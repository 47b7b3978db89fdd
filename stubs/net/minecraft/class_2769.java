// Stand-in for Minecraft's Property (intermediary class_2769), the key of a block-state value: only what the mod reaches.
package net.minecraft;

public class class_2769<T> {
    public String name;

    public class_2769(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
