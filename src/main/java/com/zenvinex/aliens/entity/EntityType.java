/*
 * Entity kinds; saves store their ordinals, so order matters.
 */
package com.zenvinex.aliens.entity;

public enum EntityType
{
	DEFENSE_BOLTER,
	DEFENSE_LAZER,
	ALIEN,
	DEFENSE_ROCKET,
	DEFENSE_RADAR,
	WORMHOLE,	
}
