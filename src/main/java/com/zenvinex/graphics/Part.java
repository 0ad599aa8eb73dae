/*
 * Describes one contiguous range of a mesh's index buffer and its draw mode, and optionally holds
 * the index list until the mesh copies it into GL.
 */
package com.zenvinex.graphics;

import java.util.List;

public final class Part {
	public int firstIndex;
	public int mode;
	public int count;
	private List indices;
	
	public Part(final int mode, final int count) {
		this.mode = mode;
		firstIndex = 0;
		this.count = count;
	}
	
	public Part(final List indices, final int mode, final int firstIndex) {
		this.indices = indices;
		this.mode = mode;
		this.firstIndex = firstIndex;
		count = indices.size();
	}
	
	/**
	 * Hands the list over once; any later call returns null.
	 */
	public final List takeIndices() {
		List indices = this.indices;
		this.indices = null;
		return indices;
	}
}
