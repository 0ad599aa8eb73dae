/*
 * Runs the in-game tutorial as a state machine that advance steps once per call, and draws an
 * arrow with hint text at whatever it currently points to. Message steps show a box and move on.
 * Wait steps poll the screen and game state, often against a snapshot of doors or gold, and move
 * on once the player has done what was asked. Every transition goes to the next TutorialState, and
 * fall-through cases let one call pass several steps. draw reads only hintScreenPos, hintPoint and
 * hintTextId, all of which advance sets.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.GameState;
import com.zenvinex.aliens.path.Node;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.geometry.Vec2;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.render.SceneRenderer;

import java.util.Iterator;

public final class TutorialHints
{
	/**
	 * FINISHED has no case in advance, so reaching it, directly or through finish(), stops the
	 * tutorial. finish() leaves hintPoint as it was, so draw may still show the last hint.
	 */
	private TutorialState state = TutorialState.START_0;
	/**
	 * When set, draw uses this screen position and ignores hintPoint, which is a world point
	 * projected through the model renderer.
	 */
	private Vec2 hintScreenPos;
	private Vector3 hintPoint;
	private int hintTextId;
	private int doorCount;
	private int goldCount;
	private Node selectedPoint;

	private Wall repairWall;
	private Wall openDoorWall;
	
	/**
	 * Clears only the hint positions; hintTextId, the snapshots and the remembered walls keep
	 * their values until they are overwritten.
	 */
	public final void reset()
	{
		state = TutorialState.START_0;
		hintPoint = null;
		hintScreenPos = null;
	}
	
	/**
	 * Does nothing while a message box is showing, so each message is dismissed before the next
	 * step runs. messageBox is dereferenced, so it must not be null. night is only read in
	 * the ALIEN state.
	 */
	public final void advance(GameContext context, GameState gameState, GameScreen screen, NightScreen night, MessageBox messageBox)
	{
		if (gameState == null || screen == null || messageBox.isShowing())
		{
			return;
		} 
		
		switch (state)
		{
			// initial greeting...
			case START_0 :
				// advance does not read which option was picked in any message box.
				messageBox.show(SpriteTable.charToFrame['!'],R.array.i_hint_start0,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.START_1;
				break;
			case START_1 :
				messageBox.show((short)48,R.array.i_hint_start1,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.START_2;
				break;
			case START_2 :
				messageBox.show((short)16,R.array.i_hint_start2,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.START_3;
				break;
			case START_3 :
				messageBox.show((short)67,R.array.i_hint_start3,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.START_4;
				break;
			case START_4 :
				messageBox.show((short)66,R.array.i_hint_start4,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.TUT_1;
				break;
			case TUT_1 :
				messageBox.show((short)66,R.array.i_hint_create_door,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.SELECT_FIRST_PT;
				break;
				
			// select first point
			case SELECT_FIRST_PT :
				// A null node leaves the previous hint in place, yet the step still moves on once
				// a room is selected.
				Node topLeft = gameState.getTopLeftNode();
				if (topLeft != null)
				{
					hintPoint = new Vector3(topLeft.getX(), topLeft.getY(), 0);
					hintTextId = R.array.hint_select_pt;
					selectedPoint = topLeft;
				}
				// advance when selected
				if ((screen.getSelectedRoom() == null))
				{
					break;
				}
				state = TutorialState.SELECT_SECOND_PT;
				// intentional fall-through
				
			case SELECT_SECOND_PT :
				// topRight is dereferenced without a check, so getTopRightNode() must return a
				// node here.
				Node topRight = gameState.getTopRightNode();
				hintPoint = new Vector3(topRight.getX(), topRight.getY(), 0);
				hintTextId = R.array.hint_select_second_pt;
				selectedPoint = topRight;
				// Compared by reference: the cursor must be on this very node object.
				if (screen.getTileAtCursor() != selectedPoint)
				{
					break;
				}
				// Snapshot for WAIT_FOR_DOOR; any change in getDoors(), up or down, ends that
				// wait.
				doorCount = gameState.getDoors();
				state = TutorialState.WAIT_FOR_DOOR;
				// intentional fall-through
				
			case WAIT_FOR_DOOR :
				// Reached in the same call as the two steps above when their conditions already
				// hold.
				if (doorCount != gameState.getDoors())
				{
					state = TutorialState.TUT_2;
					messageBox.show((short)66,R.array.i_hint_door_created,new int[]{R.string.opt_skip,R.string.opt_ok});
				}
				break;
				
			// introduce walls
			case TUT_2 :
				messageBox.show((short)67,R.array.i_hint_create_walls,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.SELECT_LEGAL_PT;
				break;

			// select the first point
			case SELECT_LEGAL_PT :
				// findPlacement() is only tried once a room is selected; a null result
				// retries on the next call.
				if (screen.getSelectedRoom() == null)
				{
					break;
				}
				Vector3 legalPt = screen.findPlacement();
				if (legalPt != null)
				{
					hintPoint = legalPt;
					hintTextId = R.array.hint_create_segment;
					// Any change in gold, up or down, is taken as the wall having been built.
					goldCount = gameState.getGold();
					state = TutorialState.WAIT_FOR_WALL;
				}
				break;
				
			case WAIT_FOR_WALL :
				if (goldCount != gameState.getGold())
				{
					// hintPoint stays on the placement point until DESELECT replaces it.
					state = TutorialState.DESELECT;
				}
				break;
				
			case DESELECT :
				// Keeps pointing at the selected room until it is cleared; clearing it shows the
				// wall message.
				Node selected = screen.getSelectedRoom();
				if (selected != null)
				{
					hintPoint = new Vector3(selected.getX(), selected.getY(), 0);
					hintTextId = R.array.hint_deselect_pt;
				}
				else
				{
					hintPoint = null;
					messageBox.show((short)67,R.array.i_hint_wall_created,new int[]{R.string.opt_skip,R.string.opt_ok});
					state = TutorialState.TUT_3;
				}
				break;
			case TUT_3 :
				messageBox.show((short)16,R.array.i_hint_create_defense,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.EMPTY_PT;
				break;
			case EMPTY_PT :
				// Retried on each call until findEmptyTile() returns a point.
				Vector3 pt = screen.findEmptyTile();
				if (pt != null)
				{
					hintPoint = pt;
					hintTextId = R.array.hint_create_defense;
					state = TutorialState.WAIT_FOR_DEFENSE;
				}
				break;
			case WAIT_FOR_DEFENSE :
				// Passes once any defense exists; the first one from the iterator is the one the
				// upgrade hint points at.
				Iterator iter = gameState.getDefensesIterable().iterator();
				if (iter.hasNext())
				{
					Defense tower = (Defense) iter.next();
					messageBox.show((short)16,R.array.i_hint_defense_created,new int[]{R.string.opt_skip,R.string.opt_ok});
					state = TutorialState.WAIT_FOR_DEFENSE2;
					hintPoint = new Vector3(tower.getPosX(), tower.getPosY(),0);
					hintTextId = R.array.hint_upgrade;
				}
				break;
			case WAIT_FOR_DEFENSE2 :
				// Selecting a defense clears the arrow, and the next state waits for its level to
				// rise.
				if (screen.getSelectedDefense() != null)
				{
					hintPoint = null;
					state = TutorialState.WAIT_FOR_DEFENSE3;
				}
				break;
			case WAIT_FOR_DEFENSE3 :
				// Stays while a defense is selected with level at most 0; moves on once the level is
				// positive or the selection is gone.
				if (screen.getSelectedDefense() != null && screen.getSelectedDefense().getLevel() <= 0)
				{
					break;
				}
				state = TutorialState.TUT_4;
				break;
			case TUT_4 :
				hintPoint = null;
				messageBox.show((short)74,R.array.i_hint_night,new int[]{R.string.opt_skip,R.string.opt_ok});
				state = TutorialState.NEXT;
				break;
			case NEXT :
				// Rebuilt on every call until night; on an 800 by 480 context it sits at (750,
				// 430).
				hintScreenPos = new Vec2(context.getWidth() - 50, context.getHeight() - 50);
				hintTextId = R.array.hint_next;
				if (screen.isNight())
				{
					hintScreenPos = null;
					state = TutorialState.ALIEN;
				}
				break;
			case ALIEN :
				// first alien in line
				Vector3 p = night.getFirstAlienPosition();
				hintPoint = p;
				hintTextId = R.array.hint_alien;
				if (gameState.findFirstDestroyedWall() != null)
				{
					Wall w = gameState.findFirstDestroyedWall();
					// Points at the midpoint of the wall; for example, start (0, 0) and end (4, 2)
					// give (2, 1).
					hintPoint = new Vector3((w.getEnd().getX() + w.getStart().getX()) / 2, (w.getEnd().getY() + w.getStart().getY()) / 2, 0);
					hintTextId = R.array.hint_repair;
					repairWall = w;
					
					state = TutorialState.REPAIR;
				}
				break;
			case REPAIR :
				// repairWall was set in ALIEN just before this state was entered, so it is not
				// null here.
				if (!repairWall.isDestroyed())
				{
					hintPoint = null;
					state = TutorialState.OPEN_DOOR;
				}
				break;
			case OPEN_DOOR :
				Wall wall = gameState.findFirstClosedDoor();
				// Open doors are skipped; waits until a closed door exists.
				if (wall == null || wall.isOpen())
				{
					break;
				}
				
				hintPoint = new Vector3((wall.getEnd().getX() + wall.getStart().getX()) / 2, (wall.getEnd().getY() + wall.getStart().getY()) / 2, 0);
				hintTextId = R.array.hint_open_door;
				openDoorWall = wall;
				state = TutorialState.WAIT_OPEN_DOOR;
				break;
			case WAIT_OPEN_DOOR :
				if (openDoorWall == null || !openDoorWall.isOpen())
				{
					break;
				}
				hintPoint = null;
				state = TutorialState.FINISHED;				
				break;
		}
		
	}

	public final void finish()
	{
		state = TutorialState.FINISHED;
	}
		
	// Draw the tutorial hint, according to the state of the game.
	public final void draw(GameContext context, com.zenvinex.android.SceneRenderer sceneRenderer, SceneRenderer modelRenderer)
	{
		if (hintPoint != null || hintScreenPos != null)
		{
			// A world hintPoint is projected again on every draw.
			Vec2 screenPos = hintScreenPos != null ? hintScreenPos : modelRenderer.projectToScreen(hintPoint);
			GLHelper.pushMatrix();
			// draw marker pointing to target
			GLHelper.translate(screenPos.getX(), screenPos.getY(), 0);
			Shape.HINT_TRIANGLE.draw();
			// draw text relative to target
			String[] hintText = context.getStringArray(hintTextId);
			// Lifts the text block by 20 per line. After the half scale, each line steps down 20
			// scaled units, which is 10 at the outer scale.
			GLHelper.translate(0, hintText.length * -20, 0);
			GLHelper.scale(.5f, .5f, 0);
			for (String s : hintText)
			{
				int width = sceneRenderer.getFont().measureWidth(s);
				// Centers each line by shifting left by half its width, then shifting back before
				// the next line; a 100-wide line moves -50, then +50.
				GLHelper.translate(-width / 2, 0, 0);
				sceneRenderer.drawString(s);
				GLHelper.translate(width / 2, 20, 0);
			}
			GLHelper.popMatrix();
		}
	}
}
