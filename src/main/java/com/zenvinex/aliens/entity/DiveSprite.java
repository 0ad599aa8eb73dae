package com.zenvinex.aliens.entity;

import static com.zenvinex.geometry.MathUtil.cos;
import static com.zenvinex.geometry.MathUtil.sin;
import static com.zenvinex.render.SceneRenderer.HEADING_OFFSET;

/**
 * Short-lived sprite that waits 0.2 s, then travels along its heading until it expires after 1 s
 * of age.
 */
public final class DiveSprite extends Sprite {
	private float dirX; private float dirY;

	public DiveSprite(float x, float y, float a) {
		// Adding pi/2 turns the atan2 heading into the direction of travel, as Missile does.
		super(x,y,a); dirX = cos(a+HEADING_OFFSET); dirY = sin(a+HEADING_OFFSET);
	}

	@Override public final void hit(Alien a) { a.takeDamage(50); }

	/**
	 * Moves at 50 units per second once age passes 0.2, and returns false after 1 second so it is
	 * dropped. The scaled step is passed on to super.update.
	 */
	@Override public final boolean update(float s) {
		age += s;
		if (age > .2f) {
			s *= 50; posX += dirX*s; posY += dirY*s; posZ = .4f;
		}
		if (age > 1) return false;
		return super.update(s);
	}
}
