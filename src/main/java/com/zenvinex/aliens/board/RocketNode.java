/*
 * Shows a rocket launcher and its rockets. The constructor puts one or two boot parts on a
 * rotating body by level, and update turns that body to the entity rotation. In the transparent
 * pass, each rocket gets a smoke trail on NEW, which follows it while ACTIVE. On HIT or TIMEOUT it
 * gets explosion smoke and two bursts, and its trail stops emitting. Every rocket is drawn each
 * frame as a grey model with a flickering flame glyph.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.AlienModels;
import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.RocketDefense;
import com.zenvinex.android.GLHelper;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.particles.impl.BurstEmitter;
import com.zenvinex.particles.impl.SmokeEmitter;
import com.zenvinex.aliens.entity.Sprite;
import com.zenvinex.aliens.entity.SpriteState;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SceneNode;
import com.zenvinex.scene.node.SpriteBatchNode;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public final class RocketNode extends DefenseNode {
	private RocketDefense entity;
	private SceneNode body;
	/**
	 * Maps each rocket sprite to its trail emitter from NEW until HIT or TIMEOUT. A rocket must
	 * reach this node in state NEW first, because the ACTIVE and ending cases expect the entry to
	 * be present.
	 */
	private HashMap trailsByRocket = new HashMap();
	/**
	 * Sideways offset of each of the two parts at level 1.
	 */
	private static float spread = 0.1f;
	
	public RocketNode(RocketDefense entity) {
		this.entity = entity;
		// supplied entity should be instance of RocketDefense
		model = AlienModels.cannonRing;
		body = new SceneNode();
		// Levels other than 0 and 1 add no parts to the body.
		switch (entity.getLevel()) {
		case 0:
			body.addChild(createPart());
			break;
		case 1:
			SceneNode left = createPart();
			SceneNode right = createPart();
			body.addChild(left);
			body.addChild(right);
			left.translate(-spread, 0, 0);
			right.translate(spread, 0, 0);
			break;
		}
		addChild(body);
		setPassMask(8, true);
		setPrimaryColor(Palette.BLACK_BROWN, true);
		setSecondaryColor(Palette.OCHRE, true);
		translate(entity.getPosX(), entity.getPosY(), 0);
	}
	
	private static SceneNode createPart() {
		CachedModelNode base = new CachedModelNode(AlienModels.bootRight);
		CachedModelNode sole = new CachedModelNode(AlienModels.bootSole);
		base.addChild(sole);
		return base;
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
			for (Sprite rocket : entity.getProjectiles()) {
				// Projectile coordinates are in board space. Subtracting this node's position
				// makes them local, because drawing happens in this node's frame.
				Vector3 position = new Vector3(rocket.posX - getPositionX(),
						rocket.posY - getPositionY(), rocket.posZ - getPositionZ());
				switch (rocket.state) {
				case NEW:
					rocket.state = SpriteState.ACTIVE;
					SmokeEmitter newSmoke = new SmokeEmitter(position,
							EntityNode.raiseOffset, EntityNode.driftOffset, 0, 12f, 10f,
							2.0f, 0.02f);
					// Storing the emitter lets later ACTIVE frames move its origin; the
					// SpriteBatchNode child is what draws it.
					trailsByRocket.put(rocket, newSmoke);
					addChild(new SpriteBatchNode(newSmoke));
					break;

				case HIT:
				case TIMEOUT:
					addChild(new SpriteBatchNode(new SmokeEmitter(position,
							EntityNode.raiseOffset, EntityNode.driftOffset, 0.1f, 
							5f, 0.75f, 2.35f, 0.04f)));
					addChild(new SpriteBatchNode(new BurstEmitter((short) 5, position,  0.3f, 5)));
					addChild(new SpriteBatchNode(new BurstEmitter((short) 46, position,  0.1f, 2)));
					rocket.state = SpriteState.REMOVE;
					SmokeEmitter smoke = (SmokeEmitter) trailsByRocket.remove(rocket);
					// The trail's node stays a child; only its emission stops here.
					smoke.stopEmitting();
					break;

				case ACTIVE:
					((SmokeEmitter) trailsByRocket.get(rocket)).setOrigin(position);
					break;

				}
				GLHelper.pushMatrix();
				GLHelper.translate(position.getX(), position.getY(), position.getZ());
				GLHelper.rotateZ(360 * rocket.angle / MathUtil.TWO_PI);
				GLHelper.setColor(0.5f, 0.5f, 0.5f, 1.0f);
				CachedModelNode.getCachedModel(AlienModels.bootLeft, false).render();
				GLHelper.setColor(0.8f, 0.5f, 0.0f, 1.0f);
				// The flame sits 0.015 behind the rocket, using additive blending.
				GLHelper.translate(-0.015f, 0, 0);
				GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
				// The flame size is 0.025 plus 0.025 times a random factor; the second glyph is
				// 1.5 times larger, so a factor of 0.5 gives 0.0375 and then 0.05625.
				float flicker = 0.025f + (0.025f * MathUtil.nextRandom());
				GLHelper.scale(flicker, flicker, 1);
				SpriteBatchNode.getRenderer().drawGlyph((short) 46);
				GLHelper.scale(1.5f, 1.5f, 1);
				SpriteBatchNode.getRenderer().drawGlyph((short) 46);
				GLHelper.popMatrix();
			}
			break;
		}
	}
	
	@Override
	public final boolean update(float dt) {
		// Only the body turns; the cannonRing model keeps its orientation.
		body.setRotationZ(entity.getRotation());
		return super.update(dt);
	}

}
