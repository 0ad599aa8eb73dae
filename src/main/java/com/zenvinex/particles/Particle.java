package com.zenvinex.particles;

/**
 * One particle of a ParticleSystem, as SpriteBatchNode draws it
 */
public interface Particle
	{
	public float getPositionX ();
	public float getPositionY ();
	public float getPositionZ ();
	public float getSize ();
	public float getRed ();
	public float getGreen ();
	public float getBlue ();
	public float getAlpha ();
	/**
	 * @return Frame of the font page drawn for this particle
	 */
	public short getTextureIndex ();
	}
