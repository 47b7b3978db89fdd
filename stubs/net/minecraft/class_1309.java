// Stand-in for Minecraft's LivingEntity (intermediary class_1309): only the members the mod uses.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 implements class_11566 {
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public class_1268 activeHand = class_1268.field_5808;
    public class_1799 activeStack = class_1799.field_8037;
    public int useTicksLeft;
    public class_1306 mainArm = class_1306.field_6183;
    public boolean gliding, climbing;
    /** The current swing: its hand, whether one runs, and its age in ticks (it lasts 6). */
    public class_1268 swingHand = class_1268.field_5808;
    public boolean swinging;
    public int swingTicks;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void tick() {
        super.tick();
        if (method_6115() && --useTicksLeft <= 0) stopUsingItem();
        if (swinging && ++swingTicks >= 6) swinging = false;
    }

    public void equip(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public void setStackInHand(class_1268 hand, class_1799 stack) { equip(slot(hand), stack); }

    /** Starts using the stack in the hand, for its full use time. */
    public void startUsingItem(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        // A use already running is replaced here, while Minecraft starts a new one only when no
        // item is in use.
        if (stack.method_7960()) return;
        activeHand = hand;
        activeStack = stack;
        useTicksLeft = stack.method_7935(this);
    }

    /** Stops using (releases) the active item. */
    public void stopUsingItem() {
        activeStack = class_1799.field_8037;
        useTicksLeft = 0;
    }

    private static class_1304 slot(class_1268 hand) {
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_5998(class_1268 hand) { return method_6118(slot(hand)); }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }
    public class_1268 method_6058() { return activeHand; }
    public class_1799 method_6030() { return activeStack; }
    public boolean method_6115() { return !activeStack.method_7960(); }
    public int method_6014() { return useTicksLeft; }
    public class_1306 method_6068() { return mainArm; }
    public boolean method_6128() { return gliding; }
    public boolean method_6101() { return climbing; }
    public class_1799 method_18808(class_1799 weapon) { return class_1799.field_8037; }

    public void method_6104(class_1268 hand) { method_23667(hand, false); }

    public void method_23667(class_1268 hand, boolean fromServer) {
        swingHand = hand;
        swinging = true;
        swingTicks = 0;
    }
}
