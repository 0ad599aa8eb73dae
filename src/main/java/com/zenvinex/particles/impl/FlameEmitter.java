/*
 * Creates a fixed batch of FlameParticles at construction. Each update recomputes every particle's
 * height and scale from its age fraction, then advances its age and removes it once the age passes
 * its lifetime. The emitter stops as soon as the list is empty.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.BlendMode;
import com.zenvinex.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;

public final class FlameEmitter implements ParticleSystem
	{
	private Vector3 origin;
	private float spread;
	private float timeLeft;
	private ArrayList particles = new ArrayList ();
	/**
	 * This duration is measured in the same units as delta, and particle lifetimes of 1 to 3 are
	 * far shorter than it.
	 */
	private static float defaultDuration = 7000.0f;
	private short textureIndex = 0;
	public FlameEmitter (Vector3 origin, int count)
		{
		this.origin = origin;
		this.spread = 0.4f;
		this.timeLeft = defaultDuration;
		while (count > 0) 
			{
			this.particles.add (new FlameParticle (this.origin, this.spread * 0.5f));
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
			if (this.timeLeft < 0) this.timeLeft = 0;
			}
		if (this.timeLeft == 0 && this.particles.size () == 0) return false;
		FlameParticle particle = null;
		for (Iterator iterator = this.particles.iterator () ; iterator.hasNext ();)
			{
	
			particle = (FlameParticle)iterator.next ();
			// The height and scale use the age from before this step's increment.
			float age = particle.age;
			float v = -4.0f * particle.arcHeight;

			float x = age / particle.lifetime;

			// This gives arcOffset = 4h·x(2 − x). For example, with h = 0.5 and x = 0.5: -2 · 0.5
			// · (-1.5) = 1.5. The value is 0 at x = 0 and reaches 4h at x = 1. A negative starting
			// age gives a slightly negative height.
			particle.arcOffset = 0 + v * x * (x - 2);

			particle.scale = 1.0f - MathUtil.powerCurve (particle.age / particle.lifetime);

			particle.age += delta;

			if (particle.age > particle.lifetime) iterator.remove ();
			}

		// Returns false as soon as every particle is gone, even if timeLeft is still above 0.
		return this.particles.size () == 0 ? false : true;
		}
	@Override
	public final Iterator iterator ()
		{
		return this.particles.iterator ();
		}
	}
