/*
 * Level and wave that listSaves parses from a SAVEGAME_ file name.
 */
package com.zenvinex.aliens.entity;

public final class SaveSlot
{
	public int level;
	public int wave;
}
