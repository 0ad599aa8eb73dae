/*
 * A flame particle that sits at a fixed x/y near the origin while FlameEmitter writes its height
 * (arcOffset) and brightness (scale). Its colour and alpha are derived from that scale and from
 * its age.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.Particle;

public final class FlameParticle implements Particle
	{
	/**
	 * Stays 0 until the first update, so red and green are 0 until then.
	 */
	public float scale;
	float arcOffset, arcHeight;
	private float sizeFactor;
	private float positionX, positionY;
	float lifetime;
	float age;
	private float velocityX, velocityY;
	private short textureIndex;
	public FlameParticle (Vector3 origin, float radius)
		{
		float theta = MathUtil.TWO_PI * (float)Math.random ();
		// sin(π/2 + θ) equals cos θ, so the start point lies on a circle of radius 0.15 times the
		// radius around the origin.
		this.positionX = origin.posX + radius * 0.15f * MathUtil.sin (MathUtil.HALF_PI + theta);
		this.positionY = origin.posY + radius * 0.15f * MathUtil.sin (theta);
		this.arcOffset = 0;
		// The lifetime falls in [1, 3).
		this.lifetime = (float)(1.0 + 2.0 * Math.random ());
		// The age starts in [-0.25, 0), which staggers when particles appear; alpha stays 0 while
		// the age is negative.
		this.age = -0.25f + 0.25f * (float)Math.random ();
		this.velocityX = (this.positionX - origin.posX) / lifetime;
		this.velocityY = (this.positionY - origin.posY) / lifetime;
		// The sine of a value in [0, π/2) lies in [0, 1), so arcHeight ranges from 0.1·lifetime up
		// to just under (0.1 + radius)·lifetime.
		this.arcHeight = (0.1f + radius * MathUtil.sin (MathUtil.HALF_PI * (float)Math.random ())) * lifetime;
		this.sizeFactor = 0.4f + 0.25f * (float)Math.random ();
		this.textureIndex = 0;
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
		// The z position is the arc height computed by FlameEmitter.update.
		return this.arcOffset;
		}
	@Override
	public final float getSize ()
		{
		return 0.0175f * this.sizeFactor;
		}
	@Override
	public final float getRed ()
		{
		// For an age fraction from 0 to 1, the sine runs from 0 to about 0.84, so red lies between
		// 0.5·scale and about 0.92·scale.
		return this.scale * (0.5f + 0.5f * MathUtil.sin (this.age / this.lifetime));
		}
	@Override
	public final float getGreen ()
		{
		return this.scale * 0.3f;
		}
	@Override
	public final float getBlue ()
		{
		return 0.0f;
		}
	@Override
	public final float getAlpha ()
		{
		return this.age < 0 ? 0.0f : 1.0f;
		}
	@Override
	public final short getTextureIndex ()
		{
		return this.textureIndex;
		}
	}
