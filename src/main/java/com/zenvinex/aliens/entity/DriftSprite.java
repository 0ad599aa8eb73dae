package com.zenvinex.aliens.entity;

import static com.zenvinex.geometry.MathUtil.cos;
import static com.zenvinex.geometry.MathUtil.sin;
import static com.zenvinex.render.SceneRenderer.HEADING_OFFSET;

/**
 * Moves 8 units per second along its heading from the first frame, and expires after 1 second of
 * age.
 */
public final class DriftSprite extends Sprite {
	private float dirX; private float dirY;

	public DriftSprite(float x, float y, float a) {
		super(x,y,a); dirX = cos(a+HEADING_OFFSET); dirY = sin(a+HEADING_OFFSET);
	}

	@Override public final void hit(Alien a) { a.takeDamage(3); }

	@Override
	public final boolean update(float s) {
		age += s; s *= 8; posX += dirX*s; posY += dirY*s;
		posZ = .4f; if (age > 1) return false;
		return super.update(s);
	}
}
