package com.zenvinex.aliens.board;

import com.zenvinex.graphics.Mesh;

/**
 * The meshes BoardRenderer keeps for one arc: model for the intact wall, transparentCache for the
 * destroyed one. Either stays null until the wall is first drawn in that state.
 */
final class CachedModelNode {
	Mesh model;
	Mesh transparentCache;

	/**
	 * Releases both meshes' GL buffers.
	 */
	final void acceptsTransparent() {
		if (model != null) {
			model.release();
		}
		if (transparentCache != null) {
			transparentCache.release();
		}
	}
}
