package com.zenvinex.aliens.entity;

import com.zenvinex.android.SoundPlayer;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Motion;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base for towers that turn toward one Alien target and fire projectiles. Level runs from 0 to
 * getMaxLevel(). GameState charges stepCost(i) in credits for the step from level i to i+1.
 */
public abstract class Defense extends Entity
{
	private float angle;
	private float cooldown;
	private int level;
	private Alien target;
	private ArrayList<Sprite> projectiles = new ArrayList<Sprite>();

	public Defense(float x, float y, int level)
	{
		super(x, y);
		this.level = level;
	}

	public abstract float stepCost(int level);

	public final int getLevel()
	{
		return level;
	}

	public final void update(float dt, Iterable targets)
	{
		// Cooldown may go below zero. acquireTarget only checks for <= 0.
		if (cooldown > 0)
		{
			cooldown -= dt;
		}

		// apply rotation if we have a target
		if (target != null)
		{
			// A target that died, reached or escaped is dropped, so the tower stops turning toward
			// it.
			if (target.isDead() || target.hasReached() || target.hasEscaped())
			{
				target = null;
			}
			else
			{
				angle = MathUtil.atan2(target.getPosX() - getPosX(), target.getPosY() - getPosY());

				// ignore a NaN angle and keep the old rotation
				if (!Float.isNaN(angle))
				{
					// Turns by a dt*4 fraction of the gap each frame instead of snapping.
					setRotation(Motion.lerpAngle(getRotation(), angle, dt * 4));
				}
			}
		}

		// update each active projectile
		for (Iterator i = projectiles.iterator(); i.hasNext();)
		{
			Sprite projectile = (Sprite) i.next();
			// Only REMOVE sprites leave the list. TIMEOUT and HIT sprites stay until their state
			// becomes REMOVE.
			if (projectile.state == SpriteState.REMOVE)
			{
				i.remove();
				continue;
			}

			// A false result ends the flight. The sprite is marked TIMEOUT and skips collision
			// this frame.
			if (!projectile.update(dt))
			{
				projectile.state = SpriteState.TIMEOUT;
				continue;
			}

			if (projectile.state == SpriteState.ACTIVE && targets != null)
			{
				// check this projectile against all targets
				for (Iterator t = targets.iterator(); t.hasNext();)
				{
					Alien alien = (Alien) t.next();
					// The inner loop does not stop after a hit, so one projectile can call hit on
					// several aliens in the same frame.
					if (projectile.collideWith(alien))
					{
						projectile.hit(alien);
						projectile.state = SpriteState.HIT;
					}
				}
			}
		}
	}

	public final boolean acquireTarget(Alien target)
	{
		// check if target is within range
		float sqd = MathUtil.distanceSquared(target.getPosX(), target.getPosY(), getPosX(), getPosY());
		// Both bounds are compared with squared distance and are exclusive. A bound of 16 means
		// distance 4.
		if (sqd > getMinRange() && sqd < getMaxRange())
		{
			// only fire when we are not changing target
			if (this.target != null)
			{
				// The aim error is scaled by 5 and truncated, so it fires only when the normalized
				// difference is below 0.2 in magnitude.
				int aimError = (int)MathUtil.abs(MathUtil.normalizeAngle(angle, getRotation()) * 5);
				if (this.cooldown <= 0 && aimError == 0)
				{
					SoundPlayer.getInstance().play(getFireSound(), getPosX(), getPosY());
					for (int i = 0; i < getShotCount(); i++)
					{
						projectiles.add(createProjectile());
					}
					this.cooldown = getCooldown();
				}
			}

			this.target = target;
			return true;
		}

		// Out of range clears the target, so hasTarget reports false.
		this.target = null;
		return false;
	}

	public final boolean hasTarget()
	{
		return target != null;
	}

	protected abstract int getFireSound();
	
	protected int getShotCount()
	{
		return 1;
	}

	public final Alien getTarget()
	{
		return target;
	}

	public final Iterable<Sprite> getProjectiles()
	{
		return projectiles;
	}

	@Override
	public final boolean isDead()
	{
		return false;
	}
	
	public boolean isTargetable()
	{
		return true;
	}

	public final boolean canUpgrade()
	{
		return level < getMaxLevel();
	}

	public final boolean upgrade()
	{
		if (level < getMaxLevel())
		{
			level++;
			return true;
		}
		return false;
	}

	public final boolean downgrade()
	{
		if (level > 0)
		{
			level--;
			return true;
		}
		return false;
	}

	/**
	 * 0 means no upgrades unless overridden.
	 */
	public int getMaxLevel()
	{
		return 0;
	}

	public final float getTotalCost()
	{
		float res = getCost();
		// Cost plus every step paid so far, refunded on sale. Minigun at level 2: 400 + 250 + 300
		// = 950.
		for (int i = 0; i < level; i++)
		{
			res += stepCost(i);
		}
		return res;
	}

	public final float getLastStepCost()
	{
		return stepCost(level - 1);
	}

	public final float getNextStepCost()
	{
		return stepCost(level);
	}

	public abstract String getKey();

	public abstract float getCost();

	protected abstract float getMaxRange();

	protected abstract float getMinRange();

	protected abstract float getCooldown();

	protected abstract Sprite createProjectile();

	public abstract String getDisplayName();
}
