package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.PointF;

import com.zenvinex.android.GameContext;
import com.zenvinex.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on the host for each test and plays it with touches, as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected Host host;

	@Before
	public void startGame() throws Exception {
		host = new Host();
		host.runUntilGameView(30);
		host.run(0.3);
	}

	protected GameScreen2 game() throws Exception {
		return (GameScreen2) host.game();
	}

	protected GameState phase() throws Exception {
		return (GameState) Host.field(game(), "state");
	}

	protected com.zenvinex.aliens.entity.GameState model() throws Exception {
		return (com.zenvinex.aliens.entity.GameState) Host.field(game(), "model");
	}

	protected GameScreen screen() throws Exception {
		return (GameScreen) Host.field(game(), "game");
	}

	protected GameContext context() throws Exception {
		return host.context();
	}

	/** The message box of the day and night screens. */
	protected MessageBox dialog() throws Exception {
		return (MessageBox) Host.field(screen(), "messageBox");
	}

	/** New game from the title, through the fade into the day; the tutorial is skipped. */
	protected void newGame(boolean skipTutorial) throws Exception {
		host.tap((short) 17);
		host.run(2.5);
		assertEquals(GameState.GAME_DAY, phase());
		if (skipTutorial) {
			answer(R.string.opt_skip);
		}
	}

	/** Ends the day as its dialog's answer does, enclosed or not. */
	protected void endDay() throws Exception {
		host.run(1.1);
		AlienScreenHandler day = (AlienScreenHandler) Host.field(screen(), "dayState");
		day.onCommand(context(), R.string.opt_do_end_day, model(), (com.zenvinex.render.SceneRenderer) Host.field(screen(), "renderer"), dialog());
		host.run(0.2);
		assertEquals(GameState.GAME_NIGHT, phase());
	}

	/** Waits for the dialog's label and taps it. */
	protected void answer(int label) throws Exception {
		host.run(1.1);
		assertNotNull("label " + label + " not shown", host.target(label));
		host.tap(label);
		host.run(1.1);
	}

	protected void tapCell(float x, float y) throws Exception {
		PointF at = host.cell(x, y);
		host.tap(at.x, at.y);
		host.run(0.6);
	}

	/** Taps a menu button of the board (a sprite number), once it is shown. */
	protected void choose(int sprite) throws Exception {
		assertNotNull("button " + sprite + " not shown", host.target((short) sprite));
		host.tap((short) sprite);
		host.run(0.3);
	}
}
