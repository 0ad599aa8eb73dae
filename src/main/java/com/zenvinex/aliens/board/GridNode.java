/*
 * Draws the grid only in the solid pass and takes no part in the transparent pass.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.android.GLHelper;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/** Renders the board grid, shifted by the offsets supplied by the subclass */
public abstract class GridNode extends SceneNode {

	@Override
	public final void render(RenderPass pass, ResourceCache resourceCache,
			Matrix4 cumulativeMatrix) {
		if (pass == RenderPass.PASS_Solid) {
			// With source-alpha and zero factors, the grid's colour scaled by its alpha replaces
			// whatever is already drawn.
			GLHelper.blendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ZERO);
			// The offsets are negated, so offsets of (3, 2) move the grid by (-3, -2) in whole
			// units.
			GLHelper.translate(-getOffsetX(), -getOffsetY(), 0);
			Shape.GRID.draw();
		}
	}
	
	@Override
	public final boolean acceptsTransparent() {
		return false;
	}

	protected abstract int getOffsetX();

	protected abstract int getOffsetY();
	
	@Override
	public final boolean acceptsSolid() {
		return true;
	}
}
