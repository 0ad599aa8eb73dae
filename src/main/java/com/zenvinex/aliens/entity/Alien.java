package com.zenvinex.aliens.entity;

/**
 * Health starts at 0.2*strength, so stronger aliens are tougher. Strength 650 gives 130.
 */
public final class Alien extends Entity
{
	private int pathIndex;
	private float strength;
	private float health;
	private float pathTime; // seconds spent on the current path
	private float[] path;
	private float speed;
	private boolean reached; // whether we arrived at destination
	private boolean escaped;

	public Alien(float x, float y, float strength, float speed)
	{
		super(x, y);
		this.strength = strength;
		this.health = 0.2f * strength;
		this.speed = speed;
	}

	public void takeDamage(float hit)
	{
		// No clamp. Health can go negative, and isDead treats <= 0 as dead.
		this.health -= hit;
	}

	public void setPathIndex(int v)
	{
		this.pathIndex = v;
	}

	public void setPath(float[] v)
	{
		// Only a different array resets index and time. Passing the same array keeps the
		// position.
		if (path != v)
		{
			this.path = v;
			pathIndex = 0;
			pathTime = 0;
		}
	}

	public float[] getPath()
	{
		return path;
	}

	public int getPathIndex()
	{
		return pathIndex;
	}

	public void addPathTime(float dt)
	{
		pathTime += dt;
	}

	public float getSpeed()
	{
		return speed;
	}

	public void markReached()
	{
		reached = true;
	}

	public float getStrength()
	{
		return strength;
	}

	public float getSize()
	{
		// Grows linearly with strength: 0.25 at strength 0, 0.55 at strength 650.
		return 0.25f + 0.30f * strength / 650f;
	}

	@Override
	public boolean isDead()
	{
		return health <= 0;
	}

	public boolean hasReached()
	{
		return reached;
	}

	public boolean hasEscaped()
	{
		return escaped;
	}

	public void markEscaped()
	{
		escaped = true;
	}

	public float getPathTime()
	{
		return pathTime;
	}

	@Override
	public EntityType getType()
	{
		return EntityType.ALIEN;
	}
}
