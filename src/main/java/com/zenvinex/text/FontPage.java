package com.zenvinex.text;

import android.graphics.Bitmap;

public final class FontPage
	{
	private Bitmap texture;
	private GlyphMetrics[] glyphs;
	/**
	 * Shared fallback for out-of-range indices; every metric is zero.
	 */
	private GlyphMetrics emptyGlyph = new GlyphMetrics ((short)0,(short)0,(short)0,(short)0,(short)0,(short)0);
	/**
	 * Constructs.
	 * @param tex Texture for the page
	 * @param glyphs Glyphs in the page
	 */
	public FontPage (Bitmap tex, GlyphMetrics[] glyphs)
		{
		this.texture=tex;
		this.glyphs=glyphs;
		}
	/**
	 * @return The texture
	 */
	public final Bitmap getTexture ()
		{
		return this.texture;
		}
	/**
	 * Gets metrics of character index
	 * @param index Character index
	 * @return Glyph metrics
	 */
	public final GlyphMetrics getGlyph (short index)
		{
		// Negative or too-large indices never throw; they get the zero glyph.
		return (index>=0 && index<this.glyphs.length) ? this.glyphs[(int)index] : this.emptyGlyph;
		}
	}
