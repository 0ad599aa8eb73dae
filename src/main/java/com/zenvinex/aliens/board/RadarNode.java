/*
 * Shows a radar defense as a finSide base with a wingRight sweep arm. The arm spins at a steady
 * rate that is independent of the entity's rotation.
 */
package com.zenvinex.aliens.board;

import com.zenvinex.aliens.AlienModels;
import com.zenvinex.aliens.Palette;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.RadarDefense;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SceneNode;

public final class RadarNode extends DefenseNode {
	private RadarDefense entity;
	private CachedModelNode sweepArm;
	private float sweepAngle;
	
	public RadarNode(RadarDefense entity) {
		this.entity = entity;
		// supplied entity should be instance of RadarDefense
		SceneNode base = new CachedModelNode(AlienModels.finSide);
		sweepArm = new CachedModelNode(AlienModels.wingRight);
		base.addChild(sweepArm);
		addChild(base);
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
	public final boolean update(float dt) {
		// simple effect continuously rotating sweep arm
		sweepAngle += MathUtil.PI * dt;
		sweepArm.setRotationZ(sweepAngle);
		// EntityNode.update returns false once the entity is dead.
		return super.update(dt);
	}

}
