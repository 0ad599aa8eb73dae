/*
 * runs the daytime build phase over two taps and a dialog: a board tap (null item) stores the
 * tapped cell in the particle emitter and spawns a menu of short codes, and the next tap carries
 * the chosen code as a Short. Some codes act at once, others open a dialog whose answer reaches
 * onCommand. The selected room and wall live in the board renderer, and the defense or design
 * under discussion lives in this object's fields, so each step reads what the earlier one left
 * behind. update only ticks defenses and returns phase, which onEnter and onCommand set.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.aliens.board.EntityNode;
import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.GameState;
import com.zenvinex.aliens.entity.LazerDefense;
import com.zenvinex.aliens.entity.MinigunDefense;
import com.zenvinex.aliens.entity.RocketDefense;
import com.zenvinex.aliens.entity.Wormhole;
import com.zenvinex.aliens.path.Mesh;
import com.zenvinex.aliens.path.Node;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.android.billing.Inventory;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.render.SceneRenderer;
import com.zenvinex.log.GameLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * day screen: turns board taps into option menus, menu choices into dialogs, and dialog answers
 * into game changes; update reports the next phase
 */
public final class ContractScreen implements AlienScreenHandler {
	/**
	 * returned by every update call; onEnter sets GAME_DAY, ending the day sets GAME_NIGHT,
	 * exiting sets INTRO
	 */
	private com.zenvinex.aliens.GameState phase;
	/**
	 * pendingDesignKey and pendingDefense hold the subject of an open dialog until onCommand gets
	 * the answer
	 */
	private String pendingDesignKey;
	/**
	 * the defense whose menu a tap last opened; cases 44, 86 and 11 and the sell, upgrade and
	 * downgrade answers in onCommand all act on it, and a sell sets it back to null
	 */
	private Defense selectedDefense;
	private Defense pendingDefense;

	@Override
	public final com.zenvinex.aliens.GameState update(GameContext context, GameState state, SceneRenderer renderer, MessageBox messages) {
		// each defense is advanced by the frame's elapsed seconds, with null as its second
		// argument, before the phase is returned
		float delta = context.elapsedSeconds();
		Iterator<Defense> defenses = state.getDefensesIterable().iterator();
		while (defenses.hasNext()) {
			Defense defender = defenses.next();
			defender.update(delta, null);
		}

		return phase;
	}

	@Override
	public final String getTitle(GameState state) {
		return "DAY " + state.getWave();
	}

	@Override
	public final String[] getCounters(GameState state) {
		// two strings, gold with an m suffix and doors with pcs, e.g. 120m and 3pcs;
		// getCounterIcons also returns two entries
		return new String[] {state.getGold() + "m" , state.getDoors() + "pcs" };
	}

	@Override
	public final boolean showsEndOfDay() {
		return true;
	}

