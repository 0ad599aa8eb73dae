/*
 * Holds a mutable RGBA colour as four floats. Two colours count as equal when each channel differs
 * by less than 0.001, rather than only when they match exactly, and MeshBuilder uses this test to
 * merge vertices.
 */
package com.zenvinex.graphics;

import com.zenvinex.geometry.MathUtil;

public final class Color {
	public static Color WHITE = new Color(1, 1, 1, 1);
	public static Color BLACK = new Color(0, 0, 0, 1);
	private static Color QUARTER_GRAY = new Color(0.25F, 0.25F, 0.25F, 0.25F);
	private float red;
	private float green;
	private float blue;
	private float alpha;
	
	public Color(float r, float g, float b, float a) {
		this.alpha = a;
		this.red = r;
		this.green = g;
		this.blue = b;
	}
	
	/**
	 * The comparison is a strict less-than on the absolute difference: 0.5 and 0.5009 match, but
	 * 0.5 and 0.502 do not.
	 */
	private static boolean approxEquals(final float a, final float b) {
		return MathUtil.abs(a - b) < 0.001D;
	}
	
	public final float getAlpha() {
		return alpha;
	}
	
	public final void setRed(float r) {
		red = r;
	}
	
	/**
	 * Delegates to equals, so it uses the same per-channel tolerance.
	 */
	public final boolean isEqual(Color c) {
		return equals(c);
	}
	
	public final float getRed() {
		return red;
	}
	
	public final void setGreen(float g) {
		green = g;
	}
	
	public final float getGreen() {
		return green;
	}
	
	public final void setBlue(float b) {
		blue = b;
	}
	
	public final float getBlue() {
		return blue;
	}
	
	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		
		// Compares all four channels with approxEquals, including alpha.
		final Color c = (Color)o;
		return approxEquals(red, c.red) && approxEquals(green, c.green) && approxEquals(blue, c.blue) && 
				approxEquals(alpha, c.alpha);
	}
}
