/*
 * Holds one glyph's placement in a font page as six shorts. TextLayout reads height to find the
 * tallest glyph and adds xAdvance per character when it measures text width.
 */
package com.zenvinex.text;

public final class GlyphMetrics
	{
	public short left, top;
	public short xAdvance;
	public short height;
	public short xOffset, yOffset;

	public GlyphMetrics (short left, short top, short xAdvance, short height, short xOffset, short yOffset)
		{
		this.left = left;
		this.top = top;
		this.xAdvance = xAdvance;
		this.height = height;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		}
	}
