// Stand-in for Minecraft's InventoryScreen (intermediary class_490): only the members the mod uses.
package net.minecraft;

public class class_490 extends class_465 {
    @Override
    public String toString() {
        return "inventory";
    }
}
