/*
 * Follows the tutorial through its hint dialogs, reading its private state after each tap to check
 * which step it waits in. It also checks that starting a game with skip finishes the tutorial at
 * once.
 */
package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvinex.host.Host;

import org.junit.Test;

public class TutorialTest extends GameTest {

	private Object step() throws Exception {
		return Host.field(Host.field(screen(), "tutorial"), "state");
	}

	private void expectMessage(int message) throws Exception {
		host.run(1.1);
		// The values are compared as Objects, so the dialog's messageId must hold an Integer equal
		// to the expected array id.
		assertEquals(message, Host.field(dialog(), "messageId"));
		answer(R.string.opt_ok);
	}

	@Test
	public void hintsFollowThePlayer() throws Exception {
		newGame(false);
		for (int message : new int[] { R.array.i_hint_start0, R.array.i_hint_start1, R.array.i_hint_start2,
				R.array.i_hint_start3, R.array.i_hint_start4, R.array.i_hint_create_door }) {
			expectMessage(message);
		}
		assertEquals(TutorialState.SELECT_FIRST_PT, step());
		assertEquals(R.array.hint_select_pt, Host.field(Host.field(screen(), "tutorial"), "hintTextId"));
		// the top right corner, then a door to the top left one
		tapCell(2, -2);
		assertEquals(TutorialState.WAIT_FOR_DOOR, step());
		tapCell(-2, -2);
		choose(66);
		expectMessage(R.array.i_hint_door_created);
		expectMessage(R.array.i_hint_create_walls);
		host.run(0.2);
		assertEquals(TutorialState.WAIT_FOR_WALL, step());
		tapCell(-2, -4);
		choose(67);
		assertEquals(TutorialState.DESELECT, step());
		// Tapping the same cell again after the wall is chosen is what moves the tutorial past
		// DESELECT.
		tapCell(-2, -4);
		expectMessage(R.array.i_hint_wall_created);
		expectMessage(R.array.i_hint_create_defense);
		assertEquals(TutorialState.WAIT_FOR_DEFENSE, step());
	}

	@Test
	public void skipEndsIt() throws Exception {
		newGame(true);
		host.run(2);
		assertEquals(TutorialState.FINISHED, step());
		assertFalse(dialog().isShowing());
	}
}
