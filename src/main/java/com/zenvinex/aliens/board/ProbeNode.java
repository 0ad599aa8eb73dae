/*
 * Shows an alien on the board. The constructor picks the model and tint from the alien's strength,
 * and each update copies the alien's position, rotation and size. An escaped alien fades out, a
 * dead one turns black and emits sparks, and its node lives on only while that effect does.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.AlienModels;
import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Alien;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.graphics.Color;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.impl.SparkEmitter;
import com.zenvinex.scene.node.SpriteBatchNode;

public final class ProbeNode extends EntityNode {
	private Alien entity;
	private SpriteBatchNode effect;
	@SuppressWarnings("unused")
	private int pulseCount = 5;
	
	public ProbeNode(Alien entity) {
		this.entity = entity;
		Color tint = new Color(1, 0, 0, 1);
		// model and tint depend on the alien's strength
		if (entity.getStrength() > 433.33334f) {
			model = AlienModels.hullPanel;
			tint.setRed((entity.getStrength() * 0.1f / 216.66667f) + 0.2f);
		} else if (entity.getStrength() > 216.66667f) {
			model = AlienModels.hullBody;
		} else {
			model = AlienModels.thruster;
			tint.setGreen((0.1f - entity.getStrength() * 0.1f / 216.66667f) + 0.2f);
		}
		setPassMask(8, true);
		setPrimaryColor(Palette.SMOKE, true);
		setSecondaryColor(tint, true);
		translate(entity.getPosX(), entity.getPosY(), 0);
	}

	@Override
	public final boolean acceptsTransparent() {
		// The transparent pass is used only once the death effect exists.
		return effect != null;
	}
	
	@Override
	public final boolean update(float dt) {
		setTranslation(entity.getPosX(), entity.getPosY(), 0);
		setRotationZ(entity.getRotation());
		float size = entity.getSize() * 2f;
		// The scale is twice the size on all three axes.
		scale(size, size, size);
		boolean result;
		if (entity.hasEscaped()) {
			// fade out
			Color color = getSecondaryColor();
			// Every channel, alpha included, drops by dt on each update.
			setSecondaryColor(new Color(
				color.getRed() - dt,
				color.getGreen() - dt,
				color.getBlue() - dt,
				color.getAlpha() - dt), true);
			// This tests the colour read before the subtraction. Starting at red 0.5 with dt 0.1,
			// the update that takes red to 0 still returns true, and the next one returns false.
			result = (color.getRed() > 0);
		} else if (entity.isDead()) {
			// The effect is built once; later updates only advance it.
			if (effect == null) {
				setSecondaryColor(Color.BLACK, true);
				effect = new SpriteBatchNode(
					new SparkEmitter((short) 13, Vector3.ZERO, sinkOffset, 5, 0.01f));
				addChild(effect);
				effect.setPrimaryColor(new Color(1, 0.3f, 0.4f, 1), true);
			}
			// The node's life now follows the spark effect rather than the entity.
			result = effect.update(dt);
		} else {
			result = super.update(dt);
		}
		return result;
	}

	@Override
	public final boolean acceptsSolid() {
		return true;
	}

	@Override
	public final Entity getEntity() {
		return this.entity;
	}
}
