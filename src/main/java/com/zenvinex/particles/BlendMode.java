package com.zenvinex.particles;

/**
 * Blend modes for emitters
 */
public enum BlendMode
	{
	/**
	 * Emitters here return ADDITIVE, except smoke, which uses FOG.
	 */
	ADDITIVE, ALPHA, FOG
	}
