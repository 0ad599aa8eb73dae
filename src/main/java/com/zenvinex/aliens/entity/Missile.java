package com.zenvinex.aliens.entity;

import com.zenvinex.aliens.R;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Motion;
import com.zenvinex.render.SceneRenderer;

public final class Missile extends Sprite
{
	private Alien target;

	public Missile(float x, float y, float angle, Alien target)
	{
		super(x, y, angle);
		this.target = target;
		// The launch angle jitters by up to 0.5 radians either way.
		this.angle += 0.5 - (float) Math.random();
	}

	@Override
	public void hit(Alien alien)
	{
		SoundPlayer.getInstance().play(R.raw.explosion2, posX, posY);
		// A fixed 25 damage per hit, whatever the tower level.
		alien.takeDamage(25);
	}

	@Override
	public boolean update(float dt)
	{
		age += dt;
		
		// Needs a non-null target. Defense fires only while it already holds one.
		float dX = target.getPosX() - posX;
		float dY = target.getPosY() - posY;

		// lateral factor fades to zero after 1.25 seconds
		float lateral = age < 1.25f ? MathUtil.cos((MathUtil.PI * age) / 1.25f) : 0;

		// aim a bit off
		angle = Motion.lerpAngle(angle, MathUtil.atan2(dX, dY) + 0.05f - 0.1f * (float) Math.random(), dt);

		// match renderer 0 alignment
		float cx = MathUtil.cos(angle + SceneRenderer.HEADING_OFFSET);
		float cy = MathUtil.sin(angle + SceneRenderer.HEADING_OFFSET);
		
		// adjust position to angle
		float step = dt * 3f;
		posX += step * cx;
		posY += step * cy;

		// Height rises while the cosine is positive and falls after, kept within 0..1.
		posZ += step * (lateral / 3);
		if (posZ < 0)
		{
			posZ = 0;
		}
		if (posZ > 1)
		{
			posZ = 1;
		}
		
		// Self-destructs after 5 seconds. Returning false makes Defense mark it TIMEOUT.
		if (age > 5f)
		{
			SoundPlayer.getInstance().play(R.raw.explosion2, posX, posY);
			return false;
		}
		
		// Passes the distance moved, not dt.
		return super.update(step);
	}
}
