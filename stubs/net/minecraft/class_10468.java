// Stand-in for Minecraft's IsUsingItem (conditional item-model property) (intermediary class_10468): only the members the mod uses.
package net.minecraft;

public class class_10468 {
    /** True while the entity is using exactly this stack. */
    public boolean method_65638(class_1799 stack, class_638 level, class_1309 entity, int seed, class_811 context) {
        return entity != null && entity.method_6115() && entity.method_6030() == stack;
    }
}
