/*
 * Drives the title screen through taps and dialog answers: the start phase, a new game with its
 * tutorial, loading the latest save or one picked from the contract and day lists, and leaving a
 * day or a night. Saves are made beforehand on an entity GameState, while this package's
 * unqualified GameState gives the phase constants.
 */
package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zenvinex.host.Host;

import org.junit.Test;

public class TitleTest extends GameTest {

	@Test
	public void startShowsTheTitleWithItsButtons() throws Exception {
		assertEquals(GameState.INTRO, phase());
		// Targets are matched with equals, so the casts to short matter. A Short never equals an
		// Integer of the same value, so host.target(0) below finds another target than
		// host.target((short) 0) would.
		assertNotNull(host.target((short) 17));
		assertNotNull(host.target((short) 15));
	}

	@Test
	public void newGameOpensTheFirstDayWithTheTutorial() throws Exception {
		newGame(false);
		assertEquals(1, model().getStage());
		assertEquals(1, model().getWave());
		assertEquals("DAY 1", ((AlienScreenHandler) Host.field(screen(), "currentState")).getTitle(model()));
		host.run(1.1);
		assertTrue(dialog().isActive());
		assertNotNull(host.target(R.string.opt_skip));
	}

	/** A save of contract 2, day 1, made by the game's own save code. */
	private com.zenvinex.aliens.entity.GameState saveContractTwo() throws Exception {
		com.zenvinex.aliens.entity.GameState saved = new com.zenvinex.aliens.entity.GameState();
		saved.startLevel(2);
		saved.saveGame(context());
		return saved;
	}

	@Test
	public void loadRecentOpensTheSavedDay() throws Exception {
		saveContractTwo();
		host.tap((short) 15);
		answer(R.string.opt_do_recent);
		host.run(2);
		assertEquals(GameState.GAME_DAY, phase());
		assertEquals(2, model().getStage());
		assertEquals(1, model().getWave());
	}

	@Test
	public void loadSelectedListsContractsAndDays() throws Exception {
		com.zenvinex.aliens.entity.GameState saved = saveContractTwo();
		// Saving again after spawnWave adds a second day to contract 2, which gives the day list
		// its two rows.
		saved.spawnWave();
		saved.saveGame(context());
		host.tap((short) 15);
		answer(R.string.opt_do_selected);
		host.run(2.5);
		// Target 0 is the list's Back row, which closes the list and brings back the title
		// buttons.
		host.tap(0);
		host.run(2.5);
		assertNotNull(host.target((short) 17));

		host.tap((short) 15);
		answer(R.string.opt_do_selected);
		host.run(2.5);
		// Back, contracts 1 and 2, and no row past the highest save once dragged to the end
		dragListToItsEnd();
		assertNotNull(host.target(2));
		assertNull(host.target(3));
		host.tap(2);
		host.run(2.5);
		// Back, days 1 and 2
		dragListToItsEnd();
		assertNotNull(host.target(2));
		assertNull(host.target(3));
		host.tap(2);
		host.run(2.5);
		assertEquals(GameState.GAME_DAY, phase());
		assertEquals(2, model().getStage());
		assertEquals(2, model().getWave());
	}

	/** Drags the shown list from right to left across its row. */
	private void dragListToItsEnd() throws Exception {
		// The drag runs along row 1's height, from x 600 to 300 in six 50 px steps with a frame
		// between each. A second of frames then lets the list settle before targets are read.
		float y = host.target(1).y;
		host.touch(MotionEvent.ACTION_DOWN, 600, y);
		for (int x = 550; x >= 300; x -= 50) {
			host.run(0.02);
			host.touch(MotionEvent.ACTION_MOVE, x, y);
		}
		host.touch(MotionEvent.ACTION_UP, 300, y);
		host.run(1);
	}

	@Test
	public void exitToMenuReturnsToTheTitle() throws Exception {
		newGame(true);
		host.tap((short) 80);
		answer(R.string.opt_cancel);
		assertEquals(GameState.GAME_DAY, phase());
		host.tap((short) 80);
		answer(R.string.opt_do_exit);
		assertEquals(GameState.INTRO, phase());
		assertNotNull(host.target((short) 17));
		// and from the night
		newGame(true);
		endDay();
		host.tap((short) 80);
		answer(R.string.opt_do_exit);
		assertEquals(GameState.INTRO, phase());
	}
}
