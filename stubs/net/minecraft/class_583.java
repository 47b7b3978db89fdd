// Stand-in for Minecraft's EntityModel (intermediary class_583): only the members the mod uses.
package net.minecraft;

public class class_583<T> extends class_3879<T> {
    public class_583(class_630 root) {
        super(root);
    }
}
