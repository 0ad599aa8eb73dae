package com.zenvinex.aliens.board;

import com.zenvinex.graphics.Mesh;

/**
 * The meshes BoardRenderer keeps for one arc: model for the intact wall, destroyedModel for the
 * destroyed one. Either stays null until the wall is first drawn in that state.
 */
final class CachedModelNode {
	Mesh model;
	Mesh destroyedModel;

	/**
	 * Releases both meshes' GL buffers.
	 */
	final void release() {
		if (model != null) {
			model.release();
		}
		if (destroyedModel != null) {
			destroyedModel.release();
		}
	}
}
