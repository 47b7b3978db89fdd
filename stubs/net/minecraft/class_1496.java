// Stand-in for Minecraft's AbstractHorse (intermediary class_1496): only the members the mod uses.
package net.minecraft;

public class class_1496 extends class_1309 {
    public class_1496(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
