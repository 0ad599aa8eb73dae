package com.zenvinex.aliens;

import com.zenvinex.aliens.path.Wall;
import com.zenvinex.geometry.LineRasterizer;

/**
 * The hit area of a tile.
 * During line rasterization, this class sets the cells of the affected tile
 * within a collision grid.
 *
 * @see LineRasterizer
 */
final class TileHitArea extends LineRasterizer
{
	/**
	 * The grid to modify.
	 */
	private CollisionGrid map;

	/**
	 * The tile to rasterize.
	 */
	private Wall tile;

	/**
	 * The tile flags.
	 * Selects which blocking bit #plot sets in the cells of #map.
	 */
	private int flags;

	/**
	 * Creates a new TileHitArea instance.
	 * This new instance is already configured to rasterize the hit area of one tile.
	 *
	 * @param map The collision grid to modify
	 * @param x1 The X-value of start coordinate of the line to rasterize.
	 * @param y1 The Y-value of start coordinate of the line to rasterize.
	 * @param x2 The X-value of end coordinate of the line to rasterize.
	 * @param y2 The Y-value of end coordinate of the line to rasterize.
	 * @param tile The tile to modify
	 * @param flags The tile flags (will stay constant).
	 */
	TileHitArea(CollisionGrid map, float x1, float y1, float x2, float y2, Wall tile, int flags)
	{
		this.map = map;
		this.tile = tile;
		this.flags = flags;

		rasterize(x1, y1, x2, y2);
	}

	@Override
	public boolean plot(int x, int y)
	{
		boolean edgePoint = (x == this.tile.getStart().getX() && y == this.tile.getStart().getY())
							|| (x == this.tile.getEnd().getX() && y == this.tile.getEnd().getY());
		// The tile's two end cells always get 32 or 64. Other cells of an open or destroyed tile
		// get 0. Flag 0x200 selects 32, otherwise 64. The cell keeps only its lower four bits, so
		// an earlier 32 or 64 is overwritten, never combined.
		int mask = (!edgePoint && (tile.isOpen() || tile.isDestroyed())) ? 0 : (this.flags & 0x200) != 0 ? 32 : 64;

		// keep the lower four bits of the cell
		map.setCell(x, y, (byte) (mask | map.cellAt(x, y) & 0xf));
		return true;
	}
}
