package com.zenvinex.aliens.board;

import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.LazerDefense;
import com.zenvinex.aliens.entity.MinigunDefense;
import com.zenvinex.aliens.entity.RadarDefense;
import com.zenvinex.aliens.entity.RocketDefense;
import com.zenvinex.aliens.entity.Wormhole;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.scene.node.CachedModelNode;
import com.zenvinex.scene.node.SceneNode;

import java.util.HashMap;

/**
 * Base for nodes that draw one game entity. A static map links each entity to its node so other
 * code can look the node up later.
 */
public abstract class EntityNode extends CachedModelNode {

	private static HashMap nodesByEntity;
	/**
	 * Shared z offsets for the particle emitters in subclasses: raise lifts by 2, sink lowers by
	 * 0.8, and drift moves slightly downward each step.
	 */
	public static Vector3 raiseOffset = new Vector3(0, 0, 2);
	public static Vector3 sinkOffset = new Vector3(0, 0, -0.8F);
	public static Vector3 driftOffset = new Vector3(0, 0, -0.01F);

	static {
		nodesByEntity = new HashMap();
	}

	public EntityNode() {
		super(null);
	}
	
	public abstract Entity getEntity();

	/**
	 * Creates the scene graph node that visually represents the supplied entity.
	 * The node is also cached, so that later requests can retrieve it
	 * (see {@link EntityNode#getNode(Entity)}). When resetting the game,
	 * call {@link #clearNodeCache()}. Unsupported entity types get no node.
	 */
	public static SceneNode createNode(Entity entity) {
		EntityNode node;
		switch (entity.getType()) {
		case WORMHOLE:
			node = new WormholeNode((Wormhole) entity);
			break;
		case DEFENSE_BOLTER:
			node = new BolterNode((MinigunDefense) entity);
			break;
		case DEFENSE_LAZER:
			node = new LazerNode((LazerDefense) entity);
			break;
		case DEFENSE_ROCKET:
			node = new RocketNode((RocketDefense) entity);
			break;
		case DEFENSE_RADAR:
			node = new RadarNode((RadarDefense) entity);
			break;
		default:
			node = null;
		}
		// The entity is stored even when no node was built, so getNode then returns null for it.
		nodesByEntity.put(entity, node);
		return node;
	}

	/**
	 * Returns the cached scene graph node corresponding to the supplied entity.
	 */
	public static EntityNode getNode(Entity entity) {
		return (EntityNode) nodesByEntity.get(entity);
	}
	
	/**
	 * Call this on game reset. The map is static, so it keeps every old entity and node reachable
	 * until cleared.
	 */
	public static void clearNodeCache() {
		nodesByEntity.clear();
	}
	
	@Override
	public boolean update(float dt) {
		// A dead entity returns false at once, so the superclass update and its children no longer
		// run.
		if (getEntity().isDead()) {
			return false;
		}

		return super.update(dt);
	}
}
