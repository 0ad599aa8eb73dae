/*
 * Base for defense nodes that fixes acceptance of both the solid and transparent passes.
 */
package com.zenvinex.aliens.board;

public abstract class DefenseNode extends EntityNode {
	private int level = 2;

	@Override
	public final boolean acceptsTransparent() {
		return true;
	}
	
	@Override
	public final boolean acceptsSolid() {
		return true;
	}
}
