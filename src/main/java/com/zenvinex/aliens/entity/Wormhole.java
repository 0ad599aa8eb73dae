/*
 * Board marker that latches a trigger flag: consumeTrigger reports it once and clears it, and a
 * wormhole never counts as dead.
 */
package com.zenvinex.aliens.entity;

public class Wormhole extends Entity
{
	private boolean triggered;

	public Wormhole(float x, float y)
	{
		super(x, y);
	}

	public final void trigger()
	{
		triggered = true;
	}

	public final boolean consumeTrigger()
	{
		boolean was = triggered;
		if (was)
		{
			triggered = false;
		}
		return was;
	}
	
	@Override
	public final boolean isDead()
	{
		return false;
	}

	@Override
	public final EntityType getType()
	{
		return EntityType.WORMHOLE;
	}
}
