/*
 * Base node of a scene tree, holding an optional transform, a pass mask, two colours and a child
 * list. renderTree pushes the node's transform, calls the overridable render for the current pass,
 * recurses into each child that accepts that pass, then pops the transform. update walks the tree
 * each frame and drops children whose update returns false. Every access to the child list is
 * synchronized on the list itself, so structural changes and traversals do not interleave.
 */
package com.zenvinex.scene.node;

import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.Color;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;

import java.util.ArrayList;
import java.util.Iterator;

public class SceneNode{
	
	/**
	 * Bit set of passes, starting at 1; subclasses test it with hasPass.
	 */
	private int passMask;
	private Color primaryColor, secondaryColor;
	private ArrayList children;
	/**
	 * Null after clearTransform until getTransform recreates it.
	 */
	private Matrix4 transform;
	
	public SceneNode () {
		this.transform = new Matrix4();
		this.passMask = 1;
		this.children = new ArrayList();
	};
	
	public final void translate (float x, float y, float z) {
		getTransform().translate(x, y, z);
	}
	
    /**
     * With recursive set, the same mask overwrites every node in the subtree.
     */
    public final void setPassMask (int passMask, boolean recursive) {
    	this.passMask = passMask;
    	if (recursive) {
    		synchronized (children) {
    			for (Object item : children) {
    				((SceneNode)item).setPassMask(passMask, recursive);
    			}
    		}
    	}
    }
	
	public final void addChild (SceneNode child) {
		synchronized (children) {
			children.add(child);
		}
	}
	
	public void render (RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform) {};
	
	public final void setPrimaryColor (Color color, boolean recursive) {
		this.primaryColor = color;
		if (recursive) {
			synchronized (children) {
				for (Object item : children) {
					((SceneNode)item).setPrimaryColor(color, recursive);
				}			
			}
		}
	}
	
	/**
	 * Children returning false are removed through the iterator during the walk, with no onDetach
	 * call; the base node itself always reports true.
	 */
	public boolean update (float dt) {
		synchronized (children) {
			final Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				final SceneNode node = (SceneNode)iterator.next();
				if (!node.update(dt)) iterator.remove();
			}
		}
		return true;
	}
	
	/**
	 * True if any bit of pass is set: with mask 9 (1|8), hasPass(8) and hasPass(3) are true,
	 * hasPass(2) is false.
	 */
	public final boolean hasPass (int pass) {
		return (passMask & pass) != 0;
	}
		
	/**
	 * Only children are filtered by acceptsSolid or acceptsTransparent; the node this is called on
	 * always renders.
	 */
	public final void renderTree (RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform ) {
		// A cleared transform skips both the push and the pop, keeping the matrix stack balanced.
		if (transform != null) {
            GLHelper.pushMatrix();
            GLHelper.multMatrix(transform.getBuffer());
		}

		// Drawn under this node's matrix, before the children, which inherit the same matrix.
		render(pass, resourceCache, originTransform);
		
		synchronized (children) {
			for (Object item : children) {
				SceneNode node = (SceneNode)item;
				// Any other pass value visits no children.
				switch (pass) {
				case PASS_Transparent:
					if (node.acceptsTransparent()) node.renderTree(pass, resourceCache, originTransform);
					break;
				case PASS_Solid:
					if (node.acceptsSolid()) node.renderTree(pass, resourceCache, originTransform);
					break;
				}
			}
		}
		
		if (transform != null) {
            GLHelper.popMatrix();
		}
	}
	
	public final void setSecondaryColor (Color color, boolean recursive) {
		this.secondaryColor = color;
		if (recursive) {
			synchronized (children) {
				for (Object item : children) {
					((SceneNode)item).setSecondaryColor(color, recursive);
				}			
			}
		}
	}
	
	public final void rotateX (float angle) {
		getTransform().rotateX(angle);
	}
	
	public final void setTranslation (float x, float y, float z) {
		getTransform().setTranslation(x, y, z);
	}
	
	public final void removeChild (SceneNode child) {
		synchronized (children) {
			children.remove(child);
			// onDetach runs after the removal, still under the list lock.
			child.onDetach();
		}
	}
	
	/**
	 * A plain node takes the solid pass only through its descendants; one with no children returns
	 * false.
	 */
	public boolean acceptsSolid () {
		synchronized(children) {
			for (Object item : children) {
				if (((SceneNode)item).acceptsSolid()) return true;
			}
			return false;
		}
	}
	
	public final void rotateZ (float angle) {
		getTransform().rotateZ(angle);
	}
	
	public final void scale (float x, float y, float z) {
		getTransform().scale(x, y, z);
	}
	
	public final Color getPrimaryColor () {
		// Unset colours read as white.
		return this.primaryColor == null ? Color.WHITE : this.primaryColor;
	}
	
	public final void setRotationZ (float angle) {
		getTransform().setRotationZ(angle);
	}
	
	public final Color getSecondaryColor () {
		return this.secondaryColor == null ? Color.WHITE : this.secondaryColor;
	}
	
	public final void scaleX (float scale) {
		getTransform().scaleX(scale);
	}
	
	public final void removeAllChildren () {
		synchronized (children) {
			Iterator iterator = children.iterator();
			while (iterator.hasNext()) {
				((SceneNode)iterator.next()).onDetach();
				iterator.remove();
			}
		}
	}
	
	public final void clearTransform() {
		// After this, renderTree applies no transform and the position getters return 0 until a
		// transform method creates a fresh matrix.
		this.transform = null;
	}
	
	protected final Matrix4 getTransform() {
		if (this.transform == null) this.transform = new Matrix4();
		return this.transform;
	}
	
	/**
	 * Hook run when the node is removed through removeChild or removeAllChildren.
	 */
	public void onDetach () {};
	
	public final float getPositionX () {
		return this.transform == null ? 0 : this.transform.getTranslateX();
	}
	
	public final float getPositionY () {
		return this.transform == null ? 0 : this.transform.getTranslateY();
	}
	
	public final float getPositionZ () {
		return this.transform == null ? 0 : this.transform.getTranslateZ();
	}
	
	public boolean acceptsTransparent () {
		synchronized(children) {
			for (Object item : children) {
				if (((SceneNode)item).acceptsTransparent()) return true;
			}
			return false;
		}
	}
}
