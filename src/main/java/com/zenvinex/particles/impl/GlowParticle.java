/*
 * A glow particle spawned on a half circle around the origin. It drifts outward along the line
 * from the origin to its start point, and BurstEmitter advances its position and age directly. Its
 * size and colour are computed from its age.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.Particle;

public final class GlowParticle implements Particle
	{
	float positionX, positionY, positionZ;
	float velocityX, velocityY, velocityZ;
	float lifetime;
	float age;
	private float sizeFactor;
	private short textureIndex;
	public GlowParticle (short textureIndex, Vector3 origin, float radius)
		{
		// θ lies in [0, π), so sin θ ≥ 0 and particles start only on the +y side of the origin.
		float theta = MathUtil.PI * (float)Math.random ();
		this.positionX = origin.posX + radius * MathUtil.sin (MathUtil.HALF_PI + theta);
		this.positionY = origin.posY + radius * MathUtil.sin (theta);
		// Height grows with the angle, starting 0.15 above the origin's z.
		this.positionZ = radius * theta + (origin.z + 0.15f);
		// The lifetime falls in [1, 2).
		this.lifetime = (float)(1.0 + 1.0 * Math.random ());
		this.age = -0.25f + 0.25f * (float)Math.random ();
		// The velocity covers a quarter of the start offset per lifetime. For example, an offset
		// of 0.4 with a lifetime of 2 gives 0.4 / 8 = 0.05 per unit of time.
		this.velocityX = ((this.positionX - origin.posX) / (this.lifetime * 4));
		this.velocityY = ((this.positionY - origin.posY) / (this.lifetime * 4));
		this.velocityZ = ((this.positionZ - origin.z) / (this.lifetime * 4));
		this.sizeFactor = 0.5f + 1.0f * (float)Math.random ();
		this.textureIndex = textureIndex;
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
		// The size shrinks with the power curve of the age fraction and is also divided by (age +
		// 1). Because the age starts at -0.25 or later, the divisor is at least 0.75.
		return 0.05f * this.sizeFactor * (1.0f - MathUtil.powerCurve (this.age / this.lifetime)) / (this.age + 1);
		}
	@Override
	public final float getRed ()
		{
		return 0.5f + 0.5f * MathUtil.sin (this.age / this.lifetime);
		}
	@Override
	public final float getGreen ()
		{
		// This divides by BurstEmitter's 5-unit lifetime, not the particle's own. For example, at
		// age 1 green is 0.2 + 0.3·sin(0.2) ≈ 0.26.
		return 0.2f + 0.3f * MathUtil.sin (this.age / BurstEmitter.defaultLifetime);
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
