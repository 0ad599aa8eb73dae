/*
 * Creates direct NIO buffers in native byte order for passing float and short data to OpenGL, and
 * copies Java arrays into them with the position reset to 0 so the whole array can be read.
 */
package com.zenvinex.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class BufferUtils {
	private static FloatBuffer colorBuffer = allocateFloatBuffer(4);
	
	/**
	 * Overwrites the single shared four-float buffer with 1, 1, 1, 0 on each call, so every caller
	 * gets the same object and earlier values are lost.
	 */
	public static FloatBuffer getColorBuffer() {
		colorBuffer.put(0, 1.0f);
		colorBuffer.put(1, 1.0f);
		colorBuffer.put(2, 1.0f);
		colorBuffer.put(3, 0.0f);
		return colorBuffer;
	}
	
	public static FloatBuffer toFloatBuffer(final float[] src) {
		FloatBuffer result = allocateFloatBuffer(src.length);
		result.put(src);
		result.position(0);
		return result;
	}
	
	public static ShortBuffer allocateShortBuffer(final int size) {
		ByteBuffer bb = ByteBuffer.allocateDirect(2 * size);
		bb.order(ByteOrder.nativeOrder());
		return bb.asShortBuffer();
	}
	
	public static ShortBuffer toShortBuffer(final short[] src) {
		ShortBuffer result = allocateShortBuffer(src.length);
		result.put(src);
		result.position(0);
		return result;
	}
	
	public static FloatBuffer allocateFloatBuffer(final int size) {
		// Four bytes per float; for example, a size of 3 allocates 12 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(4 * size); 
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
}
