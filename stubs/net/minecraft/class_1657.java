// Stand-in for Minecraft's Player (intermediary class_1657): only the members the mod uses.
package net.minecraft;

public class class_1657 extends class_1309 {
    public final class_1656 abilities = new class_1656();

    public class_1657(class_1937 world) {
        super(class_1299.PLAYER, world);
        eyeHeight = 1.62f;
    }

    public class_1656 method_31549() { return abilities; }

    public boolean method_31550() { return method_6115() && method_6030().method_7909() instanceof class_5538; }

    /** Arrows held in either hand for a bow or crossbow; in creative mode an arrow anyway. */
    @Override
    public class_1799 method_18808(class_1799 weapon) {
        if (!(weapon.method_7909() instanceof class_1753 || weapon.method_7909() instanceof class_1764)) return class_1799.field_8037;
        for (class_1799 held : new class_1799[] {method_6079(), method_6047()}) {
            if (held.method_31573(class_1802.ARROWS)) return held;
        }
        // Unlike Minecraft, the inventory is not searched before the creative fallback.
        return abilities.field_7477 ? new class_1799(class_1802.ARROW) : class_1799.field_8037;
    }
}
