package com.zenvinex.aliens.entity;

/**
 * Health starts at 0.2*speed, so faster aliens are tougher. Speed 650 gives 130.
 */
public final class Alien extends Entity
{
	private int pathIndex;
	private float speed;
	private float health;
	private float pathProgress; // distance traveled along the path
	private float[] path;
	private float reward;
	private boolean reached; // whether we arrived at destination
	private boolean escaped;

	public Alien(float x, float y, float speed, float reward)
	{
		super(x, y);
		this.speed = speed;
		this.health = 0.2f * speed;
		this.reward = reward;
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
		// Only a different array resets index and progress. Passing the same array keeps the
		// position.
		if (path != v)
		{
			this.path = v;
			pathIndex = 0;
			pathProgress = 0;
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

	public void addProgress(float stepLength)
	{
		pathProgress += stepLength;
	}

	public float getReward()
	{
		return reward;
	}

	public void markReached()
	{
		reached = true;
	}

	public float getSpeed()
	{
		return speed;
	}

	public float getStepLength()
	{
		// Grows linearly with speed: 0.25 at speed 0, 0.55 at speed 650.
		return 0.25f + 0.30f * speed / 650f;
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

	public float getPathProgress()
	{
		return pathProgress;
	}

	@Override
	public EntityType getType()
	{
		return EntityType.ALIEN;
	}
}
