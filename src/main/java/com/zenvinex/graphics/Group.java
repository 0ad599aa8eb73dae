/*
 * Collects the vertex indices and the GL draw mode of one primitive group while MeshBuilder adds
 * vertices.
 */
package com.zenvinex.graphics;

import java.util.ArrayList;

final class Group {
	ArrayList indices;
	int mode;
	
	public Group(final int mode) {
		indices = new ArrayList();
		this.mode = mode;
	}
}
