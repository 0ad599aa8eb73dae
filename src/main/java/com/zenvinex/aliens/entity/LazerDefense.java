/*
 * Laser tower with three levels: it costs 750, then 350 and 400 per upgrade step. Every 2 seconds
 * it fires 1, 2 or 4 projectiles, at squared range 1 to 100, which is distance 1 to 10.
 */
package com.zenvinex.aliens.entity;

import com.zenvinex.aliens.R;
import com.zenvinex.geometry.MathUtil;

public final class LazerDefense extends Defense
{
	private int shotCount;

	public LazerDefense(float x, float y, int level)
	{
		super(x, y, level);
	}

	@Override
	public float stepCost(int level)
	{
		switch (level)
		{
		case 0:
			return 350;
		case 1:
			return 400;
		default:
			return 500;
		}
	}

	@Override
	protected int getFireSound()
	{
		return R.raw.lazer2;
	}
	
	@Override
	protected int getShotCount()
	{
		switch (getLevel())
		{
		case 0:
			return 1;
		case 1:
			return 2;
		default:
			return 4;
		}
	}

	@Override
	public int getMaxLevel()
	{
		return 2;
	}

	@Override
	public String getKey()
	{
		return "def.lazer";
	}

	@Override
	public float getCost()
	{
		return 750;
	}

	@Override
	public float getMaxRange()
	{
		return 100;
	}

	@Override
	public float getMinRange()
	{
		return 1;
	}

	@Override
	protected float getCooldown()
	{
		return 2f;
	}

	@Override
	protected Sprite createProjectile()
	{
		// A counter kept per tower turns each shot a further quarter turn, so a four-shot volley
		// covers all four directions, and smaller volleys carry on from wherever the counter
		// stopped.
		float angle = getRotation() + (shotCount%4) * MathUtil.HALF_PI;
		shotCount++;
		return new DiveSprite(getPosX(), getPosY(), angle);
	}

	@Override
	public EntityType getType()
	{
		return EntityType.DEFENSE_LAZER;
	}

	@Override
	public String getDisplayName()
	{
		return "Lazer";
	}
}
