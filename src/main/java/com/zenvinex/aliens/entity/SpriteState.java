/*
 * Lifecycle states for a sprite, from newly created through removal.
 */
package com.zenvinex.aliens.entity;

public enum SpriteState {
	NEW, ACTIVE, TIMEOUT, HIT, REMOVE
}
