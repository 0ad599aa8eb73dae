/*
 * Bursts a fixed number of SparkParticles from one origin at construction. Each update moves every
 * spark by its velocity, adds the acceleration to that velocity, counts down its lifetime and
 * removes it once the lifetime goes negative. The emitter ends when the list is empty.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.Vector3;
import com.zenvinex.particles.BlendMode;
import com.zenvinex.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;

public final class SparkEmitter implements ParticleSystem
	{
	/**
	 * Package-visible because SparkParticle reads the texture, size and lifetime from its emitter.
	 */
	short textureIndex;
	@Override
	public final BlendMode getBlendMode ()
		{
		return BlendMode.ADDITIVE;
		}
	private ArrayList particles = new ArrayList ();
	private Vector3 acceleration;
	float size;
	float lifetime;

	public SparkEmitter (short textureIndex, Vector3 origin, Vector3 acceleration, int numParticles, float size)
		{
		this.textureIndex = textureIndex;

		// Matches the starting lifetime of each spark, so SparkParticle.getRed can use it as the
		// full span.
		this.lifetime = 2.0f;
		// update adds the acceleration to every velocity each step.
		this.acceleration = acceleration;
		this.size = size;

		for (int i = 0; i < numParticles; i++)
			{
			this.particles.add (new SparkParticle (this, origin));
			}
		}

	@Override
	public final boolean update (float delta)
		{
		// An emitter built with zero particles returns false on its first update.
		if (this.particles.size () == 0)
			{
			return false;
			}
		SparkParticle p = null;
		for (Iterator iterator = this.particles.iterator (); iterator.hasNext ();)
			{

			p = (SparkParticle)iterator.next ();
			// The position is advanced with the velocity from before this step's acceleration is
			// added.
			p.positionX += p.velocityX * delta;
			p.positionY += p.velocityY * delta;
			p.positionZ += p.velocityZ * delta;

			p.velocityX += delta * this.acceleration.getX ();
			p.velocityY += delta * this.acceleration.getY ();
			p.velocityZ += delta * this.acceleration.getZ ();

			p.lifetime -= delta;

			// Removing through the iterator avoids a ConcurrentModificationException while the
			// list is being walked.
			if (p.lifetime < 0) iterator.remove ();
			}
		return true;
		}

	@Override
	public final Iterator iterator ()
		{
		return this.particles.iterator ();
		}
	}
