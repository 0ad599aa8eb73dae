package com.zenvinex.aliens.board;

/**
 * A nine by nine grid of cell visibility flags, centered on cell (0, 0)
 */
final class VisibilityGrid {
	// Defines a 9x9 visibility grid
	private boolean[] cells = new boolean[9 * 9];

	/**
	 * Marks every cell as visible
	 */
	public final void revealAll() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = true;
		}
	}

	/**
	 * Sets the visibility of a single cell
	 * 
	 * @param x
	 *            Cell X position (-4, +4)
	 * @param y
	 *            Cell Y position (-4, +4)
	 * @param isVisible
	 *            true if this cell should be visible
	 */
	public final void setCell(int x, int y, boolean isVisible) {
		// No range check here: x and y must lie in -4..4. (0, 0) maps to index 40, while x = 5, y
		// = 0 would land on 45, cell (-4, 1).
		cells[(x + 4) + (y + 4) * 9] = isVisible;
	}

	/**
	 * Tests to see if a given cell is visible
	 * 
	 * @param x
	 *            Cell X position (-4, +4)
	 * @param y
	 *            Cell Y position (-4, +4)
	 * @return True if the given cell is visible
	 */
	public final boolean isCellVisible(int x, int y) {
		// Out-of-range cells read as not visible.
		return x >= -4 && x <= 4 && y >= -4 && y <= 4
				&& cells[(x + 4) + (y + 4) * 9];
	}
}
