package com.zenvinex.particles;

/**
 * ParticleSystem
 */
public interface ParticleSystem extends Iterable
	{
	/**
	 * Updates particle system and it's components
	 * @param deltaTime Time delta
	 * @return True when the emitter is alive, false otherwise
	 */
	public boolean update (float deltaTime);
	/**
	 * @return Blend mode for the emitter
	 */
	public BlendMode getBlendMode ();
	}
