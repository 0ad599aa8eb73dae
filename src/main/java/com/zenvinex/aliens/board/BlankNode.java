/*
 * Scene node whose render draws nothing in any pass; it accepts the solid pass but not the
 * transparent one.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.graphics.TextRenderer;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.SceneNode;

public final class BlankNode extends SceneNode {
	private static TextRenderer renderer;

	/**
	 * The renderer is held in a static field, so this replaces it for every BlankNode at once.
	 */
	public static void setRenderer(TextRenderer renderer) {
		BlankNode.renderer = renderer;
	}

	@Override
	public final void render(RenderPass pass, ResourceCache resourceCache,
			Matrix4 cumulativeMatrix) {
	}

	@Override
	public final boolean acceptsTransparent() {
		return false;
	}

	@Override
	public final boolean acceptsSolid() {
		return true;
	}
}
