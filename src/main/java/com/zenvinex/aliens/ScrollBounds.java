package com.zenvinex.aliens;

import com.zenvinex.aliens.board.GridNode;

/**
 * hands the screen's scroll offsets to GridNode
 */
final class ScrollBounds extends GridNode {

	private GameScreen screen;

	ScrollBounds(GameScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * returns offsetY, truncated: 2.9 gives 2
	 */
	@Override
	protected final int getOffsetY() {
		return (int)this.screen.offsetY;
	}

	@Override
	protected final int getOffsetX() {
		return (int)this.screen.offsetX;
	}
}
