package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.path.Arc;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.host.Host;

import org.junit.Test;

import java.util.Arrays;

public class DayTest extends GameTest {

	private BoardRenderer board() throws Exception {
		return (BoardRenderer) Host.field(screen(), "board");
	}

	private Defense defenseAt(int x, int y) throws Exception {
		return (Defense) model().findEntityAt(x, y);
	}

	@Test
	public void wallsAndDoors() throws Exception {
		newGame(true);
		com.zenvinex.aliens.entity.GameState model = model();
		tapCell(2, -2);
		assertEquals(model.getBoard().getNode(2, -2), board().getSelectedRoom());
		// the corner four cells away is lit, the node's neighbour is not
		assertTrue(board().isVisible(-4, 0));
		assertFalse(board().isVisible(-1, 0));

		// a door to the other corner costs its length in gold and a door piece
		tapCell(-2, -2);
		choose(66);
		assertEquals(4, model.getBoard().getWalls().size());
		assertEquals(31, model.getGold());
		assertEquals(1, model.getDoors());
		// a wall on from the new node
		assertEquals(model.getBoard().getNode(-2, -2), board().getSelectedRoom());
		Arc farCorner = model.getBoard().getNode(2, 2).getArc(0);
		int outline = farCorner.getPoints().length;
		tapCell(-2, -4);
		choose(67);
		assertEquals(5, model.getBoard().getWalls().size());
		assertEquals(29, model.getGold());
		// the corner it does not touch keeps its outline as it was
		assertEquals(outline, farCorner.getPoints().length);
		// the door is reinforced: it stands more than the wall
		assertTrue(model.getBoard().wallAt(0, -2).getHealth() > model.getBoard().wallAt(-2, -3).getHealth());
		// tapping the selected node again deselects it
		tapCell(-2, -4);
		assertNull(board().getSelectedRoom());

		// removing the wall refunds its gold
		tapCell(-2, -3);
		choose(87);
		assertEquals(4, model.getBoard().getWalls().size());
		assertEquals(31, model.getGold());

		// the door opens and closes
		Wall door = model.getBoard().wallAt(0, -2);
		tapCell(0, -2);
		choose(66);
		assertTrue(door.isOpen());
		tapCell(0, -2);
		choose(66);
		assertFalse(door.isOpen());

		// a destroyed wall is repaired for credits
		Wall wall = model.getBoard().wallAt(2, 0);
		wall.setHealth(0);
		assertTrue(wall.isDestroyed());
		tapCell(2, 0);
		choose(9);
		assertFalse(wall.isDestroyed());
		assertEquals(1000 - 4 * 8, model.getCredits());
	}

	@Test
	public void theLastWallStays() throws Exception {
		newGame(true);
		com.zenvinex.aliens.entity.GameState model = model();
		tapCell(2, 1);
		choose(87);
		tapCell(0, 2);
		choose(87);
		assertEquals(1, model.getBoard().getWalls().size());
		tapCell(-2, 0);
		assertNull(host.target((short) 87));
	}

	@Test
	public void turrets() throws Exception {
		newGame(true);
		com.zenvinex.aliens.entity.GameState model = model();
		// the build menu on an empty cell; the minigun design is owned from the start
		tapCell(1, 0);
		choose(14);
		answer(R.string.opt_purchase_defense);
		Defense minigun = defenseAt(1, 0);
		assertNotNull(minigun);
		assertEquals(1000 - (int) minigun.getCost(), model.getCredits());

		// a taken cell offers the turret's menu, not the build menu
		tapCell(1, 0);
		assertNotNull(host.target((short) 44));
		assertNull(host.target((short) 14));
		int credits = model.getCredits();

		// the two designs to come
		tapCell(0, 1);
		choose(7);
		host.run(1.1);
		assertEquals(R.array.i_coming_soon, Host.field(dialog(), "messageId"));
		answer(R.string.opt_ok);

		// upgrade, downgrade and sell
		tapCell(1, 0);
		choose(86);
		answer(R.string.opt_upgrade_defense);
		assertEquals(1, minigun.getLevel());
		assertEquals(credits - (int) minigun.getLastStepCost(), model.getCredits());
		tapCell(1, 0);
		choose(11);
		answer(R.string.opt_downgrade_defense);
		assertEquals(0, minigun.getLevel());
		assertEquals(credits, model.getCredits());
		tapCell(1, 0);
		choose(44);
		answer(R.string.opt_sell_defense);
		assertNull(defenseAt(1, 0));
		assertEquals(credits + (int) minigun.getCost(), model.getCredits());
	}

	@Test
	public void notEnoughCreditsForAThirdMinigun() throws Exception {
		newGame(true);
		for (int x : new int[] { 1, -1, 0 }) {
			tapCell(x, 1);
			choose(14);
			answer(R.string.opt_purchase_defense);
		}
		assertNull(model().findEntityAt(0, 1));
		assertEquals(R.array.i_not_enough_credits, Host.field(dialog(), "messageId"));
	}

	@Test
	public void endOfDayNeedsEnclosuresThenSavesAndStartsTheNight() throws Exception {
		newGame(true);
		host.tap((short) 74);
		host.run(1.1);
		assertEquals(R.array.i_missing_enclosures, Host.field(dialog(), "messageId"));
		answer(R.string.opt_ok);

		tapCell(2, -2);
		tapCell(-2, -2);
		choose(66);
		host.tap((short) 74);
		answer(R.string.opt_do_end_day);
		host.run(0.5);
		assertEquals(GameState.GAME_NIGHT, phase());
		assertTrue(Arrays.asList(host.activity.fileList()).containsAll(Arrays.asList("SAVEGAME_1_1", "RECENT")));
	}
}
