// Stand-in for Minecraft's EnderChestBlock (intermediary class_2336): only the members the mod uses.
package net.minecraft;

public class class_2336 extends class_4739 {
    public class_2336(String id) {
        super(id, class_2611::new);
    }
}
