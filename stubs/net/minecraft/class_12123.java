// Stand-in for Minecraft's KineticWeapon (intermediary class_12123): only the members the mod uses.
package net.minecraft;

import java.util.Optional;

public class class_12123 {
    private final int delayTicks;
    private final Optional<class_12124> dismount, knockback, damage;

    public class_12123(int delayTicks, class_12124 dismount, class_12124 knockback, class_12124 damage) {
        this.delayTicks = delayTicks;
        this.dismount = Optional.ofNullable(dismount);
        this.knockback = Optional.ofNullable(knockback);
        this.damage = Optional.ofNullable(damage);
    }

    public int comp_4957() { return delayTicks; }
    public Optional<class_12124> comp_4958() { return dismount; }
    public Optional<class_12124> comp_4959() { return knockback; }
    public Optional<class_12124> comp_4960() { return damage; }

    /** Stand-in for KineticWeapon$Condition: how long (in use ticks) the effect lasts. */
    public static class class_12124 {
        private final int maxDurationTicks;

        public class_12124(int maxDurationTicks) {
            this.maxDurationTicks = maxDurationTicks;
        }

        public int comp_4965() { return maxDurationTicks; }
    }
}
