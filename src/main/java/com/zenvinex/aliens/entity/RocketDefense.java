/*
 * Missile tower costing 1500 with one upgrade at 950. Every 4 seconds it fires level + 1 missiles,
 * at squared range 9 to 49, which is distance 3 to 7.
 */
package com.zenvinex.aliens.entity;

import com.zenvinex.aliens.R;

public final class RocketDefense extends Defense
{
	public RocketDefense(float x, float y, int level)
	{
		super(x, y, level);
	}

	@Override
	public float stepCost(int level)
	{
		return 950;
	}

	@Override
	protected int getFireSound()
	{
		return R.raw.missile;
	}
	
	@Override
	protected int getShotCount()
	{
		return getLevel() + 1;
	}
	
	@Override
	public int getMaxLevel()
	{
		return 1;
	}

	@Override
	public String getKey()
	{
		return "def.rocket";
	}

	@Override
	public float getCost()
	{
		return 1500;
	}

	@Override
	public float getMaxRange()
	{
		return 49;
	}

	@Override
	public float getMinRange()
	{
		return 9;
	}

	@Override
	protected float getCooldown()
	{
		return 4f;
	}

	@Override
	protected Sprite createProjectile()
	{
		// Each missile is handed the current target to steer toward; acquireTarget fires only once
		// a target is already held.
		return new Missile(getPosX(), getPosY(), getRotation(), getTarget());
	}

	@Override
	public EntityType getType()
	{
		return EntityType.DEFENSE_ROCKET;
	}

	@Override
	public String getDisplayName()
	{
		return "Battery";
	}
}
