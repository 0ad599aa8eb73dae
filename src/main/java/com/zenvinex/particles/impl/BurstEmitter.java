/*
 * Creates a fixed batch of GlowParticles at construction and never spawns more. Each update moves
 * every particle in a straight line by its velocity and removes it once its age exceeds its
 * lifetime. The emitter reports itself dead once its own timer has run out and no particles are
 * left.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.BlendMode;
import com.zenvinex.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;

public final class BurstEmitter implements ParticleSystem
	{
	/**
	 * Package-visible and static because GlowParticle.getGreen also reads it.
	 */
	static float defaultLifetime = 5.0f;
	private Vector3 origin;
	private float spread;
	private float timeLeft;
	private ArrayList particles = new ArrayList ();
	public BurstEmitter (short textureIndex, Vector3 origin, float spread, int count)
		{
		this.origin = origin;
		this.spread = spread;
		this.timeLeft = defaultLifetime;
		// A count of zero or less creates no particles.
		while (count > 0) 
			{
			// Each particle is placed on a circle whose radius is half the spread.
			particles.add (new GlowParticle (textureIndex, this.origin, this.spread * 0.5f));
			count--;
			}
		}
	@Override
	public final BlendMode getBlendMode ()
		{
		return BlendMode.ADDITIVE;
		}

	@Override
	public final boolean update (float delta)
		{
		if (this.timeLeft > 0) 
			{
			this.timeLeft -= delta;
			// The timer is clamped to exactly 0 so that the equality test below can succeed.
			if (this.timeLeft < 0) this.timeLeft = 0;
			}
		// Both conditions are required, so a particle that outlives the 5-unit timer keeps the
		// emitter alive.
		if (this.timeLeft == 0 && this.particles.size () == 0) return false;
		GlowParticle particle = null;
		for (Iterator iterator = this.particles.iterator () ; iterator.hasNext ();)
			{
	
			particle = (GlowParticle)iterator.next ();
			particle.positionX += particle.velocityX * delta;
			particle.positionY += particle.velocityY * delta;
			particle.positionZ += particle.velocityZ * delta;
			particle.age += delta;

			// Removing through the iterator avoids a ConcurrentModificationException while the
			// list is being walked.
			if (particle.age > particle.lifetime) iterator.remove ();
			}

		return true;
		}
	@Override
	public final Iterator iterator ()
		{
		return this.particles.iterator ();
		}
	}
