package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenvinex.aliens.entity.Alien;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.host.Host;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NightTest extends GameTest {

	private NightScreen night() throws Exception {
		return (NightScreen) Host.field(screen(), "nightState");
	}

	private Map<Alien, ?> aliens() throws Exception {
		return (Map<Alien, ?>) Host.field(night(), "aliens");
	}

	private int kills() throws Exception {
		return Integer.parseInt(night().getCounters(model())[0]);
	}

	/** Runs the night until the condition holds, or fails after 40 s. */
	private void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			host.run(0.1);
		}
		assertTrue(condition.call());
	}

	@Test
	public void aliensComeTurretsShootWallsBlockAndTapsRepair() throws Exception {
		newGame(true);
		tapCell(2, -2);
		tapCell(-2, -2);
		choose(66);
		tapCell(2, -2);
		tapCell(3, 0);
		choose(14);
		answer(R.string.opt_purchase_defense);
		host.tap((short) 74);
		answer(R.string.opt_do_end_day);
		// the clock counts the 65 s night down as MM:SS:hh
		assertTrue(night().getTitle(model()).matches("01:0[0-5]:\\d\\d"));

		// aliens come in at the board's edges and the worker gives them paths
		runUntil(() -> !aliens().isEmpty());
		Alien first = aliens().keySet().iterator().next();
		assertTrue(Math.abs(first.getPosX()) == 6 || Math.abs(first.getPosY()) == 6 || first.getPosX() == 5 || first.getPosY() == 5);
		runUntil(() -> first.getPath() != null);

		// the door holds them and is worn down, and the minigun kills for a bounty
		Wall door = model().getBoard().wallAt(0, -2);
		runUntil(() -> door.isDestroyed() && kills() > 0);
		assertTrue(model().getCredits() > 600 - 50 * Integer.parseInt(night().getCounters(model())[1]));

		// a tap repairs the door, another opens it; the night records what the repair took from
		// the credits, as bounties and tolls keep moving them meanwhile
		float repairCost = (Float) Host.field(night(), "repairCost");
		tapCell(0, -2);
		assertFalse(door.isDestroyed());
		assertEquals(4 * 8, (Float) Host.field(night(), "repairCost") - repairCost, 0);
		tapCell(0, -2);
		assertTrue(door.isOpen());

		// at the end of the night the aliens left escape, and their nodes fade before they go
		runUntil(() -> !aliens().isEmpty());
		Map<Alien, ?> left = new HashMap<>(aliens());
		setTimeLeft(0.05f);
		host.run(0.3);
		List<?> shown = (List<?>) Host.field(Host.field(Host.field(screen(), "renderer"), "sceneRoot"), "children");
		assertTrue(left.entrySet().stream().anyMatch(alien -> alien.getKey().hasEscaped() && shown.contains(alien.getValue())));
	}

	@Test
	public void theNightEndsIntoTheNextDay() throws Exception {
		newGame(true);
		endDay();
		setTimeLeft(0.5f);
		host.run(1.5);
		assertEquals(R.array.i_end_of_night, Host.field(dialog(), "messageId"));
		answer(R.string.opt_do_end_night);
		assertEquals(GameState.GAME_DAY, phase());
		assertEquals(2, model().getWave());
		int wormholes = 0;
		for (Object hole : model().getWormholes()) {
			wormholes++;
		}
		assertEquals(2, wormholes);
		assertTrue(Arrays.asList(host.activity.fileList()).contains("SAVEGAME_1_2"));
	}

	private void setTimeLeft(float seconds) throws Exception {
		java.lang.reflect.Field timeLeft = NightScreen.class.getDeclaredField("timeLeft");
		timeLeft.setAccessible(true);
		timeLeft.set(night(), seconds);
	}

	@Test
	public void theLastDayCompletesTheContract() throws Exception {
		newGame(true);
		for (int wave = 1; wave < model().getWaveCount() - 1; wave++) {
			model().spawnWave();
		}
		endDay();
		setTimeLeft(0.5f);
		host.run(1.5);
		assertEquals(R.array.i_contract_complete, Host.field(dialog(), "messageId"));
		assertEquals("income: $500", ((String[]) Host.field(dialog(), "lines"))[1]);
		answer(R.string.opt_ok);
		assertEquals(GameState.GAME_DAY, phase());
		assertEquals(2, model().getStage());
		assertEquals(1, model().getWave());
	}

	@Test
	public void escapesCostTollsUntilBankrupt() throws Exception {
		newGame(true);
		// a contract nearly spent: one escape's toll is more than is left
		java.lang.reflect.Field credits = com.zenvinex.aliens.entity.GameState.class.getDeclaredField("credits");
		credits.setAccessible(true);
		credits.set(model(), 10f);
		endDay();
		runUntil(() -> model().getCredits() < 0);
		host.run(1.1);
		assertEquals(R.array.i_bankrupt, Host.field(dialog(), "messageId"));
		answer(R.string.opt_do_exit);
		assertEquals(GameState.INTRO, phase());
		assertNotNull(host.target((short) 17));
	}
}
