package com.zenvinex.aliens.board;

import com.zenvinex.aliens.path.Arc;
import com.zenvinex.aliens.path.Node;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.Color;
import com.zenvinex.graphics.Mesh;
import com.zenvinex.graphics.MeshBuilder;
import com.zenvinex.aliens.Palette;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;
import com.zenvinex.scene.node.SceneNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a simple game board using an Nine by Nine visibility grid
 */
public final class BoardRenderer extends SceneNode {
	/* Stores the nodes and walls of the board */
	private com.zenvinex.aliens.path.Mesh board;
	/*
	 * Defines a set of wall edges that allow the walls to look more natural
	 */
	private static float[][] wallOutlines = {
			{ 0, 0, .1f, 0, .15f, -.5f, .95f, -.5f, 1, 0 },
			{ 0, 0, .4f, 0, .4f, -.1f, .60f, -.1f, .60f, 0, 1, 0 },
			{ 0, 0, .2f, 0, .25f, -.25f, .75f, -.25f, .80f, 0, 1, 0 },
			{ 0, 0, .2f, 0 - .1f, .4f, -.15f, .5f, 0.1f, .75f, 0, .8f,
					0 - .05f, .9f, 0 - .15f, 1, 0 } };

	/**
	 * Rows in both outline tables are flat x, y pairs running from (0, 0) to (1, 0); entries match
	 * wallOutlines by index and go to Mesh.rebuild together.
	 */
	private static float[][] doorOutlines = {
			{ 0, 0, .05f, -.15f, .65f, -.15f, 0.70f, 0, 0.70f, .15f, 1, .15f, 1, 0 },
			{},
			{ 0, 0, 0.05f, -.15f, 0.65f, -.15f, 0.70f, 0, 0.70f, 0.15f, 1.0f,
					0.15f, 1, 0 }, {} };
	// Stores a cached mesh node for each arc
	private HashMap meshCache = new HashMap();
	// Stores a block based visibility grid
	private VisibilityGrid visibility = new VisibilityGrid();
	// A selected room used to draw a selection indicator
	private Node selectedRoom;
	// A selected wall
	private Wall selectedWall;

	/**
	 * Creates a new board renderer given a mesh of nodes and walls
	 * 
	 * @param board
	 *            Nodes and the walls between them
	 */
	public BoardRenderer(com.zenvinex.aliens.path.Mesh board) {
		this.board = board;
	}

	/**
	 * Sets the visibility of a grid cell
	 * 
	 * @param cx
	 *            Cell X position (-4, +4)
	 * @param cy
	 *            Cell Y position (-4, +4)
	 * @param isVisible
	 *            true if this cell should be visible
	 */
	public final void setVisible(int cx, int cy, boolean isVisible) {
		visibility.setCell(cx, cy, isVisible);
	}

	/**
	 * Sets or clears the selected wall that should be displayed
	 * 
	 * @param selectedWall
	 *            Selected wall to set
	 */
	public final void setSelectedWall(Wall selectedWall) {
		this.selectedWall = selectedWall;
	}

	/**
	 * Sets or clears the selected room that should be displayed
	 * 
	 * @param selectedRoom
	 *            Selected room to set
	 */
	public final void setSelectedRoom(Node selectedRoom) {
		this.selectedRoom = selectedRoom;
	}

