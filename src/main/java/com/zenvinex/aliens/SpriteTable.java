package com.zenvinex.aliens;

import com.zenvinex.text.GlyphMetrics;

/**
 * Lookup tables for the sprite atlas, which GameScreen2 loads as a font page. charToFrame is
 * indexed directly by character code and has 129 entries, so it covers codes 0 to 128 only. A code
 * above 128 indexes past its end. Every entry other than -1 is a position in frames. The largest
 * one used, 91, is the last of the 92 entries in frames. Frames are referred to only by position,
 * both from charToFrame and from the icon frame numbers passed to MessageBox. Inserting, removing
 * or reordering an entry in frames therefore shifts every later index and silently changes which
 * frame those callers get. Append new frames at the end, or renumber every user. Entries 0 to 88
 * in frames are ordered by their second value, then by their first; b, c and d, appended as 89 to
 * 91, continue the group whose second value is 197. Within a group sharing the same second value,
 * each first value equals the first plus the third value of the entry before it in the group, for
 * example 0 + 128 = 128 and 128 + 91 = 219, or 208 + 48 = 256 for b. Changing a third value breaks
 * that chain unless the later first values in the group move too.
 */
public final class SpriteTable
{
	// maps character codes to sprite frame indices, -1 if there is no glyph
	public static final short[] charToFrame = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, 38, 37, 8, 88, 20, 21, 61, 34, 35, -1, 32, 52, 36, 65, 42,
			43, 84, 50, 54, 59, 63, 69, 51, 73, 78, 45, 56, 31, 33, 26, 81,
			25, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 39,
			-1, 40, 89, 90, 91, 55, 82, 22, 85, 30, 83, 23, 27, 41, 60, 28,
			29, 19, 47, 53, 58, 62, 68, 72, 64, 24, 70, 18, 77, 75, 79, -1,
			71
	};

	// frames of the sprite atlas
	public static GlyphMetrics[] frames = {
		new GlyphMetrics((short) 0, (short) 0, (short) 128, (short) 128, (short) -64, (short) -64),
		new GlyphMetrics((short) 128, (short) 0, (short) 91, (short) 117, (short) -46, (short) -68),
		new GlyphMetrics((short) 219, (short) 0, (short) 55, (short) 105, (short) -24, (short) -57),
		new GlyphMetrics((short) 274, (short) 0, (short) 88, (short) 88, (short) -44, (short) -44),
		new GlyphMetrics((short) 362, (short) 0, (short) 77, (short) 87, (short) -49, (short) -22),
		new GlyphMetrics((short) 439, (short) 0, (short) 64, (short) 64, (short) -32, (short) -32),
		new GlyphMetrics((short) 439, (short) 64, (short) 64, (short) 64, (short) -32, (short) -32),
		new GlyphMetrics((short) 362, (short) 87, (short) 49, (short) 41, (short) -26, (short) -19),
		new GlyphMetrics((short) 411, (short) 87, (short) 26, (short) 34, (short) -13, (short) -17),
		new GlyphMetrics((short) 274, (short) 88, (short) 36, (short) 38, (short) -18, (short) -19),
		new GlyphMetrics((short) 310, (short) 88, (short) 38, (short) 37, (short) -17, (short) -19),
		new GlyphMetrics((short) 348, (short) 88, (short) 13, (short) 18, (short) -7, (short) -8),
		new GlyphMetrics((short) 219, (short) 105, (short) 47, (short) 17, (short) -23, (short) -8),
		new GlyphMetrics((short) 0, (short) 128, (short) 64, (short) 64, (short) -32, (short) -32),
		new GlyphMetrics((short) 64, (short) 128, (short) 17, (short) 52, (short) -10, (short) -30),
		new GlyphMetrics((short) 81, (short) 128, (short) 33, (short) 49, (short) -18, (short) -22),
		new GlyphMetrics((short) 114, (short) 128, (short) 34, (short) 37, (short) -18, (short) -19),
		new GlyphMetrics((short) 148, (short) 128, (short) 39, (short) 35, (short) -22, (short) -15),
		new GlyphMetrics((short) 187, (short) 128, (short) 43, (short) 34, (short) -21, (short) -17),
		new GlyphMetrics((short) 230, (short) 128, (short) 40, (short) 34, (short) -20, (short) -17),
		new GlyphMetrics((short) 270, (short) 128, (short) 40, (short) 34, (short) -20, (short) -17),
		new GlyphMetrics((short) 310, (short) 128, (short) 38, (short) 34, (short) -19, (short) -17),
		new GlyphMetrics((short) 348, (short) 128, (short) 35, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 383, (short) 128, (short) 35, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 418, (short) 128, (short) 35, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 453, (short) 128, (short) 35, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 488, (short) 128, (short) 22, (short) 34, (short) -11, (short) -17),
		new GlyphMetrics((short) 148, (short) 163, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 182, (short) 163, (short) 31, (short) 34, (short) -15, (short) -17),
		new GlyphMetrics((short) 213, (short) 163, (short) 31, (short) 34, (short) -15, (short) -17),
		new GlyphMetrics((short) 244, (short) 163, (short) 30, (short) 34, (short) -15, (short) -17),
		new GlyphMetrics((short) 274, (short) 163, (short) 22, (short) 34, (short) -11, (short) -17),
		new GlyphMetrics((short) 296, (short) 163, (short) 22, (short) 34, (short) -11, (short) -17),
		new GlyphMetrics((short) 318, (short) 163, (short) 20, (short) 34, (short) -10, (short) -17),
		new GlyphMetrics((short) 338, (short) 163, (short) 20, (short) 34, (short) -10, (short) -17),
		new GlyphMetrics((short) 358, (short) 163, (short) 20, (short) 34, (short) -10, (short) -17),
		new GlyphMetrics((short) 378, (short) 163, (short) 19, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 397, (short) 163, (short) 19, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 416, (short) 163, (short) 19, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 435, (short) 163, (short) 19, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 454, (short) 163, (short) 19, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 473, (short) 163, (short) 18, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 491, (short) 163, (short) 18, (short) 34, (short) -9, (short) -17),
		new GlyphMetrics((short) 114, (short) 165, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 177, (short) 33, (short) 35, (short) -17, (short) -18),
		new GlyphMetrics((short) 64, (short) 180, (short) 17, (short) 34, (short) -8, (short) -17),
		new GlyphMetrics((short) 0, (short) 192, (short) 64, (short) 64, (short) -32, (short) -32),
		new GlyphMetrics((short) 148, (short) 197, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 182, (short) 197, (short) 26, (short) 17, (short) -12, (short) -8),
		new GlyphMetrics((short) 208, (short) 197, (short) 48, (short) 16, (short) -24, (short) -7),
		new GlyphMetrics((short) 114, (short) 199, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 212, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 214, (short) 17, (short) 34, (short) -8, (short) -17),
		new GlyphMetrics((short) 148, (short) 231, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 233, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 246, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 248, (short) 17, (short) 34, (short) -8, (short) -17),
		new GlyphMetrics((short) 0, (short) 256, (short) 64, (short) 64, (short) -32, (short) -32),
		new GlyphMetrics((short) 148, (short) 265, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 267, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 280, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 282, (short) 17, (short) 34, (short) -8, (short) -17),
		new GlyphMetrics((short) 148, (short) 299, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 301, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 314, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 316, (short) 16, (short) 34, (short) -8, (short) -17),
		new GlyphMetrics((short) 0, (short) 320, (short) 33, (short) 55, (short) -17, (short) -28),
		new GlyphMetrics((short) 33, (short) 320, (short) 27, (short) 54, (short) -15, (short) -27),
		new GlyphMetrics((short) 148, (short) 333, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 335, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 348, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 350, (short) 15, (short) 34, (short) -7, (short) -17),
		new GlyphMetrics((short) 148, (short) 367, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 369, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 0, (short) 375, (short) 63, (short) 53, (short) -31, (short) -25),
		new GlyphMetrics((short) 81, (short) 382, (short) 32, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 64, (short) 384, (short) 17, (short) 16, (short) -8, (short) -7),
		new GlyphMetrics((short) 148, (short) 401, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 403, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 416, (short) 32, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 0, (short) 428, (short) 54, (short) 53, (short) -26, (short) -27),
		new GlyphMetrics((short) 148, (short) 435, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 114, (short) 437, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 81, (short) 450, (short) 31, (short) 34, (short) -15, (short) -17),
		new GlyphMetrics((short) 148, (short) 469, (short) 33, (short) 34, (short) -16, (short) -17),
		new GlyphMetrics((short) 114, (short) 471, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 0, (short) 481, (short) 29, (short) 29, (short) -14, (short) -12),
		new GlyphMetrics((short) 29, (short) 481, (short) 28, (short) 27, (short) -14, (short) -15),
		new GlyphMetrics((short) 81, (short) 484, (short) 29, (short) 28, (short) -15, (short) -13),
		new GlyphMetrics((short) 256, (short) 197, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 290, (short) 197, (short) 34, (short) 34, (short) -17, (short) -17),
		new GlyphMetrics((short) 324, (short) 197, (short) 34, (short) 34, (short) -17, (short) -17)
	};
}
