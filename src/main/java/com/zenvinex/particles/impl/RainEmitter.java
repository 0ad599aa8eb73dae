/*
 * Keeps up to 120 rain drops falling from z = -50 toward 0 over a 50 × 50 area. Each update moves
 * every drop by its own fall speed, removes drops that pass the end height, and adds at most one
 * new drop while emitting is on.
 */
package com.zenvinex.particles.impl;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.particles.BlendMode;
import com.zenvinex.particles.ParticleSystem;

import java.util.ArrayList;
import java.util.Iterator;

public final class RainEmitter implements ParticleSystem
	{
	private ArrayList drops = new ArrayList ();
	private boolean emitting = true;
	private float minX = -25.0f, maxX = 25.0f;
	private float minY = -25.0f, maxY = 25.0f;
	/**
	 * Package-visible because BubbleParticle reads the texture and the start and end heights to
	 * compute its alpha.
	 */
	short textureIndex = 57;
	float startPosition = -50.0f;
	float endPosition = 0.0f;

	private int maxDrops = 120;

	public RainEmitter ()
		{
		}

	@Override
	public final BlendMode getBlendMode ()
		{
		return BlendMode.ADDITIVE;
		}

	@Override
	public final boolean update (float delta)
		{
		for (Iterator iterator = this.drops.iterator (); iterator.hasNext ();)
			{

			BubbleParticle drop = ((BubbleParticle)iterator.next ());
			// A positive fall speed raises z from startPosition toward endPosition.
			drop.positionZ += drop.fallSpeed * delta;
			if (drop.positionZ > this.endPosition) iterator.remove ();
			}
		if (this.emitting)
			{
			// Only one drop is added per update, so filling all 120 slots takes at least 120
			// updates.
			if (this.drops.size () < this.maxDrops) 
				{
					this.drops.add (new BubbleParticle (this,
							  1.0f + 10.0f * MathUtil.nextRandom (),
							  this.minX + (this.maxX - this.minX) * MathUtil.nextRandom (),
							  this.minY + (this.maxY - this.minY) * MathUtil.nextRandom (),
							  this.startPosition));
				}
			}
		// Always returns true, so this emitter never reports itself dead; stopEmitting only halts
		// spawning.
		return true;
		}
	public final void startEmitting ()
		{
		this.emitting = true;
		}
	public final void stopEmitting ()
		{
		this.emitting = false;
		}

	@Override
	public final Iterator iterator ()
		{
		return this.drops.iterator ();
		}
	}
