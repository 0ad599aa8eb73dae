/*
 * Draws each particle of a ParticleSystem as a glyph through a renderer shared by all instances,
 * only in the transparent pass. The blend function follows the system's blend mode, and each
 * particle supplies its own colour, position, size and glyph index. update hands the frame to the
 * particle system, whose result decides whether the parent keeps this node.
 */
package com.zenvinex.scene.node;

import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.TextRenderer;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.particles.Particle;
import com.zenvinex.particles.ParticleSystem;
import com.zenvinex.render.RenderPass;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteBatchNode extends SceneNode {
	
	private ParticleSystem sprites;
	private static TextRenderer renderer;

	public SpriteBatchNode (ParticleSystem sprites) {
		this.sprites = sprites;
	}
	
	public static void setRenderer (TextRenderer renderer) {
		SpriteBatchNode.renderer = renderer;
	}
	
	public static TextRenderer getRenderer () {
		return SpriteBatchNode.renderer;
	}
	
	public final void render(RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform) {
		switch (pass) {
		case PASS_Transparent:
			// A blend mode other than these three leaves the current blend function in place.
			switch (sprites.getBlendMode()) {
			case ALPHA:
                GLHelper.blendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				break;
			case ADDITIVE:
                GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
				break;
			case FOG:
                GLHelper.blendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_COLOR);
				break;
			}
			
			for (Particle particle : (Iterable<Particle>) sprites) {
				// Size scales X and Y only; Z stays at 1.
				float scale = particle.getSize();
                GLHelper.setColor(particle.getRed(), particle.getGreen(), particle.getBlue(), particle.getAlpha());
				// Without a renderer nothing is drawn, though the colour is still set.
				if (renderer != null) {
                    GLHelper.pushMatrix();
                    GLHelper.translate(particle.getPositionX(), particle.getPositionY(), particle.getPositionZ());
                    GLHelper.scale(scale, scale, 1.0f);
					renderer.drawGlyph(particle.getTextureIndex());
                    GLHelper.popMatrix();
				}
			}
			break;
		}
	};
	
    public final boolean acceptsTransparent() {
    	return true;
    }

    public final boolean update (float dt) {
    	// Children are not updated because the base update is skipped; a false result makes the
    	// parent's update remove this node.
    	return this.sprites.update(dt);
    }
}
