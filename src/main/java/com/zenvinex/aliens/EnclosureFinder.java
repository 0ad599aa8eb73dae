/*
 * at construction, traces the line from the origin to the given offset; plot records each cell's
 * isVisible result in visible and returns it to the rasterizer.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.geometry.LineRasterizer;

final class EnclosureFinder extends LineRasterizer {

	public boolean visible;
	private ContractScreen screen;
	private BoardRenderer board;

	EnclosureFinder(ContractScreen screen, float x, float y, BoardRenderer board) {
		this.screen = screen;
		this.board = board;
		rasterize(0.0F, 0.0F, x, y);
	}

	@Override
	protected final boolean plot(int x, int y) {
		this.visible = this.board.isVisible(x, y);
		return this.visible;
	}
}
