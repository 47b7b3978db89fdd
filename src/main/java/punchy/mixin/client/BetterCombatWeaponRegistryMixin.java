package punchy.mixin.client;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.config.PunchyConfig;

@Pseudo
@Mixin(targets = "net/bettercombat/logic/WeaponRegistry", remap = false)
public class BetterCombatWeaponRegistryMixin {
	private static final class_6862<class_1792> SPEAR_TAG = class_6862.method_40092(
		class_7924.field_41197,
		class_2960.method_60655("minecraft", "spears")
	);

	@Inject(method = "getAttributes", at = @At("HEAD"), cancellable = true, require = 0)
	private static void punchy$disableBetterCombatForSpearsInFirstPerson(class_2960 id, CallbackInfoReturnable<Object> cir) {
		if (id == null || !PunchyConfig.isBetterCombatCompatEnabled()) {
			return;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1690 == null || !client.field_1690.method_31044().method_31034()) {
			return;
		}

		Optional<class_6880.class_6883<class_1792>> holder = class_7923.field_41178.method_10223(id);
		if (holder.isEmpty()) {
			return;
		}
		class_1792 item = holder.get().comp_349();
		if (isSpearLikeItem(item, id)) {
			// Setting the return value cancels the original method, so getAttributes yields null
			// for this id.
			cir.setReturnValue(null);
		}
	}

	private static boolean isSpearLikeItem(class_1792 item, class_2960 id) {
		if (item == null) {
			return false;
		}
		// class_1835 items are excluded before the tag and name tests, even if tagged.
		if (item instanceof class_1835) {
			return false;
		}
		if (item.method_40131().method_40220(SPEAR_TAG)) {
			return true;
		}
		// Falls back to the id's path, so "example:iron_spear" counts even without the
		// minecraft:spears tag.
		return id != null && id.method_12832().contains("spear");
	}
}
