package com.zenvinex.aliens;

import com.zenvinex.geometry.GridPathfinder;

/**
 * A map grid which allows pathfinding.
 *
 * @see com.zenvinex.geometry.GridPathfinder
 */
final class MapGrid extends GridPathfinder
{
	/**
	 * The collision grid to use.
	 */
	private CollisionGrid map;

	/**
	 * Creates a new MapGrid instance.
	 *
	 * @param map The collision grid to take tiles from. Must not be null.
	 * @param width The grid width.
	 * @param height The grid height.
	 */
	MapGrid(CollisionGrid map, int width, int height)
	{
		super(width, height);
		this.map = map;
	}

	@Override
	protected int getCost(int x, int y)
	{
		// Cells are stored row by row, width per row, and the cell value is the step cost. For
		// example, width 10 and (3, 2) read cells[23].
		return this.map.cells[this.map.width * y + x];
	}
}
