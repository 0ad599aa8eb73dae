/*
 * A rain-drop particle with a fixed size and colour. RainEmitter reads and writes its
 * package-visible positionZ and fallSpeed directly; the particle reads its fade range and texture
 * back from that emitter.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.particles.Particle;

public final class BubbleParticle implements Particle
	{
	private float positionX;
	private float positionY;
	float positionZ;
	float fallSpeed;
	private RainEmitter emitter;

	public BubbleParticle (RainEmitter emitter, float fallSpeed, float positionX, float positionY, float positionZ)
		{
		this.emitter = emitter;
		this.positionX = positionX;
		this.positionY = positionY;
		this.positionZ = positionZ;
		this.fallSpeed = fallSpeed;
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
		return 0.01f;
		}
	@Override
	public final float getRed ()
		{
		return 0.7f;
		}
	@Override
	public final float getGreen ()
		{
		return 0.8f;
		}
	@Override
	public final float getBlue ()
		{
		return 1.0f;
		}
	@Override
	public final float getAlpha ()
		{
		// Alpha is the fraction of the fall already covered. With the emitter's defaults of -50 to
		// 0, a drop at z = -25 gives (-25 + 50) / 50 = 0.5; alpha is 0 at spawn and 1 at the end.
		return (this.positionZ - this.emitter.startPosition) / (this.emitter.endPosition - this.emitter.startPosition);
		}
	@Override
	public final short getTextureIndex ()
		{
		// Every drop shares the emitter's texture, so changing it there changes all drops.
		return this.emitter.textureIndex;
		}
	}
