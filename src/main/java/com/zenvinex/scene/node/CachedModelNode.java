/*
 * Draws a shared mesh model in the solid and transparent passes, choosing colour and blend state
 * from the node's pass mask. Each source mesh becomes a graphics mesh at most once per path:
 * getCachedModel keeps one static map per path, shared by every instance, and applyMode draws the
 * cached entry with the same constant it was built with. clearCaches releases all cached meshes
 * and empties both maps, so later draws rebuild them.
 */
package com.zenvinex.scene.node;

import com.zenvinex.android.GLHelper;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.Mesh;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class CachedModelNode extends SceneNode {

	/**
	 * Keyed by the source mesh, so nodes sharing one model also share one cached mesh per path.
	 */
	private static HashMap transparentCache = new HashMap();
	private static HashMap solidCache = new HashMap();

	public Mesh model;
	
	public CachedModelNode(Mesh target) {
		this.model = target;
	}
	
	/**
	 * On a miss, builds and stores the mesh: the transparent path uses getIndices with 1, the
	 * solid path getFaces with 4.
	 */
	public static com.zenvinex.graphics.Mesh getCachedModel(Mesh source, boolean transparentPath) {
		com.zenvinex.graphics.Mesh cached;
		if (transparentPath) {
			cached = (com.zenvinex.graphics.Mesh)transparentCache.get(source);
		} else {
			cached = (com.zenvinex.graphics.Mesh)solidCache.get(source);
		}
		
		if (cached == null) {
			if (transparentPath) {
				cached = new com.zenvinex.graphics.Mesh(source.getVertices(), source.getIndices(), source.getStride(), 1);
				transparentCache.put(source, cached);
			} else {
				cached = new com.zenvinex.graphics.Mesh(source.getVertices(), source.getFaces(), source.getStride(), 4);
				solidCache.put(source, cached);
			}
		}
		
		return cached;
	}
	
	private void applyMode (boolean transparent) {
		if (model != null) {
			// With no model nothing is drawn; the renderFrom constant matches the one used to
			// build that path's mesh.
			com.zenvinex.graphics.Mesh cachedMesh = getCachedModel(model, transparent);
			if (transparent) {
				cachedMesh.renderFrom(1);
			} else {
				cachedMesh.renderFrom(4);
			}
		}
	}
	
	public static void clearCaches () {
		// Each mesh is released before the maps are emptied, since clearing drops the references
		// needed to release them.
		for (Object item : transparentCache.values()) ((com.zenvinex.graphics.Mesh)item).release();
		for (Object item : solidCache.values()) ((com.zenvinex.graphics.Mesh)item).release();
		transparentCache.clear();
		solidCache.clear();
	}
	
    public void render(RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform) {
		switch (pass) {
		case PASS_Solid:
			// Bit 8 also triggers this solid draw, so a mask of 8 alone runs this block and the
			// next; ONE/ZERO overwrites the destination with the primary colour.
			if (hasPass(1) || hasPass(8)) {
                GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ZERO);
                GLHelper.setColor(getPrimaryColor().getRed(), getPrimaryColor().getGreen(), getPrimaryColor().getBlue(), getPrimaryColor().getAlpha());
				applyMode(false);
			}
			
			// Adds a second, additive layer using the transparent-path mesh and the secondary
			// colour.
			if (hasPass(8)) {
                GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
                GLHelper.setColor(getSecondaryColor().getRed(), getSecondaryColor().getGreen(), getSecondaryColor().getBlue(), getSecondaryColor().getAlpha());
				applyMode(true);
			}
			break;
		case PASS_Transparent:
			// The transparent pass draws the solid-path mesh additively in the secondary colour.
			if (hasPass(2)) {
                GLHelper.setColor(getSecondaryColor().getRed(), getSecondaryColor().getGreen(), getSecondaryColor().getBlue(), getSecondaryColor().getAlpha());
                GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
				applyMode(false);
			}
			break;
		}
	}
	
	public boolean acceptsTransparent() {
		// With bit 2 set the node takes the transparent pass itself; otherwise only if a child
		// does.
		return hasPass(2) ? true : super.acceptsTransparent();
	}
	
	public boolean acceptsSolid() {
		// Without bit 2 the node takes the solid pass; with it, only through a child. Default mask
		// 1 gives solid yes, transparent only via children.
		return !hasPass(2) ? true : super.acceptsSolid();
	}
}
