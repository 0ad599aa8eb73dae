/*
 * Shows a wormhole with no model as a stack of glowing rings drawn in the solid pass. Update
 * advances a spin value that makes the rings bob, and it adds a flame burst each time the entity's
 * consumeTrigger returns true.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.Wormhole;
import com.zenvinex.android.GLHelper;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.particles.impl.FlameEmitter;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.SpriteBatchNode;

import javax.microedition.khronos.opengles.GL10;

public final class WormholeNode extends EntityNode {
	private Wormhole entity;
	private float spin;

	public WormholeNode(Wormhole entity) {
		this.entity = entity;
		setPassMask(8, true);
		setSecondaryColor(Palette.DARK_RED, true);
		translate(entity.getPosX(), entity.getPosY(), 0);
	}

	@Override
	public final Entity getEntity() {
		return this.entity;
	}
	
	@Override
	public final void render(RenderPass pass, ResourceCache resourceCache,
			Matrix4 cumulativeMatrix) {
		// super.render is not called, so the rings drawn here are all that this pass shows.
		if (pass == RenderPass.PASS_Solid) {
			GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
			// All rings and the gaps between them are drawn at half size.
			GLHelper.scale(0.5f, 0.5f, 0.5f);
			float mul;
			int layers = 5;
			for (int count = 0; count < layers; count++) {
				// The rings fade with depth: mul is 1.0, 0.8, 0.6, 0.4 and then 0.2, applied to
				// every colour channel including alpha.
				mul = (layers - count) / (float) layers;
				GLHelper.setColor(
					getSecondaryColor().getRed() * mul,
					getSecondaryColor().getGreen() * mul,
					getSecondaryColor().getBlue() * mul,
					getSecondaryColor().getAlpha() * mul);
				Shape.RING.draw();
				// The translations add up, so each ring sits below the previous one by 0.5 *
				// sin(spin + count), which the earlier halving reduces to at most 0.25.
				GLHelper.translate(0, 0, - 0.5f * MathUtil.sin(spin + count));
			}
		}
	}
	
	@Override
	public final boolean acceptsTransparent() {
		return false;
	}
	
	@Override
	public final boolean update(float dt) {
		if (entity.consumeTrigger()) {
			// burst of flame
			addChild(new SpriteBatchNode(new FlameEmitter(Vector3.ZERO, 10)));
		}
		// Spin grows with elapsed dt, which drives the sine offsets in render.
		spin += dt;
		// EntityNode.update returns false once the entity is dead.
		return super.update(dt);
	}

	@Override
	public final boolean acceptsSolid() {
		return true;
	}

}
