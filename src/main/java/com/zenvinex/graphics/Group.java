package com.zenvinex.graphics;

import java.util.ArrayList;

/**
 * One index run for MeshBuilder; indices holds Short values into its vertex lists.
 */
final class Group {
	ArrayList indices;
	int materialId;
	
	public Group(final int materialId) {
		indices = new ArrayList();
		this.materialId = materialId;
	}
}
