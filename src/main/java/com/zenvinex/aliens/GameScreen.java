package com.zenvinex.aliens;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.zenvinex.aliens.board.BlankNode;
import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.aliens.board.EntityNode;
import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.path.Mesh;
import com.zenvinex.aliens.path.Node;
import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.particles.impl.RainEmitter;
import com.zenvinex.text.TextLayout;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.geometry.Vector4;
import com.zenvinex.graphics.Color;
import com.zenvinex.scene.node.Marker;
import com.zenvinex.scene.node.SpriteBatchNode;
import com.zenvinex.render.SceneRenderer;

import java.util.ArrayList;
import java.util.Collection;

public final class GameScreen
{
	/* renderer state */
	private SceneRenderer renderer;

	/* models */
	private Marker shipModel;
	private BoardRenderer board;

	private float minX;
	private float minY;
	private float maxX;
	private float maxY;

	float offsetX;
	float offsetY;
	private float rotation;
	private float zoom;

	private int activePointerId;
	private float touchX;
	private float touchY;
	private float rotationAtPinch;
	private float pinchAngle;
	private float movedX;
	private float movedY;

	/* game */
	private com.zenvinex.aliens.entity.GameState level;

	/* controller objects */
	private ParticleEmitter cursor;

	/* menus */
	private ContractScreen dayState;
	private NightScreen nightState;
	private AlienScreenHandler currentState;
	private MessageBox messageBox;
	private TutorialHints tutorial;

	/* rain particles */
	private RainEmitter rain;
	private SpriteBatchNode rainNode;
	private boolean active;

	public GameScreen()
	{
		renderer = new SceneRenderer();
		shipModel = new Marker(new Vector4(0.0f, 0.0f, 0.0f, 0.0f));
		cursor = new ParticleEmitter();

		zoom = 0.0f;
		activePointerId = -1;
		active = false;
		nightState = new NightScreen();
		dayState = new ContractScreen();
		currentState = dayState;
		messageBox = new MessageBox();
		tutorial = new TutorialHints();
	}

	/**
	 * Music and rain change only when leaving a non-null state, so entering from null after the
	 * default case changes neither. onEnter runs once per actual change.
	 */
	private void changeState(GameContext context, AlienScreenHandler state)
	{
		if (currentState != state)
		{
			if (currentState != null)
			{
				if (state == dayState)
				{
					context.getSound().playMusic(R.raw.dawn_of_a_new_age);
					rain.startEmitting();
				}
				else if (state == nightState)
				{
					context.getSound().playMusic(R.raw.down_the_river);
					rain.stopEmitting();
				}
			}
			currentState = state;
			if (currentState != null)
			{
				currentState.onEnter(level);
			}
		}
	}

	/**
	 * Each call moves red, green and blue a fraction diff of the remaining gap, so repeated calls
	 * approach the target without passing it. Example: red 0.5 towards 0.1 with diff 0.25 gives
	 * 0.4. Alpha is left as it is.
	 */
	private void fadeClearColor(Color color, float diff)
	{
		// blend the clear color towards the target, clamping the factor to 1
		if (diff > 1)
		{
			// A frame longer than one second lands exactly on the target instead of passing it.
			diff = 1;
		}
		Color current = renderer.getClearColor();

		if (current.getRed() != color.getRed())
		{
			current.setRed(current.getRed() + ((color.getRed() - current.getRed()) * diff));
		}

		if (current.getGreen() != color.getGreen())
		{
			current.setGreen(current.getGreen() + ((color.getGreen() - current.getGreen()) * diff));
		}

		if (current.getBlue() != color.getBlue())
		{
			current.setBlue(current.getBlue() + ((color.getBlue() - current.getBlue()) * diff));
		}
	}

	/**
	 * Returns the board's selected room.
	 */
	public Node getSelectedRoom()
	{
		return board.getSelectedRoom();
	}

