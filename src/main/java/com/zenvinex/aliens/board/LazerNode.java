/*
 * Shows a beam turret whose cockpitDome child turns to the entity rotation on each update. In the
 * transparent pass, render draws every projectile as a long additive beam line and moves it
 * through its states: NEW becomes ACTIVE, while HIT adds sparks and then, like TIMEOUT, becomes
 * REMOVE. Unlike the bolter, this draws each projectile in every frame without stopping at a new
 * one.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.AlienModels;
import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.LazerDefense;
import com.zenvinex.aliens.entity.Sprite;
import com.zenvinex.aliens.entity.SpriteState;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.android.GLHelper;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.particles.impl.SparkEmitter;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SpriteBatchNode;

import javax.microedition.khronos.opengles.GL10;

public final class LazerNode extends DefenseNode {
	private LazerDefense entity;
	private CachedModelNode beamPivot;
	private Vector3 lazerOffset = new Vector3(0.55f, 0, 0.4f);
	
	public LazerNode(LazerDefense entity) {
		this.entity = entity;
		// supplied entity should be instance of LazerDefense
		beamPivot = new CachedModelNode(AlienModels.cockpitDome);
		addChild(beamPivot);
		setPassMask(8, true);
		setPrimaryColor(Palette.BLACK_BROWN, true);
		setSecondaryColor(Palette.OCHRE, true);
		translate(entity.getPosX(), entity.getPosY(), 0);
	}

	@Override
	public final Entity getEntity() {
		return this.entity;
	}
	
	@Override
	public final void render(RenderPass pass, ResourceCache resourceCache,
			Matrix4 cumulativeMatrix) {
		super.render(pass, resourceCache, cumulativeMatrix);
		switch (pass) {
		case PASS_Transparent:
			GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
			for (Sprite bullet : entity.getProjectiles()) {
				// Projectile coordinates are in board space; subtracting the node position makes
				// them local to this node, where the beam and sparks are drawn.
				Vector3 position = new Vector3(bullet.posX - getPositionX(),
						bullet.posY - getPositionY(), bullet.posZ
								- getPositionZ());
				switch (bullet.state) {
				case NEW:
					bullet.state = SpriteState.ACTIVE;
					break;
				// HIT falls through to TIMEOUT, so a hit both spawns sparks and is marked REMOVE.
				case HIT:
					addChild(new SpriteBatchNode(new SparkEmitter((short)57, position, driftOffset, 2, 0.0035f)));
				case TIMEOUT:
					bullet.state = SpriteState.REMOVE;
					break;
				}
				GLHelper.pushMatrix();
				GLHelper.translate(position.getX(), position.getY(), position.getZ());
				GLHelper.rotateZ(360 * bullet.angle / MathUtil.TWO_PI);
				GLHelper.scale(1, 20, 1);
				GLHelper.translate(0, 1, 0);
				Shape.LAZER_LINE.draw();
				GLHelper.popMatrix();
			}
			break;
		}
	}
	
	@Override
	public final boolean update(float dt) {
		beamPivot.setRotationZ(entity.getRotation());
		return super.update(dt);
	}

}
