package com.zenvinex.aliens.entity;

import com.zenvinex.aliens.R;

/**
 * Spotting tower with no step costs and no upgrades (max level 0). It has zero cooldown and
 * reaches distance 5 (squared 25). isTargetable reports false.
 */
public final class RadarDefense extends Defense
{
	public RadarDefense(float x, float y, int level)
	{
		super(x, y, level);
	}

	@Override
	public float stepCost(int level)
	{
		return 0;
	}

	@Override
	protected int getFireSound()
	{
		return R.raw.click;
	}

	@Override
	public boolean isTargetable()
	{
		return false;
	}

	@Override
	public String getKey()
	{
		return "def.radar";
	}

	@Override
	public float getCost()
	{
		return 150;
	}

	@Override
	protected float getMaxRange()
	{
		return 25;
	}

	@Override
	protected float getMinRange()
	{
		return 0;
	}

	@Override
	protected float getCooldown()
	{
		return 0;
	}

	@Override
	protected Sprite createProjectile()
	{
		return null;
	}

	@Override
	public EntityType getType()
	{
		return EntityType.DEFENSE_RADAR;
	}

	@Override
	public String getDisplayName()
	{
		return "Radar";
	}
}