	/* update the scene each frame */
	public GameState update(GameContext context, GameState nextState)
	{
		switch (nextState)
		{
			case START_GAME:
			{
				break;
			}
			case GAME_DAY:
			{
				active = true;
				changeState(context, dayState);
				fadeClearColor(Palette.CHARCOAL, context.elapsedSeconds());
				break;
			}
			case GAME_NIGHT:
			{
				active = true;
				changeState(context, nightState);
				fadeClearColor(Palette.BLACK, context.elapsedSeconds());
				break;
			}
			default:
			{
				active = false;
				changeState(context, null);
				break;
			}
		}

		if (active)
		{
			rainNode.setTranslation(-offsetX, -offsetY, 0);
			tutorial.advance(context, level, this, nightState, messageBox);
			messageBox.update(context);

			cursor.update(context.elapsedSeconds());
			renderer.update(context.elapsedSeconds());
			// The listener rises with zoom, from 7 at zoom 0 to 11 at zoom 1.
			context.getSound().setListenerPosition(offsetX, offsetY, 7.0f + (4.0f * zoom), rotation);

			// Only an active screen lets the state choose the next GameState; otherwise the input
			// is returned unchanged.
			nextState = currentState.update(context, level, renderer, messageBox);
		}
		return nextState;
	}

	public void draw(GameContext context)
	{
		if (active)
		{
			if (rotation > 360)
			{
				rotation = rotation % 360;
			}

			// zoom correction when not actively zooming
			if (zoom > 0 && activePointerId == -1)
			{
				// Zoom decays by the frame's delta time only while no pointer is tracked. Example:
				// zoom 0.5 and delta 0.02 give 0.49.
				zoom *= (1 - context.elapsedSeconds());

				// A delta over one second makes the factor negative, so the result is clamped to
				// 0.
				if (zoom < 0)
				{
					zoom = 0;
				}
			}

			renderer.resize(context.getWidth(), context.getHeight());
			board.rebuildMeshes();
			// Zoom 0 gives tilt -30, distance -8 and height 4.5. Zoom 1 gives -15, -12 and 5.5.
			final float rotX = -30 + (15 * zoom);
			final float rotY = rotation;
			final float posZ = -(8 + (4 * zoom));
			final float posY = 4.5f + zoom;

			// position the camera
			renderer.setCamera(offsetX, offsetY, posZ, posY, rotY, rotX);

			// spaceship
			shipModel.layer = 3;
			// These set the 0x5e bits and clear bit 0 on every frame, whatever they held before.
			shipModel.flags |= 0x5e;
			shipModel.flags &= 0xfffffffe;
			// Scale runs from 135 at zoom 0 to 90 at zoom 1. Velocity z runs from -8 to -6.
			shipModel.scale = 90.0f + (45 * (1.00f - zoom));
			shipModel.color = 0xe0e0e0ff;
			shipModel.velocity = new Vector3(0, 0, -6 - (2 * (1 - zoom)));
			shipModel.clearTransform();
			shipModel.translate(0, -1.9f * posY, 0);
			// Degrees are turned into radians by TWO_PI / 360.
			shipModel.rotateX(-1.6f * rotX * MathUtil.TWO_PI / 360.0f);
			shipModel.rotateZ(-rotY * MathUtil.TWO_PI / 360.0f);
			shipModel.translate(-offsetX, -offsetY, -posZ);
			renderer.renderFrame();

			// The projection uses the camera set earlier in this frame, so the cursor matches what
			// was drawn.
			if (cursor.hasParticles())
			{
				Vec2 point = renderer.projectToScreen(cursor.getCell());
				cursor.moveTo(point.getX(), point.getY());
			}
		}
	}

	private final static int COMMAND_SKIP = R.string.opt_skip;

