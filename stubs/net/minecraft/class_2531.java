// Stand-in for Minecraft's TrappedChestBlock (intermediary class_2531): only the members the mod uses.
package net.minecraft;

public class class_2531 extends class_4739 {
    public class_2531(String id) {
        super(id, class_2646::new);
    }
}
