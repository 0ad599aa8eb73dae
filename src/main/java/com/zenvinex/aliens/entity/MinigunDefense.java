/*
 * Machine-gun tower costing 400, with steps of 250 and 300 up to level 2. Its cooldown falls from
 * 0.6 to 0.4 to 0.2 seconds, and it fires one projectile along its rotation at distance 0.5 to 4.
 */
package com.zenvinex.aliens.entity;

import com.zenvinex.aliens.R;

public final class MinigunDefense extends Defense
{
	/**
	 * This counter is static, so all miniguns share it and the two shot sounds alternate across
	 * towers, not per tower.
	 */
	private static int shotCounter = 0;

	public MinigunDefense(float x, float y, int level)
	{
		super(x, y, level);
	}

	@Override
	public float stepCost(int level)
	{
		switch (level)
		{
		case 0:
			return 250f;
		case 1:
			return 300f;
		default:
			return 400f;
		}
	}

	@Override
	protected int getFireSound()
	{
		return ((shotCounter++) % 2) == 0 ? R.raw.shot1 : R.raw.shot2;
	}
	
	@Override
	public int getMaxLevel()
	{
		return 2;
	}

	@Override
	public String getKey()
	{
		return "def.minigun";
	}

	@Override
	public float getCost()
	{
		return 400;
	}

	@Override
	public float getMaxRange()
	{
		return 16;
	}

	@Override
	public float getMinRange()
	{
		return 0.25f;
	}

	@Override
	protected float getCooldown()
	{
		switch (getLevel())
		{
		case 0:
			return 0.6f;
		case 1:
			return 0.4f;
		default:
			return 0.2f;
		}
	}

	@Override
	protected Sprite createProjectile()
	{
		return new DriftSprite(getPosX(), getPosY(), getRotation());
	}

	@Override
	public EntityType getType()
	{
		return EntityType.DEFENSE_BOLTER;
	}

	@Override
	public String getDisplayName()
	{
		return "Minigun";
	}
}
