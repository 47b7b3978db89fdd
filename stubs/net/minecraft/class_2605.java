// Stand-in for Minecraft's EnchantingTableBlockEntity (intermediary class_2605): only the members the mod uses.
package net.minecraft;

public class class_2605 extends class_2586 {
    public int field_11961; // ticks
    public float field_11958; // page flip
    public float field_11960; // page flip, previous tick
    public float field_11967; // page flip speed
    public float field_11969; // page flip target
    public float field_11966; // openness
    public float field_11965; // openness, previous tick
    public float field_11964; // book rotation (radians)
    public float field_11963; // book rotation, previous tick
    public float field_11962; // target book rotation

    public class_2605(class_2338 pos, class_2680 state) {
        super(pos, state);
    }
}
