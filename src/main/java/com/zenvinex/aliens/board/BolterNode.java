/*
 * Shows a multi-barrel gun turret and draws its shots. The constructor builds a body of one, two
 * or four pod-and-nozzle parts by entity level and places the node once at the entity position;
 * update turns only that body to the entity rotation. In the transparent pass, render moves each
 * new bullet to a muzzle chosen by shotCounter and draws a flash there, and draws trace lines for
 * older bullets, adding spark children on hits.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.AlienModels;
import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.MinigunDefense;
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
import com.zenvinex.render.SceneRenderer;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SceneNode;
import com.zenvinex.scene.node.SpriteBatchNode;

import javax.microedition.khronos.opengles.GL10;

public final class BolterNode extends DefenseNode {
	private MinigunDefense entity;
	private SceneNode body;
	/**
	 * Barrel geometry shared by the part layout and the barrelOffsets table. These fields must
	 * stay declared above barrelOffsets, because static fields initialise in order and a later one
	 * would still read as zero.
	 */
	private static float barrelX = 0.55F;
	private static float barrelZ = 0.4F;
	private static float barrelSpacing = 0.1F;
	private static float barrelRise = 0.2F;
	/**
	 * Counts new shots over the node's life; render takes it modulo 4 to cycle through the four
	 * muzzles of the current level.
	 */
	private int shotCounter;

	/**
	 * Muzzle offsets indexed by [level][shotCounter % 4]. Level 0 fires from one point, level 1
	 * alternates between the two sides, and level 2 uses two lower muzzles, then two raised by
	 * barrelRise. For example, level 2 with shotCounter 6 picks index 2, which is (0.55, 0.1,
	 * 0.6).
	 */
	private static Vector3[][] barrelOffsets = { { new Vector3(barrelX, 0, barrelZ), new Vector3(barrelX, 0, barrelZ),
			new Vector3(barrelX, 0, barrelZ), new Vector3(barrelX, 0, barrelZ) },
			{ new Vector3(barrelX, barrelSpacing, barrelZ), new Vector3(barrelX, -barrelSpacing, barrelZ),
			new Vector3(barrelX, barrelSpacing, barrelZ), new Vector3(barrelX, -barrelSpacing, barrelZ) },
			{ new Vector3(barrelX, barrelSpacing, barrelZ), new Vector3(barrelX, -barrelSpacing, barrelZ),
			new Vector3(barrelX, barrelSpacing, barrelZ + barrelRise), new Vector3(barrelX, -barrelSpacing, barrelZ + barrelRise) } };

	public BolterNode(MinigunDefense entity) {
		this.entity = entity;
		// supplied entity should be instance of MinigunDefense
		model = AlienModels.weaponCluster;
		body = new SceneNode();
		// Levels other than 0, 1 and 2 match no case and leave the body empty.
		switch (entity.getLevel()) {
		case 0:
			body.addChild(createPart());
			break;
		case 1:
			SceneNode left = createPart();
			SceneNode right = createPart();
			body.addChild(left);
			body.addChild(right);
			left.translate(-barrelSpacing, 0, 0);
			right.translate(barrelSpacing, 0, 0);
			break;
		case 2:
			SceneNode lowerLeft = createPart();
			SceneNode lowerRight = createPart();
			SceneNode upperLeft = createPart();
			SceneNode upperRight = createPart();
			body.addChild(lowerLeft);
			body.addChild(lowerRight);
			body.addChild(upperLeft);
			body.addChild(upperRight);
			lowerLeft.translate(-barrelSpacing, 0, 0);
			lowerRight.translate(barrelSpacing, 0, 0);
			upperLeft.translate(-barrelSpacing, 0, barrelRise);
			upperRight.translate(barrelSpacing, 0, barrelRise);
			break;
		}
		addChild(body);
		setPassMask(8, true);
		setPrimaryColor(Palette.BLACK_BROWN, true);
		setSecondaryColor(Palette.OCHRE, true);
		translate(entity.getPosX(), entity.getPosY(), 0);
	}

	private static SceneNode createPart() {
		CachedModelNode pod = new CachedModelNode(AlienModels.sensorPod);
		CachedModelNode nozzle = new CachedModelNode(AlienModels.nozzle);
		pod.addChild(nozzle);
		return pod;
	}

	@Override
	public final Entity getEntity() {
		return this.entity;
	}

	@Override
	public final void render(RenderPass pass, ResourceCache resourceCache, Matrix4 cumulativeMatrix) {
		super.render(pass, resourceCache, cumulativeMatrix);
		switch (pass) {
		case PASS_Transparent:
			GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);
			for (Sprite bullet : entity.getProjectiles()) {
				if (bullet.state == SpriteState.NEW) {
					Vector3 barrelOffset = barrelOffsets[entity.getLevel()][shotCounter % 4];
					Vector3 offsetPos = new Vector3(barrelOffset);
					// The barrel offset is turned to the bullet's heading plus HEADING_OFFSET and
					// added to its position, so the shot starts at the muzzle, z included.
					offsetPos.rotate(bullet.angle + SceneRenderer.HEADING_OFFSET);
					bullet.posX += offsetPos.getX();
					bullet.posY += offsetPos.getY();
					bullet.posZ += offsetPos.getZ();
					shotCounter++;
					GLHelper.setColor(0.85f, 0.5f, 0.0f, 1.0f);
					GLHelper.pushMatrix();
					// Radians become degrees for rotateZ, so a sum of PI/2 gives 90. The flash is
					// then translated by the same barrel offset the bullet was moved by, so both
					// start at the same muzzle.
					GLHelper.rotateZ(360 * (entity.getRotation() + SceneRenderer.HEADING_OFFSET) / MathUtil.TWO_PI);
					GLHelper.translate(barrelOffset.getX(), barrelOffset.getY(), barrelOffset.getZ());
					GLHelper.rotateZ(90f * (float) Math.random());
					GLHelper.scale(.035f, .03f, 1);
					SpriteBatchNode.getRenderer().drawGlyph((short) 57);
					GLHelper.popMatrix();
					// Marking the bullet ACTIVE means its muzzle offset is added only once.
					bullet.state = SpriteState.ACTIVE;
					// a new shot ends drawing of the projectiles for this frame
					break;
				} else {
					// Bullet coordinates are in board space; subtracting the node position gives
					// the local frame used both for drawing and for the spark emitter.
					Vector3 position = new Vector3(bullet.posX - getPositionX(), bullet.posY - getPositionY(), bullet.posZ
							- getPositionZ());
					// HIT falls through to TIMEOUT, so a hit spawns sparks and is also marked
					// REMOVE, while ACTIVE bullets match neither case and are only drawn. A bullet
					// marked here is still drawn in this frame.
					switch (bullet.state) {
					case HIT:
						addChild(new SpriteBatchNode(new SparkEmitter((short) 57, position, driftOffset, 2, 0.0035f)));
					case TIMEOUT:
						bullet.state = SpriteState.REMOVE;
						break;
					}
					GLHelper.pushMatrix();
					GLHelper.translate(position.getX(), position.getY(), position.getZ());
					GLHelper.rotateZ(360 * bullet.angle / MathUtil.TWO_PI);
					Shape.TRACE_LINE.draw();
					GLHelper.popMatrix();
				}
			}
			break;
		}
	}

	@Override
	public final boolean update(float dt) {
		// Only the body turns, so the weaponCluster model of this node keeps its orientation.
		body.setRotationZ(entity.getRotation());
		return super.update(dt);
	}

}
