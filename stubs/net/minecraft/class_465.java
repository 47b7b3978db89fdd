// Stand-in for Minecraft's HandledScreen, the screen of a container (intermediary class_465): only the members the mod uses.
package net.minecraft;

public class class_465 extends class_437 {
    @Override
    public String toString() {
        return "container";
    }
}
