/*
 * Base for every board object: a position and rotation kept behind final accessors, plus abstract
 * isDead and getType that each kind answers for itself.
 */
package com.zenvinex.aliens.entity;

public abstract class Entity
{
	private float posX;
	private float posY;
	private float rotation;
	
	public Entity(float x, float y)
	{
		posX = x;
		posY = y;
	}
    
	public final void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
    }
		
	public final void setRotation(float rotation)
	{
		this.rotation = rotation;
	}
	
	public abstract boolean isDead();
    
	public abstract EntityType getType();
	
    public final float getPosX()
	{
		return posX;
	}
    
    public final float getPosY()
	{
		return posY;
	}

	public final float getRotation()
	{
		return rotation;
	}
}