	@Override
	public final void onTap(GameContext context, float x, float y, Object item, ParticleEmitter emitter, GameState state, SceneRenderer renderer, BoardRenderer board, MessageBox messages) {
		// a null item is a tap on the board itself; a Short item is a code picked from the menu
		// that the previous board tap spawned
		if (item == null) {
			// project the touch ray onto the ground plane to get the board cell
			final Vector3 start = new Vector3();
			final Vector3 direction = new Vector3();
			// screenRay fills start and direction for the tapped pixel
			renderer.screenRay(x, y, start, direction);
			// ray parameter where z reaches 0: start.z 10 with direction.z -2 gives dist 5
			float dist = -start.z / direction.z;
			// rounding picks the nearest cell, e.g. a ground hit at 2.6, 1.4 lands on cell 3, 1
			int boardX = (int)MathUtil.round(start.posX + direction.posX * dist);
			int boardY = (int)MathUtil.round(start.posY + direction.posY * dist);

			// the tapped cell is kept in the emitter; later purchase and cursor choices
			// read their cell from there
			emitter.getCell().set2D(boardX, boardY);
			// each board tap drops the wall selection, so wall codes from an earlier menu no
			// longer act on that wall
			board.clearSelectedWall();

			// after this scan, selected is the room node on the tapped cell or null, because every
			// miss resets it
			Iterator<Node> nodes = state.getBoard().getNodes().iterator();
			Node previous = board.getSelectedRoom();
			Node selected = null;
			while (nodes.hasNext()) {
				selected = nodes.next();
				if (selected.getX() == boardX && selected.getY() == boardY) {
					// tapping the already selected room deselects it and closes the menu
					if (selected == board.getSelectedRoom()) {
						board.clearSelectedRoom();
						emitter.stopAll();
						return;
					}

					// with no room selected before, the tapped room is selected at once; with one
					// already selected, the choice falls to the previous != null block below
					if (previous == null) {
						this.applySelectedRoom(state, board, selected);
					}

					break;
				}

				selected = null;
			}

			emitter.emitAt(x, y);

			// only a cell with no room on it is checked, first for a wall and then for a defense,
			// and each hit returns after spawning its own menu
			if (selected == null) {

				Wall wall = state.getBoard().wallAt(boardX, boardY);
				if (wall != null) {

					ArrayList<Short> list = new ArrayList<Short>();
					// destroyed wall: only 9 (repairWall); intact wall: 87 (removal) unless it is
					// the last wall, 66 (opens or closes it) only if reinforced
					if (wall.isDestroyed()) {
						list.add((short) 9);
					}
					else {
						if (state.getBoard().getWalls().size() > 1) {
							list.add((short) 87);
						}

						if (wall.isReinforced()) {
							list.add((short) 66);
						}
					}

					emitter.spawnAll(list);
					// the wall is held as the selected wall; cases 9, 66 and 87 act on it
					board.setSelectedWall(wall);
					return;
				}

				// positions are truncated, so a defense at 2.7, 1.2 answers a tap on cell 2, 1; an
				// entity that is not a Defense ends the tap with no menu
				Iterator<Entity> entities = state.getDefenses().iterator();
				while (entities.hasNext()) {
					Entity entity = entities.next();
					if (boardX == (int)entity.getPosX() && boardY == (int)entity.getPosY()) {

						ArrayList<Short> list = new ArrayList<Short>();
						if (entity instanceof Defense) {
							// kept for the sell, upgrade and downgrade answers that arrive later
							// in onCommand
							this.selectedDefense = (Defense)entity;
							// 44 (sell) is always offered, 86 (upgrade) only when canUpgrade
							// holds, and 11 (downgrade) only above level 0
							list.add((short) 44);

							if (this.selectedDefense.canUpgrade()) {
								list.add((short) 86);
							}

							if (this.selectedDefense.getLevel() > 0) {
								list.add((short) 11);
							}

							emitter.spawnAll(list);
						}

						return;
					}
				}
			}

			// a room was already selected: if isVisibleFromSelected accepts the tapped cell, 67
			// and 66 are offered, and both go through applyCursorAction; any other cell moves the
			// selection to the tapped room, or clears it when selected is null
			if (previous != null) {
				if (board.isVisibleFromSelected((int)emitter.getCell().posX, (int)emitter.getCell().posY)) {
					emitter.spawnShorts(new short[]{ 67, 66 });
				}
				else {
					this.applySelectedRoom(state, board, selected);
				}
			}

			// with no room selected the purchase menu appears: 4, 16 and 14 start a defense
			// purchase on the tapped cell, while 2 and 7 only show the coming-soon message
			if (board.getSelectedRoom() == null) {
				emitter.spawnShorts(new short[]{ 7, 16, 4, 14, 2 });
			}

			return;
		}
		else if (item instanceof Short) {

			// the spawned menu is closed before any code is handled
			emitter.stopAll();

			switch ((Short)item) {
			case 4:
				context.getSound().play(R.raw.confirm);
				// new defenses start at level 0 on the cell stored by the board tap, and
				// confirmPurchase picks the dialog that follows
				this.confirmPurchase(messages, state, new LazerDefense((int)emitter.getCell().getX(), (int)emitter.getCell().getY(), 0));
				break;

			case 14:
				context.getSound().play(R.raw.confirm);
				this.confirmPurchase(messages, state, new MinigunDefense((int)emitter.getCell().posX, (int)emitter.getCell().getY(), 0));
				break;

			case 16:
				context.getSound().play(R.raw.confirm);
				this.confirmPurchase(messages, state, new RocketDefense((int)emitter.getCell().posX, (int)emitter.getCell().getY(), 0));
				break;

			case 9:
				// 9 is spawned only for a destroyed wall; if repairWall returns false, the
				// not-enough-credits message is shown
				if (board.getSelectedWall() != null) {
					if (state.repairWall(board.getSelectedWall())) {
						context.getSound().play(R.raw.repair);
					}
					else {
						messages.show(SpriteTable.charToFrame['!'], R.array.i_not_enough_credits, new int[]{R.string.opt_ok});
					}
				}
				break;

			case 44:
				// the dialog only asks; the sale itself happens in onCommand when opt_sell_defense
				// comes back, against selectedDefense as it is at that point
				if (this.selectedDefense != null) {
					Defense target = this.selectedDefense;
					messages.showWithArgs(SpriteTable.charToFrame['!'], R.array.q_sell_defense, 
						new String[] { target.getDisplayName(), Integer.toString((int)target.getTotalCost()) },
						new int[]{ R.string.opt_sell_defense, R.string.opt_cancel });
				}
				break;

			case 66:

				context.getSound().play(R.raw.door);
				// with a wall selected 66 opens or closes it, otherwise it places at the cursor
				if (board.getSelectedWall() != null) {
					board.getSelectedWall().setOpen(!board.getSelectedWall().isOpen());
				}
				else {
					this.applyCursorAction(state, board, emitter, 2561);
				}

				break;

			case 67:

				context.getSound().play(R.raw.forcefield_up);
				// without a selected wall, 66 and 67 differ only in the flags handed to addWall,
				// 2561 and 256
				this.applyCursorAction(state, board, emitter, 256);
				break;

			case 87:

				context.getSound().play(R.raw.forcefield);
				if (board.getSelectedWall() != null) {
					// removing a wall also clears both the room and the wall selection
					state.removeWall(board.getSelectedWall());
					board.clearSelectedRoom();
					board.clearSelectedWall();
				}

				break;

			case 86:

				context.getSound().play(R.raw.confirm);
				// the upgrade dialog shows getNextStepCost, while case 11 below shows
				// getLastStepCost for the downgrade
				Defense defense = this.selectedDefense;
				messages.showWithArgs(SpriteTable.charToFrame['!'], R.array.q_upgrade_defense, 
					new String[] { defense.getDisplayName(), Integer.toString((int)defense.getNextStepCost()) },
					new int[]{ R.string.opt_upgrade_defense, R.string.opt_cancel });
				break;

			case 11:

				context.getSound().play(R.raw.confirm);
				defense = this.selectedDefense;
				messages.showWithArgs(SpriteTable.charToFrame['!'], R.array.q_downgrade_defense, 
					new String[] { defense.getDisplayName(), Integer.toString((int)defense.getLastStepCost()) },
					new int[]{ R.string.opt_downgrade_defense, R.string.opt_cancel });
				break;

			case 2:
				context.getSound().play(R.raw.confirm);
				messages.show(SpriteTable.charToFrame['!'], R.array.i_coming_soon, new int[]{R.string.opt_ok});
				break;

			case 7:
				context.getSound().play(R.raw.confirm);
				messages.show(SpriteTable.charToFrame['!'], R.array.i_coming_soon, new int[]{R.string.opt_ok});
				break;

			case 74:

				context.getSound().play(R.raw.confirm);
				board.clearSelectedWall();
				board.clearSelectedRoom();

				// the day may only end when no wormhole has a path to the origin
				CollisionGrid grid = new CollisionGrid(state.getBoard(), state.getDefenses());
				// ForceFieldPathCost is sized to the grid's span from origin to max and reads this
				// same grid for its cell costs
				grid.setPathFinder(new ForceFieldPathCost(this, grid.getMaxX() - grid.getOriginX(), grid.getMaxY() - grid.getOriginY(), grid));

				// one wormhole with a path to the origin is enough to refuse; with no wormholes at
				// all, enclosed stays true and the day may end
				boolean enclosed = true;
				Iterator<Wormhole> wormholes = state.getWormholes().iterator();
				while (wormholes.hasNext()) {
					Wormhole wormhole = wormholes.next();
					float[] path = grid.findPath(grid.getOriginX(), grid.getOriginY(), wormhole.getPosX(), wormhole.getPosY());
					if (path != null && path.length > 0) {
						enclosed = false;
						break;
					}
				}

				if (enclosed) {
					// the opt_do_end_day answer reaches onCommand, which saves and switches to
					// GAME_NIGHT
					messages.show(SpriteTable.charToFrame['?'], R.array.q_end_the_day, new int[]{R.string.opt_cancel, R.string.opt_do_end_day});
				}
				else {
					messages.show(SpriteTable.charToFrame['!'], R.array.i_missing_enclosures, new int[]{R.string.opt_ok});
				}
				break;

			case 3:

				// 3 clears the room selection without a sound
				board.clearSelectedRoom();
				break;

			case 80:

				context.getSound().play(R.raw.confirm);
				messages.show(SpriteTable.charToFrame['?'], R.array.q_exit_to_menu, new int[]{R.string.opt_cancel, R.string.opt_do_exit});
				break;
			}
		}
	}

