/*
 * A spark with a public position, velocity and remaining lifetime, all written by
 * SparkEmitter.update. Its size, texture and full lifetime come from the owning emitter.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.Vector3;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.particles.Particle;

public final class SparkParticle implements Particle
	{
	public float positionX, positionY, positionZ;
	public float velocityX, velocityY, velocityZ;
	public float lifetime;
	private SparkEmitter emitter;
	public SparkParticle (SparkEmitter emitter, Vector3 spawnOrigin)
		{
		this.emitter = emitter;

		// Each velocity component is nextRandom shifted down by 0.5, spreading sparks in all
		// directions.
		this.velocityX =  -0.5f + MathUtil.nextRandom ();
		this.velocityY = -0.5f + MathUtil.nextRandom ();
		this.velocityZ = -0.5f + MathUtil.nextRandom ();

		this.positionX = spawnOrigin.posX;
		this.positionY = spawnOrigin.posY;
		this.positionZ = spawnOrigin.z;

		// Counts down to below 0, at which point SparkEmitter removes the spark.
		this.lifetime = 2.0f;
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
		// The emitter's size, the same for every spark.
		return this.emitter.size;
		}

	@Override
	public final float getRed ()
		{
		// Red fades with the square of the lifetime fraction. For example, with 1 of 2 units left,
		// red is 0.5² = 0.25.
		float m = this.lifetime / this.emitter.lifetime;
		return m*m;
		}
	@Override
	public final float getGreen ()
		{
		return 0.0f;
		}
	@Override
	public final float getBlue ()
		{
		return 0.0f;
		}
	@Override
	public final float getAlpha ()
		{
		return 1.0f;
		}
	@Override
	public final short getTextureIndex ()
		{
		return this.emitter.textureIndex;
		}
	}
