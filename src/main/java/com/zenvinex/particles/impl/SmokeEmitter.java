/*
 * Emits SmokeParticles at a steady rate while its timer runs, then lets the remaining particles
 * age out. Every particle moves at the constant gravity velocity, and each is removed once its own
 * timeLeft drops below 0. The emitter reports itself dead only after the timer ends and the list
 * is empty.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.BlendMode;
import com.zenvinex.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;

public final class SmokeEmitter implements ParticleSystem
	{
	@Override
	public final BlendMode getBlendMode ()
		{
		return BlendMode.FOG;
		}
	private ArrayList particles = new ArrayList ();
	private Vector3 origin;
	private Vector3 spawnOffset;
	private Vector3 gravity;
	private float spreadRadius;
	private float emissionRate;
	private float emitAccumulator;
	private float timeLeft;
	private float particleLifetime;
	private float particleSize;

	private short textureIndex = 6;
	public SmokeEmitter (Vector3 origin, Vector3 spawnOffset, Vector3 gravity, float radius, float emissionRate, float timeLeft, float particleLifetime, float particleSize)
		{
		this.origin = origin;
		this.spawnOffset = spawnOffset;
		this.spreadRadius = radius;
		this.emissionRate = emissionRate;
		this.timeLeft = timeLeft;
		this.particleLifetime = particleLifetime;

		this.emitAccumulator = 0;

		this.gravity = gravity;

		this.particleSize = particleSize;
		}

	/**
	 * Only particles spawned afterwards use the new origin, because each particle takes its
	 * coordinates at spawn time.
	 */
	public final void setOrigin (Vector3 origin)
		{
		this.origin = origin;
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
		if (this.timeLeft == 0)
			{
			if (this.particles.size () == 0) return false;
			}
		else
			{
			this.emitAccumulator += delta;

			// Fractional emission carries over between steps. For example, with a rate of 10 and
			// delta 0.25, the accumulator reaches 0.25, giving 2 particles; 2/10 = 0.2 is
			// subtracted, leaving 0.05 for the next step.
			int numToEmit = (int)(this.emissionRate * this.emitAccumulator);

			if (numToEmit > 0) 
				{
				// This division runs only when numToEmit > 0, which requires a nonzero rate, so a
				// rate of 0 never reaches it.
				this.emitAccumulator -= numToEmit / this.emissionRate;
				while (numToEmit > 0) 
					{
					SmokeParticle p = new SmokeParticle (this.textureIndex, this.origin, this.spreadRadius, this.particleLifetime, this.particleSize);
					this.particles.add (p);
					numToEmit--;
					}
				}
			}
		SmokeParticle p = null;
		for (Iterator iterator = this.particles.iterator (); iterator.hasNext ();)
			{

			p = (SmokeParticle)iterator.next ();
			// Gravity is added to the position as a velocity, so motion is linear rather than
			// accelerating.
			p.positionX += this.gravity.getX () * delta;
			p.positionY += this.gravity.getY () * delta;
			p.positionZ += this.gravity.getZ () * delta;

			p.timeLeft -= delta;

			if (p.timeLeft < 0) iterator.remove ();
			}
		return true;
		}
	public final void stopEmitting ()
		{
		// With a rate of 0 no new particles are spawned, but the timer still has to reach 0 before
		// the emitter can finish.
		this.emissionRate = 0;
		}
	@Override
	public final Iterator iterator ()
		{
		return this.particles.iterator ();
		}
	}