	public void onTouch(GameContext context, MotionEvent event, Object target)
	{
		if (active)
		{
			/* find best guess at object touched */
			if (target == null)
			{
				ArrayList<Object> targets = context.findTouched(event);
				if (targets.size() > 0)
				{
					// With several hits, the last one returned is used.
					target = targets.get(targets.size() - 1);
				}
			}

			/* dispatch to the message box if active, otherwise to view */
			if (messageBox.isShowing())
			{
				// Only Integer targets count as action-bar buttons. Any other touch is dropped
				// while the bar shows.
				if (messageBox.isActive() && target != null && target instanceof Integer)
				{
					SoundPlayer.getInstance().play(R.raw.click);
					// user clicked button so hide the message box
					messageBox.hide();

					// The state sees the command before skip ends the tutorial.
					currentState.onCommand(context, (Integer) target, level, renderer, messageBox);
					switch ((Integer) target)
					{
						case COMMAND_SKIP:
						{
							tutorial.finish();
							break;
						}
						default:
						{
							break;
						}
					}
				}
			}
			else
			{
				// Only the first two pointers are searched. If neither is tracked, pointer stays
				// -1 and x and y stay NaN.
				int pointer = -1;
				if (event.getPointerId(0) == activePointerId)
				{
					pointer = 0;
				}
				else if (event.getPointerCount() > 1 && event.getPointerId(1) == activePointerId)
				{
					pointer = 1;
				}

				/* track x and y position of touch based on pointer id */
				float x = Float.NaN;
				float y = Float.NaN;
				if (pointer >= 0)
				{
					x = event.getX(pointer) - touchX;
					y = event.getY(pointer) - touchY;
					// Absolute deltas add up, so back-and-forth jitter also counts against the tap
					// limit.
					movedX += Math.abs(x);
					movedY += Math.abs(y);
					touchX = event.getX(pointer);
					touchY = event.getY(pointer);
				}

				// getAction() keeps the pointer index in its high bits, so pointer-down has one
				// case per index. Index 3 or higher matches no case.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						if (pointer == -1)
						{
							/* start tracking the first pointer */
							touchX = event.getX(0);
							touchY = event.getY(0);
							movedX = 0;
							movedY = 0;
							activePointerId = event.getPointerId(0);
						}
						rotationAtPinch = rotation;
						pinchAngle = Float.NaN;
						break;
					}

					case MotionEvent.ACTION_UP:
					{
						if (pointer != -1)
						{
							/* treat a touch that barely moved as a tap */
							if (movedX < 10 && movedY < 10)
							{
								SoundPlayer.getInstance().play(R.raw.click);
								// let the current state handle the tap
								currentState.onTap(context, touchX, touchY, target, cursor, level, renderer, board, messageBox);
							}
							activePointerId = -1;
						}
						break;
					}

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					{
						activePointerId = -1;
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_ID_SHIFT):
					case MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_ID_SHIFT):
					{
						/* another pointer went down so reset the reference angle */
						rotationAtPinch = rotation;
						pinchAngle = Float.NaN;
						break;
					}

					case MotionEvent.ACTION_MOVE:
					{
						if (event.getPointerCount() == 1)
						{
							if (event.getPointerId(0) == activePointerId)
							{
								/* translate touch delta into model delta */
								final Vec2 delta = new Vec2(x, -y);
								delta.rotate(-MathUtil.PI * rotation / 180);

								// A jump over 100 px on either axis in one event is discarded.
								if (delta.getX() > 100 || delta.getY() > 100 || delta.getX() < -100 || delta.getY() < -100)
								{
									// ignore bad sample
								}
								else
								{
									/* pan the view */
									offsetX += (delta.getX() / 30);
									offsetY += (delta.getY() / 30);

									// Panning also pushes zoom up, with 500 px of travel adding a
									// full 1. draw decays it back.
									zoom += (delta.length() / 500);
									if (zoom > 1)
									{
										zoom = 1;
									}

									// clamp the offset to the bounds of the level
									final Mesh mesh = level.getBoard();
									// The limits are the union of the defense extents from
									// startLevel and the mesh extents.
									float minX = MathUtil.min(this.minX, mesh.getMinX());
									float maxX = MathUtil.max(this.maxX, mesh.getMaxX());
									float minY = MathUtil.min(this.minY, mesh.getMinY());
									float maxY = MathUtil.max(this.maxY, mesh.getMaxY());

									// The camera is translated by -offset, so offsets lie in
									// [-max, -min]. Example: a board spanning x 0..20 allows
									// offsetX -20..0.
									Vec2 topLeft = new Vec2(-maxX, -maxY);
									Vec2 bottomRight = new Vec2(-minX, -minY);
									if (offsetX < topLeft.posX)
									{
										offsetX = topLeft.posX;
									}
									if (offsetX > bottomRight.posX)
									{
										offsetX = bottomRight.posX;
									}
									if (offsetY < topLeft.posY)
									{
										offsetY = topLeft.posY;
									}
									if (offsetY > bottomRight.posY)
									{
										offsetY = bottomRight.posY;
									}
								}
							}
						}
						else
						{
							/* rotate the view with two fingers */
							int pivot = event.getPointerId(0) == activePointerId ? 0 : 1;
							int motion = event.getPointerId(0) == activePointerId ? 1 : 0;
							float pivotX = event.getX(pivot);
							float pivotY = event.getY(pivot);
							float angle = MathUtil.angleDegrees(event.getX(motion) - pivotX, event.getY(motion) - pivotY);

							// A jump over 20 degrees rebases the reference so the view does not
							// snap.
							if (Float.isNaN(pinchAngle) || MathUtil.abs(angle - pinchAngle) > 20)
							{
								// reset the base angle if the new angle jumps too far
								rotationAtPinch = rotation;
								pinchAngle = angle;
							}
							// The view turns opposite to the finger. % keeps the result inside
							// (-360, 360).
							rotation = (rotationAtPinch - (angle - pinchAngle)) % 360.0f;
						}
						break;
					}
				}
			}
		}
	}

	/* sets up the screen for a new level */
	public void startLevel(GameContext context, com.zenvinex.aliens.entity.GameState state)
	{
		level = state;

		// the first wave of the first stage shows the tutorial
		if (state.getStage() == 1 && state.getWave() == 1)
		{
			// use tutorial mode
			tutorial.reset();
		}
		else
		{
			// normal mode, tutorial is turned off
			tutorial.finish();
		}

		changeState(context, dayState);

		/* configure a new scene for this level */
		renderer.clear();
		board = new BoardRenderer(state.getBoard());

		EntityNode.clearNodeCache();
		// The bounds start inverted so the first defense sets them. With no defenses they stay at
		// the extremes, and the union in onTouch then uses only the mesh.
		minX = Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		for (Entity entity : (Collection<Entity>) state.getDefenses())
		{
			renderer.addNode(EntityNode.createNode(entity));
			minX = MathUtil.min(minX, entity.getPosX());
			minY = MathUtil.min(minY, entity.getPosY());
			maxX = MathUtil.max(maxX, entity.getPosX());
			maxY = MathUtil.max(maxY, entity.getPosY());
		}

		// Each level gets a new rain emitter. update translates its node by -offset every frame.
		rain = new RainEmitter();
		rainNode = new SpriteBatchNode(rain);
		renderer.addNode(shipModel);
		renderer.addNode(board);
		renderer.addNode(rainNode);
		renderer.addNode(new ScrollBounds(this));
	}

	public void drawHud(GameContext context, com.zenvinex.android.SceneRenderer renderer)
	{
		if (active)
		{
			renderer.setFont(TextLayout.findByName("Font"));
			SpriteBatchNode.setRenderer(renderer.getTextBatch());
			BlankNode.setRenderer(renderer.getTextBatch());
			cursor.render(context, renderer);

			String credits = "$" + level.getCredits();
			boolean showEndOfDay = currentState.showsEndOfDay();
			String topline = currentState.getTitle(level);
			String[] counters = currentState.getCounters(level);
			short[] icons = currentState.getCounterIcons();

			GLHelper.setColor(Palette.MINT.getRed(), Palette.MINT.getGreen(), Palette.MINT.getBlue(), 1.0f);
			GLHelper.pushMatrix();
			{
				int width = renderer.getFont().measureWidth(credits);
				// Credits are right-aligned 4 px from the right edge.
				GLHelper.translate(context.getWidth() - 4 - width, 20.0f, 0.0f);
				renderer.drawString(credits);
			}
			GLHelper.popMatrix();

			// render any message
			GLHelper.pushMatrix();
			{
				int width = renderer.getFont().measureWidth(topline);
				GLHelper.translate((context.getWidth() / 2) - (width / 2), 20.0f, 0.0f);
				renderer.drawString(topline);
			}
			GLHelper.popMatrix();

			// compute width of text labels
			int textWidth = 0;
			for (int n = 0; n < counters.length; n++)
			{
				int counterWidth = renderer.getFont().measureWidth(counters[n]);
				if (counterWidth > textWidth)
				{
					textWidth = counterWidth;
				}
			}

			GLHelper.pushMatrix();
			{
				// At half scale the widest label is textWidth / 2 wide, so it ends at the right
				// edge.
				GLHelper.translate(context.getWidth() - (textWidth / 2), 40.0f, 0.0f);
				GLHelper.scale(0.5f, 0.5f, 1.0f);
				for (int n = 0; n < counters.length; n++)
				{
					renderer.drawString(counters[n]);

					// push current text matrix
					GLHelper.pushMatrix();
					{
						// Scaling by 2 restores full size. The icon sits 5 px plus half its frame
						// width left of the label. icons needs at least as many entries as
						// counters.
						int delta = -5 - (SpriteTable.frames[icons[n]].xAdvance / 2);
						GLHelper.scale(2.0f, 2.0f, 1.0f);
						GLHelper.translate(delta, 0.0f, 0.0f);
						renderer.drawGlyph(icons[n]);
					}
					// pop current text matrix
					GLHelper.popMatrix();
					// 28 units at half scale move each row 14 px down on screen.
					GLHelper.translate(0.0f, 28.0f, 0.0f);
				}
			}
			GLHelper.popMatrix();

			/* render the end-of-day button */
			if (showEndOfDay)
			{
				GLHelper.pushMatrix();
				{
					// The sprite number doubles as the touch target id. The button is centred 20
					// px in from the bottom-right corner.
					PointF point = new PointF(context.getWidth() - 20 - (SpriteTable.frames[74].xAdvance / 2), context.getHeight() - 20 - (SpriteTable.frames[74].height / 2));
					GLHelper.translate(point.x, point.y, 0.0f);
					context.registerTarget(point, (short) 74);
					renderer.drawGlyph((short) 74);
				}
				GLHelper.popMatrix();
			}


			/* render the bottom left button */
			GLHelper.pushMatrix();
			{
				PointF point = new PointF(20 + SpriteTable.frames[80].xAdvance / 2, context.getHeight() - 20 - (SpriteTable.frames[80].height / 2));
				GLHelper.translate(point.x, point.y, 0.0f);
				context.registerTarget(point, (short) 80);
				renderer.drawGlyph((short) 80);
			}
			GLHelper.popMatrix();

			// the message box is drawn over the icons
			messageBox.render(context, renderer);

			if (!messageBox.isShowing())
			{
				// Tutorial hints are hidden while the message box shows.
				tutorial.draw(context, renderer, this.renderer);
			}
		}
	}

	/**
	 * Searches the positions two tiles around the selected room for one the
	 * board accepts.
	 *
	 * @return the position found, or null if there is none
	 */
	public Vector3 findPlacement()
	{
		// find somewhere near center to build
		for (int y = 2; y >= -2; y -= 2)
		{
			for (int x = 2; x >= -2; x -= 2)
			{
				// This skips the centre, so the eight ring offsets are tried from (2, 2) down to
				// (-2, -2). isVisible gets relative offsets, and the result is made absolute.
				if (MathUtil.abs(x) > 1 || MathUtil.abs(y) > 1)
				{
					if (board.isVisible(x, y))
					{
						return new Vector3(x + board.getSelectedRoom().getX(), y + board.getSelectedRoom().getY(), 0);
					}
				}
			}
		}

		return null;
	}

	public Vector3 findEmptyTile()
	{
		// first tile near the origin without an entity or a wall
		for (int y = -4; y <= 4; y++)
		{
			for (int x = -4; x <= 4; x++)
			{
				if (level.findEntityAt(x, y) == null && level.getBoard().wallAt(x, y) == null)
				{
					return new Vector3(x, y, 0);
				}
			}
		}

		return null;
	}

	public Node getTileAtCursor()
	{
		// The int cast truncates toward zero, so -0.5 and 0.5 both map to tile 0.
		return level.getBoard().getNode((int) cursor.getCell().posX, (int) cursor.getCell().posY);
	}

	public boolean isNight()
	{
		return currentState == nightState;
	}

	public Defense getSelectedDefense()
	{
		return dayState.getSelectedDefense();
	}
}