	@Override
	public final void onEnter(GameState state) {
		// the debug log is rebuilt on each entry with the contract, day, credits and the level of
		// each defense
		if (GameLog.debugEnabled) {
			GameLog.clear();
			GameLog.append("Contract" + ":" + state.getStage() + ", Day" + ":" + state.getWave() + ", Credits" + ":" + state.getCredits());
			GameLog.append("Entities" + ":");
			Iterator<Entity> entities = state.getDefenses().iterator();
			while (entities.hasNext()) {
				Entity entity = entities.next();
				if (entity instanceof Defense) {
					GameLog.append(entity.getType().name() + ":" + ((Defense)entity).getLevel());
				}
			}
		}

		Mesh graph = state.getBoard();
		// the wall scan holds the mesh's lock, so code that synchronizes on the same mesh cannot
		// change walls during the iteration
		synchronized (graph) {
			Iterator<Wall> walls = graph.getWalls().iterator();
			while (walls.hasNext()) {
				Wall wall = walls.next();
				// a reinforced wall never stays open past onEnter
				if (wall.isReinforced() && wall.isOpen()) {
					wall.setOpen(false);
				}
			}
		}

		// a phase set by onCommand is only seen by update calls before the next onEnter
		phase = com.zenvinex.aliens.GameState.GAME_DAY;
	}

