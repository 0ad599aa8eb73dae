/*
 * path cost for the end-of-day check: a cell costs 100000 when its collision grid value is nonzero
 * and 0 otherwise, indexed row-major with rows maxX minus originX wide.
 */
package com.zenvinex.aliens;

import com.zenvinex.geometry.GridPathfinder;

final class ForceFieldPathCost extends GridPathfinder {

	private CollisionGrid grid;
	private ContractScreen screen;

	ForceFieldPathCost(ContractScreen screen, int width, int height, CollisionGrid grid) {
		super(width, height);
		this.screen = screen;
		this.grid = grid;
	}

	@Override
	protected final int getCost(int x, int y) {
		// occupied cells get a prohibitive cost
		return this.grid.valueAt((this.grid.getMaxX() - this.grid.getOriginX()) * y + x) != 0 ? 100000 : 0;
	}
}
