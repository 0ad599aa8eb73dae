/*
 * Scene node that carries a position and per-marker values but draws nothing itself; its
 * translation is copied from a Vector4 when it is built.
 */
package com.zenvinex.scene.node;

import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.geometry.Vector4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;

public final class Marker extends SceneNode {
	
	public int color;
	public Vector3 velocity;
	
	public float scale;
	
	public byte layer;
	public byte flags;
	
	private Vector4 tint = new Vector4(0, 0, 0, 0);
	private Vector3 orientation = new Vector3();
	
	public Marker(Vector4 position) {
		getTransform().setTranslation(position.posX, position.posY, position.z);
		this.color = -1;
		this.flags = 30;
		this.layer = 2;
	}

	/**
	 * Empty, so the node draws nothing in any pass, though renderTree still visits its children.
	 */
	public final void render(RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform) {}
	
	public final boolean equals (Object item) {
		// Identity equality, so a parent's removeChild removes only this exact instance.
		return this == item;
	}
}