	@Override
	public final void onCommand(GameContext context, int option, GameState state, SceneRenderer renderer, MessageBox messages) {
		// codes not listed here, such as opt_cancel and opt_ok, leave everything unchanged
		switch (option) {
		case R.string.opt_do_end_day:
			state.saveGame(context);
			phase = com.zenvinex.aliens.GameState.GAME_NIGHT;
			break;

		case R.string.opt_upgrade_defense:
			// upgradeDefense's result becomes the success flag: false shows the credits message,
			// true rebuilds the defense's scene node
			this.applyDefenseChange(renderer, messages, state.upgradeDefense(this.selectedDefense), true, this.selectedDefense);
			break;

		case R.string.opt_purchase_defense:
			// addDefense's result decides between adding a scene node for pendingDefense and
			// showing the credits message
			this.applyDefenseChange(renderer, messages, state.addDefense(this.pendingDefense), true, this.pendingDefense);
			break;

		case R.string.opt_downgrade_defense:
			// the downgrade is always treated as successful, and the defense's scene node is
			// rebuilt
			state.downgradeDefense(this.selectedDefense);
			this.applyDefenseChange(renderer, messages, true, true, this.selectedDefense);
			break;

		case R.string.opt_purchase_design:
			// the design purchase goes to the billing service with the key that confirmPurchase
			// stored
			context.getBilling().requestPurchase(this.pendingDesignKey);
			break;

		case R.string.opt_sell_defense:
			state.sellDefense(this.selectedDefense);
			// with recreate false, only the sold defense's scene node is removed; the selection is
			// then dropped
			this.applyDefenseChange(renderer, messages, true, false, this.selectedDefense);
			this.selectedDefense = null;
			break;

		case R.string.opt_do_exit:
			phase = com.zenvinex.aliens.GameState.INTRO;
			break;
		}
	}

	@Override
	public final short[] getCounterIcons() {
		return new short[] { 49, 12 };
	}

