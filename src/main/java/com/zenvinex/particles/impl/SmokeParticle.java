/*
 * A smoke particle whose position SmokeEmitter moves each step and whose public timeLeft the
 * emitter counts down. Its size and colour shrink with the time left.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.Particle;

public final class SmokeParticle implements Particle
	{
	public float positionX, positionY, positionZ;
	public float timeLeft;
	private float sizeFactor;
	private short textureIndex;
	public SmokeParticle (short textureIndex, Vector3 origin, float radius, float time, float sizeFactor)
		{
		this.textureIndex = textureIndex;
		this.sizeFactor = sizeFactor;
		// The same random offset is added to both x and y, so particles start along a diagonal
		// line from the origin.
		float offset = MathUtil.nextRandom () * radius;
		this.positionX = origin.posX + offset;
		this.positionY = origin.posY + offset;
		this.positionZ = origin.z;
		this.timeLeft  = time;
		}
	@Override
	public final float getPositionX ()
		{
		return this.positionX;
		}
	@Override
	public final float getPositionY ()
		{
		return this.positionY;
		}
	@Override
	public final float getPositionZ ()
		{
		return this.positionZ;
		}
	@Override
	public final float getSize ()
		{
		// The size falls linearly to 0 as timeLeft runs out.
		return this.sizeFactor * this.timeLeft;
		}
	@Override
	public final float getRed ()
		{
		// For example, at timeLeft 2: red = 0.6·(1.7 − 1) = 0.42, green = 0.6·(1.7 − 0.952) ≈
		// 0.449, blue = 0.6·(1.5 − 0.714) ≈ 0.471.
		return this.timeLeft * 0.3f * (1.7f - this.timeLeft / 2.0f);
		}
	@Override
	public final float getGreen ()
		{
		return this.timeLeft * 0.3f * (1.7f - this.timeLeft / 2.1f);
		}
	@Override
	public final float getBlue ()
		{
		return this.timeLeft * 0.3f * (1.5f - this.timeLeft / 2.8f);
		}
	@Override
	public final float getAlpha ()
		{
		return 1.0f;
		}
	@Override
	public final short getTextureIndex ()
		{
		return this.textureIndex;
		}
	}
