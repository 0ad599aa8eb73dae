package com.zenvinex.text;

public final class GlyphMetrics
	{
	/**
	 * Plain metric holder; fields are public and mutable.
	 */
	public short left, top;
	public short xAdvance;
	public short width;
	public short xOffset, yOffset;

	public GlyphMetrics (short left, short top, short xAdvance, short width, short xOffset, short yOffset)
		{
		this.left = left;
		this.top = top;
		this.xAdvance = xAdvance;
		this.width = width;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		}
	}