	/**
	 * selects room (null clears it) and recomputes the board's visibility marks around it in two
	 * passes, sight first and placement second; cells left visible are the ones onTap tests with
	 * isVisibleFromSelected
	 */
	private void applySelectedRoom(GameState state, BoardRenderer board, Node room) {
		if (room != null) {
			SoundPlayer.getInstance().play(R.raw.click);
		}

		board.setSelectedRoom(room);
		// marks from the previous selection are reset before any pass runs
		board.resetVisibility();

		ArrayList<Entity> revealed = new ArrayList<Entity>();
		Iterator<Entity> entities = state.getDefenses().iterator();
		while (entities.hasNext()) {
			Entity entity = entities.next();
			if (board.hideAt((int)entity.getPosX(), (int)entity.getPosY())) {
				revealed.add(entity);
			}
		}

		if (room != null) {

			EnclosureFinder finder = null;
			// the sight radius is the gold count capped at 4 and compared squared: gold 2 gives 4,
			// so offset 2,1 (4 + 1 = 5) is hidden; gold 9 gives 16, which keeps 4,0 and hides 4,1
			float range = state.getGold();
			float maxDistance = (range > 4 ? 4 : range);
			maxDistance *= maxDistance;
			// offsets span a 9 by 9 square relative to the room, and cells already hidden are
			// skipped
			for (int offsetY = -4; offsetY <= 4; offsetY++) {
				float distanceY = offsetY * offsetY;
				for (int offsetX = -4; offsetX <= 4; offsetX++) {
					if (!board.isVisible(offsetX, offsetY)) {
						continue;
					}

					if (distanceY + offsetX * offsetX > maxDistance) {
						board.setVisible(offsetX, offsetY, false);
						continue;
					}

					// the finder walks the line from the room to this offset, and the cell takes
					// the visibility of the last cell that walk plotted
					finder = new EnclosureFinder(this, offsetX, offsetY, board);
					board.setVisible(offsetX, offsetY, finder.visible);
				}
			}

			Mesh mesh = state.getBoard();
			// the second pass keeps a cell visible only if canPlaceNode accepts the room's
			// coordinates plus the offset
			for (int offsetY = -4; offsetY <= 4; offsetY++) {
				for (int offsetX = -4; offsetX <= 4; offsetX++) {
					if (!board.isVisible(offsetX, offsetY)) {
						continue;
					}

					// the room's own cell and its direct neighbours stay hidden
					if (!(MathUtil.abs(offsetX) > 1.0F) && !(MathUtil.abs(offsetY) > 1.0F)) {
						board.setVisible(offsetX, offsetY, false);
						continue;
					}

					board.setVisible(offsetX, offsetY, mesh.canPlaceNode(room, room.getX() + offsetX, room.getY() + offsetY));
				}
			}
		}
	}

	private void applyCursorAction(GameState state, BoardRenderer board, ParticleEmitter emitter, int flags) {
		// addWall gets the selected room, the tapped cell and the flags; a returned room becomes
		// the new selection, while null leaves the selection as it was
		Node room = state.addWall(board.getSelectedRoom(), emitter.getCell(), flags);
		if (room != null) {
			this.applySelectedRoom(state, board, room);
			emitter.stopAll();
		}
	}

	/**
	 * on success, the defense's old scene node is removed if it has one and, when recreate is set,
	 * a new node is built from the defense; on failure, only the credits message shows
	 */
	private static void applyDefenseChange(SceneRenderer renderer, MessageBox messages, boolean success, boolean recreate, Defense defense) {
		if (success) {
			EntityNode node = EntityNode.getNode(defense);
			if (node != null) {
				renderer.removeNode(node);
			}

			if (recreate) {
				renderer.addNode(EntityNode.createNode(defense));
			}
		}
		else {
			messages.show(SpriteTable.charToFrame['!'], R.array.i_not_enough_credits, new int[]{R.string.opt_ok});
		}
	}

	private void confirmPurchase(MessageBox messages, GameState state, Defense defense) {
		// an occupied cell blocks the purchase; a design already in the inventory leads to the
		// purchase dialog with its cost, otherwise the player is asked to buy the design first
		if (state.findEntityAt(defense.getPosX(), defense.getPosY()) != null) {
			messages.show(SpriteTable.charToFrame['!'], R.array.i_location_occupied, new int[]{R.string.opt_ok});
		}
		else if (Inventory.getQuantity(defense.getKey()) > 0) {
			// kept until opt_purchase_defense comes back; a cancel leaves it in place until the
			// next purchase replaces it
			this.pendingDefense = defense;
			messages.showWithArgs(SpriteTable.charToFrame['!'], R.array.q_purchase_defense, 
				new String[] { defense.getDisplayName(), Integer.toString((int)defense.getCost()) },
				new int[]{ R.string.opt_purchase_defense, R.string.opt_cancel });
		}
		else {
			this.pendingDesignKey = defense.getKey();
			messages.show(SpriteTable.charToFrame['?'], R.array.q_purchase_design, new int[]{R.string.opt_purchase_design, R.string.opt_cancel});
		}
	}
	
	public final Defense getSelectedDefense() {
		return this.selectedDefense;
	}
}