	@Override
	public final void render(RenderPass pass, ResourceCache cache, Matrix4 view) {
		super.render(pass, cache, view);
		switch (pass) {
		case PASS_Transparent: {

			// Additive blending
			GLHelper.blendFunc(GL10.GL_ONE, GL10.GL_ONE);

			float dotSize = 2;
			float dotSize2 = .5f;

			GLHelper.setColor(.7f, .5f, .1f, 1f);
			// The board lock, shared with update and rebuildMeshes, keeps nodes and walls fixed
			// while drawing.
			synchronized (board) {
				// Draws the nodes
				for (Node n : (Collection<Node>) board.getNodes()) {
					// Skips the selected room
					if (n == selectedRoom) {
						// The selected room is drawn once, enlarged, below.
						continue;
					}

					GLHelper.pushMatrix();
					GLHelper.translate(n.getX(), n.getY(), 0);
					Shape.POINT.draw();
					GLHelper.popMatrix();
				}

				// Draws the selected room
				Node selected;
				if ((selected = selectedRoom) != null) {
					GLHelper.pushMatrix();
					GLHelper.translate(selected.getX(), selected.getY(), 0);
					GLHelper.scale(dotSize, dotSize, dotSize);
					Shape.POINT.draw();

					// Draws grid cells
					GLHelper.setColor(.2f, .4f, .3f, 1);
					// Scales compound to 2 × 0.5 = 1, so grid dots are normal size and one board
					// unit apart; z is flattened.
					GLHelper.scale(dotSize2, dotSize2, 0);
					for (int y = -4; y <= 4; y++) {
						for (int x = -4; x <= 4; x++) {
							if (visibility.isCellVisible(x, y)) {
								GLHelper.pushMatrix();
								GLHelper.translate(x, y, 0);
								Shape.POINT.draw();
								GLHelper.popMatrix();
							}
						}
					}

					GLHelper.popMatrix();
				}
			}

			// Draws cached static walls
			synchronized (meshCache) {
				for (Iterator i = meshCache.entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry) i.next();
					if (((Arc) entry.getKey()).isCleared()) {
						((CachedModelNode) entry.getValue()).release();
					} else {
						CachedModelNode cached = (CachedModelNode) entry.getValue();
						Wall wall = ((Arc) entry.getKey()).getWall();

						Mesh mesh = null;
						// Intact walls use model, falling back to destroyedModel; destroyed
						// walls switch to destroyedModel once it exists.
						if (cached.model != null) {
							mesh = cached.model;
						} else {
							mesh = cached.destroyedModel;
						}

						if (wall.isDestroyed() && cached.destroyedModel != null) {
							mesh = cached.destroyedModel;
						}

						if (mesh != null) {
							mesh.render();
						}
					}
				}
			}

			synchronized (board) {
				// Used to draw the moveable doors
				for (Iterator i = board.getWalls().iterator(); i.hasNext();) {
					Wall wall = (Wall) i.next();
					// Only reinforced walls that are still standing get door halves.
					if (wall.isReinforced() && !wall.isDestroyed()) {
						try {
							Vec2 a = new Vec2(wall.getStart().getX(), wall
									.getStart().getY());
							Vec2 b = new Vec2(wall.getEnd().getX(), wall
									.getEnd().getY());

							Vector3 dr = new Vector3(b.getX() - a.getX(), b
									.getY()
									- a.getY(), 0);
							float r = dr.angle();
							float alpha = wall.getAlpha();
							// Each half starts 0.3 from its end. At alpha 1, a wall of length 4
							// gives sx = 1.7, so the halves meet at the midpoint (0.3 + 1.7 = 2).
							// Walls shorter than 0.6 give a negative sx.
							float sx = alpha * ((dr.length() / 2.0f) - 0.3f);

							// Draws the door at the first end
							GLHelper.pushMatrix();
							GLHelper.translate(a.getX(), a.getY(), 0);
							// rotateZ takes degrees; r is in radians.
							GLHelper.rotateZ(360.0f * r / MathUtil.TWO_PI);
							GLHelper.translate(0.3f, 0, 0);
							GLHelper.scale(sx, 0.2f, 1);
							Shape.DOOR.draw();
							GLHelper.popMatrix();

							// Draws the door at the second end
							GLHelper.pushMatrix();
							GLHelper.translate(b.getX(), b.getY(), 0);
							// The extra 180° turns the second half back toward a.
							GLHelper.rotateZ(180.0f + 360.0f * r / MathUtil.TWO_PI);
							GLHelper.translate(0.3f, 0, 0);
							GLHelper.scale(sx, 0.2f, 1);
							Shape.DOOR.draw();
							GLHelper.popMatrix();
						} catch (Exception e) {
							// A failing wall is skipped; the rest still draw.
							e.printStackTrace();
						}
					}
				}
			}
		}
		}
	}

	@Override
	public final boolean acceptsTransparent() {
		return true;
	}

	@Override
	public final boolean update(float dt) {
		synchronized (board) {
			for (Iterator i = board.getWalls().iterator(); i.hasNext();) {
				Wall wall = (Wall) i.next();
				if (wall.isReinforced()) {
					// Open doors shrink alpha by 0.8 per update regardless of dt; after 10
					// updates it is about 0.11 of its start.
					if (wall.isOpen() && wall.getAlpha() != 0) {
						wall.setAlpha(wall.getAlpha() * 0.8f);
					}
					if (!wall.isOpen() && wall.getAlpha() != 1) {
						// Closed doors gain dt/2 per update, capped at 1; from 0 this takes dt
						// summing to 2.
						wall.setAlpha(Math.min(1.0f, wall.getAlpha() + (dt / 2.0f)));
					}
				}
			}
		}

		return super.update(dt);
	}

	/**
	 * Tests to see if the grid cell at a given position is visible
	 * 
	 * @param x
	 *            x-block position
	 * @param y
	 *            y-block position
	 * @return True if the block is visible
	 */
	public final boolean isVisible(int x, int y) {
		return visibility.isCellVisible(x, y);
	}

	/**
	 * Rebuilds the wall meshes
	 */
	public final void rebuildMeshes() {
		synchronized (board) {
			board.rebuild(wallOutlines, doorOutlines);

			// Builds wall meshes
			for (Iterator i = board.getNodes().iterator(); i.hasNext();) {
				Node node = (Node) i.next();
				// Only nodes with arcs get meshes
				if (node.getArcs() != null) {
					for (int a = 0; a < node.getArcCount(); a++) {
						Arc arc = node.getArc(a);
						Wall wall = arc.getWall();

						Color[] cols = Palette.GREEN_SHADES;
						// Arcs with no wall get no mesh; walls are green when intact and red when
						// destroyed.
						if (wall != null) {
							if (wall.isDestroyed()) {
								cols = Palette.RED_SHADES;
							}

							// Same lock that render holds while iterating meshCache.
							synchronized (meshCache) {
								CachedModelNode cached = (CachedModelNode) meshCache
										.get(arc);
								if (cached == null) {
									cached = new CachedModelNode();
									meshCache.put(arc, cached);
								}

								// Builds the mesh for the wall's current
								// state if it is missing
								if (cached.destroyedModel == null
										&& wall.isDestroyed()
										|| (cached.model == null && !wall
												.isDestroyed())) {
									// Builds the outline and the raised side
									Mesh m = null;
									// Each state's mesh is built only once; an existing one is
									// kept even if the arc's points change on later rebuilds.
									MeshBuilder mb = new MeshBuilder();
									// Flat outline at z = 0 in cols[0]; cols needs at least three
									// shades.
									mb.addGroup(3);
									mb
											.setColor(cols[0].getRed(), cols[0]
													.getGreen(), cols[0]
													.getBlue(), cols[0]
													.getAlpha());
									for (Vec2 p : arc.getPoints()) {
										mb.addVertex(p.getX(), p.getY(), 0);
									}

									// Each point adds a ground vertex in cols[1] and one at height
									// 2.5 in cols[2], forming the raised side.
									mb.addGroup(5);
									for (Vec2 p : arc.getPoints()) {
										mb.setColor(cols[1].getRed(),
												cols[1].getGreen(), cols[1]
														.getBlue(), cols[1]
														.getAlpha());
										mb.addVertex(p.getX(), p.getY(), 0);
										mb.setColor(cols[2].getRed(),
												cols[2].getGreen(), cols[2]
														.getBlue(), cols[2]
														.getAlpha());
										mb.addVertex(p.getX(), p.getY(), 2.5f);
									}

									m = mb.build();
									if (m != null) {
										// Destroyed walls keep a separate
										// mesh
										if (wall.isDestroyed()) {
											cached.destroyedModel = m;
										} else {
											cached.model = m;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Tests to see if a room position is visible relative to the selected
	 * room
	 * 
	 * @param roomX
	 *            X-coordinate of the room
	 * @param roomY
	 *            Y-coordinate of the room
	 * @return True if the position is visible
	 */
	public final boolean isVisibleFromSelected(int roomX, int roomY) {
		if (selectedRoom == null) {
			return false;
		}

		// Offsets are relative to the selected room; anything beyond ±4 reads as not visible.
		int x = roomX - selectedRoom.getX();
		int y = roomY - selectedRoom.getY();

		return visibility.isCellVisible(x, y);
	}

	@Override
	public final boolean acceptsSolid() {
		return false;
	}

	/**
	 * Clears the grid cell at a room position relative to the selected room
	 * 
	 * @param roomX
	 *            X-coordinate of the room
	 * @param roomY
	 *            Y-coordinate of the room
	 * @return True if the position lies within the grid
	 */
	public final boolean hideAt(int roomX, int roomY) {
		if (selectedRoom == null) {
			return false;
		}

		int x = roomX - selectedRoom.getX();
		int y = roomY - selectedRoom.getY();

		if (x >= -4 && x <= 4 && y >= -4 && y <= 4) {
			// Clears the flag, so isVisibleFromSelected reports false for this room afterwards.
			visibility.setCell(x, y, false);
			return true;
		}

		return false;
	}

	/**
	 * Called to release all loaded resources
	 */
	@Override
	public final void onDetach() {
		for (Iterator i = meshCache.values().iterator(); i.hasNext();) {
			((CachedModelNode) i.next()).release();
		}

		meshCache.clear();
	}

	/**
	 * Clears the selected room
	 */
	public final void clearSelectedRoom() {
		selectedRoom = null;
	}

	/**
	 * Gets the selected room
	 * 
	 * @return Selected room (may be null)
	 */
	public final Node getSelectedRoom() {
		return selectedRoom;
	}

	/**
	 * Marks every grid cell as visible
	 */
	public final void resetVisibility() {
		visibility.revealAll();
	}

	/**
	 * Clears the selected wall
	 */
	public final void clearSelectedWall() {
		selectedWall = null;
	}

	/**
	 * Gets the selected wall
	 * 
	 * @return Selected wall (may be null)
	 */
	public final Wall getSelectedWall() {
		return selectedWall;
	}
}
