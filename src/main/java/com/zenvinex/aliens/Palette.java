/*
 * Holds fixed four-component color values as static fields, some public and final, some private,
 * plus a few arrays of three colors each. The class has no methods, so its public fields are all
 * that other code can reach.
 */
package com.zenvinex.aliens;

import com.zenvinex.graphics.Color;

public final class Palette {
	/**
	 * Several colors share identical component values, for example RED and CRIMSON, and YELLOW,
	 * GOLD and BRIGHT_GOLD.
	 */
	private static Color SHADOW_BLUE = new Color(0.000f, 0.250f, 0.400f, 0.500f),
							   	AMBER =     new Color(0.900f, 0.700f, 0.000f, 1.000f),
							   	SKY_BLUE =  new Color(0.000f, 0.600f, 0.900f, 1.000f),
							   	RED_ALERT = new Color(0.900f, 0.100f, 0.000f, 1.000f),
							   	NEAR_BLACK = new Color(0.000f, 0.010f, 0.020f, 1.000f),
							   	NAVY = new Color(0.000f, 0.250f, 0.500f, 1.000f),
								DARK_GREEN = new Color(0,0.5f,0.25f,1.0f),
								GREY = new Color(0.5f,0.5f,0.5f,1.0f),
								DARK_SLATE = new Color(0.0f,0.1f,0.15f,1.0f),
								PURPLE_GREY = new Color(0.3f,0.25f,0.34f,1.0f),
								BLUE = new Color(.1f,.3f,.7f,1.0f),
								RED = new Color(1.0f,0.0f,0.0f,1.0f),
								ORANGE_BROWN = new Color(.7f,.3f,.1f,1.0f),
								YELLOW = new Color(1.0f,0.8f,0.0f,1.0f),
								CRIMSON = new Color(1.0f,0.0f,0.0f,1.0f),
								GOLD = new Color(1.0f,0.8f,0.0f,1.0f),
								BRIGHT_GOLD = new Color(1.0f,0.8f,0.0f,1.0f);
	/**
	 * MINT is public but not final, so other code can read it and also reassign it.
	 */
	public static Color MINT = new Color(0.0f,0.9f,0.6f,1.0f);
	private static Color FAINT_TEAL = new Color(0.0f,0.1f,0.3f,0.15f),
							    MUTED_BLUE = new Color(0.0f,0.25f,0.4f,0.5f),
							    CYAN = new Color(0.0f,1.0f,1.0f,1.0f),
							    STEEL_BLUE = new Color(0.0f,0.3f,0.5f,1.0f),
							    DEEP_BLUE = new Color(0.0f,0.25f,0.4f,0.5f),
							    LIGHT_CYAN = new Color(0.0f,0.8f,1.0f,1.0f),
							    BRIGHT_RED = new Color(1.0f,0.1f,0.1f,1.0f);

	/**
	 * Three arrays of three entries each; DARK_TINTS and CLEAR_TINTS share the first three
	 * components in their first two entries and differ in the fourth, 0.5 against 0.
	 */
	private static Color[] DARK_TINTS = new Color[] {
		new Color(0.50f, 0.00f, 0.00f, 0.5f), new Color(0.00f, 0.50f, 0.00f, 0.5f), new Color(0.35f, 0.35f, 0.35f, 0.35f)},
						  	  CLEAR_TINTS = new Color[] {
		new Color(0.50f, 0.00f, 0.00f, 0.0f), new Color(0.00f, 0.50f, 0.00f, 0.0f), new Color(0.00f, 0.00f, 0.00f, 0.00f)},
						  	  PALE_TINTS = new Color[] {
		new Color(0.95f, 0.85f, 0.85f, 1.0f), new Color(0.85f, 0.95f, 0.85f, 1.0f), new Color(0.85f, 0.85f, 0.85f, 1.0f)};
	public static final Color BLACK_BROWN = new Color(0.1f, 0.1f, 0.0f, 1.0f);
	public static final Color OCHRE = new Color(0.7f, 0.5f, 0.0f, 1.0f);
	public static final Color DARK_RED = new Color(0.8f, 0.0f, 0.f, 1.0f);
	public static final Color TRANSPARENT = new Color(0.0f, 0.0f, 0.0f, 0.0f);
	public static final Color TEAL_SEMI = new Color(0f,0.7f,0.5f,0.8f);
	public static final Color GREEN_TEAL = new Color(0.f,0.9f,0.6f,1.0f);
	public static final Color SPRING_GREEN = new Color(0.1f,1f,0.7f,1.0f);
	private static Color MAROON = new Color(0.7f,0f,0.0f,1.f);
	/**
	 * Like TRANSPARENT, SMOKE has a fourth component of 0, but its first component is 0.15.
	 */
	public static final Color SMOKE = new Color(0.15f,0.f,0.f,0.0f);
	/**
	 * Each shade array runs from its brightest entry to one close to black, the green one from 0.6
	 * down to 0.01 in its second component.
	 */
	public static final Color[] GREEN_SHADES = { new Color(0.0f, 0.6f, 0.4f, 1.0f), new Color(0.0f, 0.3f, 0.4f, 1.0f), new Color(0.0f, 0.01f, 0.02f, 1.0f)}, 
	                RED_SHADES = { new Color(0.6f, 0.0f, 0.0f, 1.0f), new Color(0.4f, 0.2f, 0.0f, 1.0f), new Color(0.02f, 0.01f, 0.0f, 1.0f)};					  

	public static final Color ORANGE = new Color(1.0f,0.6f,0.1f,1.0f);
	public static final Color CHARCOAL = new Color(.05f,.12f,.12f,1.0f);
	public static final Color BLACK = new Color(0.0f,0.0f,0.0f,1.0f);
}
