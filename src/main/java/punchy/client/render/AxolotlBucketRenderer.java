/*
 * Submits an item's prebuilt quads through the node collector, optionally swaying them with
 * per-hand physics. When physics is on, the hand's AxolotlPhysics state is advanced from the local
 * player on every render call. Its roll and lift become a translation and rotations pushed onto
 * the pose stack around the submit, then popped.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10444;
import net.minecraft.class_10515;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public final class AxolotlBucketRenderer implements class_10515<AxolotlBucketRenderer.LayerData> {
	static final AxolotlBucketRenderer INSTANCE = new AxolotlBucketRenderer();
	/**
	 * Filled lazily per hand by stateFor and never cleared here, so successive renders of one hand
	 * share and advance the same physics state.
	 */
	private static final EnumMap<class_1268, AxolotlPhysics> PHYSICS = new EnumMap<>(class_1268.class);
	private static final float AXOLOTL_ROLL_SCALE = 1.4F;

	private AxolotlBucketRenderer() {
	}

	@Override
	public void method_65694(
		@Nullable LayerData data,
		class_811 displayContext,
		class_4587 poseStack,
		class_11659 submitNodeCollector,
		int packedLight,
		int packedOverlay,
		boolean glint,
		int outlineColor
	) {
		// Nothing is submitted unless a render type and at least one quad are present.
		if (data == null || data.renderType == null || data.quads == null || data.quads.isEmpty()) {
			return;
		}

		// A missing hand counts as field_5808; only field_5810 takes the left-hand path.
		class_1268 hand = data.hand == null ? class_1268.field_5808 : data.hand;
		boolean left = hand == class_1268.field_5810;
		if (!data.enablePhysics) {
			submitNodeCollector.method_73480(
				poseStack,
				displayContext,
				packedLight,
				packedOverlay,
				outlineColor,
				data.tintLayers,
				data.quads,
				data.renderType,
				data.foilType
			);
			return;
		}
		AxolotlPhysics physics = stateFor(hand);
		class_746 player = class_310.method_1551().field_1724;
		physics.update(player);
		float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
		float lift = physics.getLift();
		// Tilting also raises the item: a physics roll of 0.5 becomes 0.7 after scaling and adds
		// 0.7 × 0.15 = 0.105 of lift.
		float rollLift = Math.abs(roll) * 0.15F;

		poseStack.method_22903();
		if (lift != 0.0F || rollLift != 0.0F) {
			poseStack.method_46416(0.0F, lift + rollLift, 0.0F);
		}

		// For the left hand the roll is wrapped between half turns on two different axes, changing
		// the frame the roll acts in.
		if (left) {
			poseStack.method_22907(class_7833.field_40716.rotation((float) Math.PI));
		}
		if (roll != 0.0F) {
			poseStack.method_22907(class_7833.field_40718.rotation(roll));
		}
		if (left) {
			poseStack.method_22907(class_7833.field_40715.rotation((float) Math.PI));
		}

		submitNodeCollector.method_73480(
			poseStack,
			displayContext,
			packedLight,
			packedOverlay,
			outlineColor,
			data.tintLayers,
			data.quads,
			data.renderType,
			data.foilType
		);
		poseStack.method_22909();
	}

	public void method_72175(Consumer<Vector3fc> output) {
	}

	@Override
	@Nullable
	public LayerData method_65695(class_1799 stack) {
		return null;
	}

	private static AxolotlPhysics stateFor(class_1268 hand) {
		class_1268 resolved = hand == null ? class_1268.field_5808 : hand;
		return PHYSICS.computeIfAbsent(resolved, h -> new AxolotlPhysics());
	}

	public record LayerData(
		class_1268 hand,
		class_1921 renderType,
		class_10444.class_10445 foilType,
		int[] tintLayers,
		List<class_777> quads,
		boolean enablePhysics
	) {
	}
}
