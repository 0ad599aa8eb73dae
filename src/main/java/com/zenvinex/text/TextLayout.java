package com.zenvinex.text;

import java.util.HashMap;

public final class TextLayout
	{
	private FontPage page;
	private short[] glyphIndices;
	private boolean wrapEnabled;
	private int maxHeight;
	private int tracking;
	private int spaceWidth;
	private int lineHeight;
	private static HashMap registry = new HashMap ();
	/**
	 * Constructs.
	 * @param name Registered name
	 * @param page Font page
	 * @param glyphIndices Glyph index table for the layout
	 */
	public TextLayout (String name, FontPage page, short[] glyphIndices)
		{
		this.page=page;
		// The table is always 255 entries, so a char below 255 indexes it directly. A source
		// longer than 255 makes arraycopy throw. Entries past the source stay 0, not -1, so they
		// map to glyph 0.
		this.glyphIndices = new short[255];
		System.arraycopy(glyphIndices, 0, this.glyphIndices, 0, glyphIndices.length);
		this.wrapEnabled = false;
		this.spaceWidth = 20;
		this.tracking = -6;
		this.lineHeight = 20;
		this.maxHeight=0;
		// maxHeight is the tallest glyph among mapped entries; negative entries mark
		// unsupported chars and are skipped.
		for (short i = 0; i < this.glyphIndices.length; i++)
			{
			if (this.glyphIndices[i] >= 0)
				{
				GlyphMetrics metrics = this.page.getGlyph (this.glyphIndices[i]);
				if (metrics.height>this.maxHeight) this.maxHeight=metrics.height;
				}
			}
		if (this.glyphIndices['a'] == -1) //If we don't have lowercase, then use uppercase for that too
			{
			for (int i = 'A', v = 'a'; v <= 'z'; i++, v++)
				{
				this.glyphIndices[v]=this.glyphIndices[i];
				}
			}
		// If both cases are missing, both stay negative and the pass below sends them to glyph 0.
		if (this.glyphIndices['A'] == -1) //Same for uppercase
			{
			for (int i = 'A', v = 'a'; v <= 'z'; i++, v++)
				{
				this.glyphIndices[i]=this.glyphIndices[v];
				}
			}
		// This pass runs after the case copies so copied negatives are cleared too. Afterwards no
		// entry is negative.
		for (int i = 0; i < this.glyphIndices.length; i++) //All unsupported character codes map to
			{
			if (this.glyphIndices[i] < 0) this.glyphIndices[i]=0; //'no such character'
			}
		// A later layout with the same name replaces this one; a null name leaves it unregistered.
		if (name != null) registry.put (name, this);
		}
	/**
	 * Finds layout by name
	 * @param name Registered name
	 * @return Layout matching name
	 */
	public static TextLayout findByName (String name)
		{
		return (TextLayout)registry.get (name);
		}
	/**
	 * Returns true when c is a newline character
	 * @param c Char to check
	 * @return True when the char is a newline character
	 */
	public static boolean isNewline (char c)
		{
		if (c=='\n' || c=='\r') return true;
		return false;
		}
	/**
	 * @return Page that the layout is made for
	 */
	public final FontPage getPage ()
		{
		return this.page;
		}
	/**
	 * @return Width of space in pixels
	 */
	public final int getSpaceWidth ()
		{
		return this.spaceWidth;
		}
	/**
	 * Measures width of text in this layout
	 * @param text Text
	 * @return Width of text in pixels
	 */
	public final int measureWidth (String text)
		{
		// Returns the width of the widest line. Each glyph adds xAdvance plus tracking, and spaces
		// add spaceWidth only. The trailing tracking is taken back once at the end: two glyphs of
		// xAdvance 30 with tracking -6 give 24+24=48, then 48-(-6)=54.
		int max = -1;
		int length = text.length();
		int width = 0;
		GlyphMetrics metrics = null;
		char c;

		for (int i = 0; i < length; i++)
			{
			c=text.charAt(i);
			// A NUL char ends measurement early.
			if (c=='\0') break;

			if (c=='\n' || c=='\r')
				{
				if (width > max) max=width;
				width=0;
				}
			else if (c==' ')
				{
				width += this.spaceWidth;
				}
			else
				{
				// A char at or above 255 is outside the table and throws.
				metrics = this.page.getGlyph (this.glyphIndices[c]);
				width += metrics.xAdvance + this.tracking;
				}
			}
		if (max > width) width=max;

		return width >= this.tracking ? width - this.tracking : width;
		}
	/**
	 * Returns glyph index of char c in the layout
	 * @param c Char
	 * @return Glyph index
	 */
	public final short getGlyphIndex (char c)
		{
		// A char at or above 255 is outside the table and throws.
		return this.glyphIndices[c];
		}
	/**
	 * @return Default inter-character tracking for the layout
	 */
	public final int getTracking ()
		{
		return this.tracking;
		}
	}
