/*
 * Each constant builds its mesh with MeshBuilder the first time it is drawn, or again whenever the
 * cached mesh reports it is not ready. It then stores the mesh in one static map keyed by constant
 * and renders it. clearCache releases every stored mesh and empties the map, so the next draw of
 * each shape builds a fresh one. The map is shared by all constants and has no locking.
 */
package com.zenvinex.aliens.path;

import com.zenvinex.aliens.Palette;
import com.zenvinex.graphics.Mesh;
import com.zenvinex.graphics.MeshBuilder;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Cached meshes of commonly drawn shapes
 */
public enum Shape {
	/** A dot */
	POINT, 
	/** A door */
	DOOR, 
	/** A circle */
	RING, 
	/** Environment Mesh */
	GRID, 
	/** A Message Display area */
	MESSAGE_RECT,
	/** An arrow shaped trace line */
	TRACE_LINE, 
	/** A lazer beam line */
	LAZER_LINE,
	/** A hint triangle */
	HINT_TRIANGLE;
	/**
	 * Holds at most one mesh per constant, because put replaces any earlier entry for the same
	 * key.
	 */
	private static HashMap cache = new HashMap();

	/**
	 * Clears cached shape meshes
	 */
	public static void clearCache() {
		// Each mesh is released before the map is emptied, since once cleared no reference to it
		// is left here.
		for (Iterator i = cache.values().iterator(); i.hasNext();) {
			Mesh mesh = (Mesh) i.next();
			mesh.release();
		}

		cache.clear();
	}

	/**
	 * Draws this shape, building and caching its mesh when needed
	 */
	public final void draw() {
		Mesh m = (Mesh) cache.get(this);
		// A mesh that is present but not ready is treated like a missing one: it is rebuilt and
		// its map entry replaced.
		if (m == null || !m.isReady()) {
			switch (this) {
			case POINT: {
				int parts = 8;
				float radius = .17999999f;
				float base = .4f * .1f;
				// With 8 parts the step is 2π/7, so angles 0 through 7·step reach 2π and the rim
				// closes back on its first point.
				double step = Math.PI * 2 / (parts - 1);
				float r = 0;
				float x, y;
				float bx = 0;
				float by = 0;
				Vector3 n = new Vector3(0, 0, 0);

				MeshBuilder mb = new MeshBuilder();
				mb.addGroup(parts - 2);
				mb.setNormal(0, 0, 1);
				mb.addVertex(0, 0, .2f);
				// The pass at i = -1 only seeds bx, by with the angle-0 point. Each later pass
				// adds the previous rim point, giving 8 rim vertices at height base below the
				// centre at .2.
				for (int i = -1; i <= parts - 1; i++) {
					x = MathUtil.cos(r) * radius;
					y = MathUtil.sin(r) * radius;
					if (i >= 0) {
						n.setFromDeterminant(x, // Next x
								y, // Next y
								bx, by);
						n.normalize();
						mb.setNormal(n.getX(), n.getY(), n.getZ());
						mb.addVertex(bx, by, base);
					}

					r += step;
					bx = x;
					by = y;
				}

				m = mb.build();
				break;
			}
			case DOOR: {
				// Door center color
				float dor = .0f;
				float dog = .0f;
				float dob = .0f;
				float doa = .0f;

				// Door edge color
				float dir = .3f;
				float dig = .25f;
				float dib = .34f;
				float dia = 1f;

				// Draws the door
				MeshBuilder mb = new MeshBuilder();
				// Each of the five groups starts at a face centre in the zero-alpha centre colour,
				// then lists four corners in the edge colour, repeating the first to close the
				// face. Together they cover x 0..1, y -.5..5 and z 0..1, with no face at z = 0.
				mb.addGroup(6);
				mb.setColor(dor, dog, dob, doa);
				mb.addVertex(.5f, -.5f, .5f);
				mb.setColor(dir, dig, dib, dia);
				mb.addVertex(0, -.5f, 0);
				mb.addVertex(1, -.5f, 0);
				mb.addVertex(1, -.5f, 1);
				mb.addVertex(0, -.5f, 1);
				mb.addVertex(0, -.5f, 0);
				mb.addGroup(6);
				mb.setColor(dor, dog, dob, doa);
				mb.addVertex(.5f, .5f, .5f);
				mb.setColor(dir, dig, dib, dia);
				mb.addVertex(1, .5f, 0);
				mb.addVertex(0, .5f, 0);
				mb.addVertex(0, .5f, 1);
				mb.addVertex(1, .5f, 1);
				mb.addVertex(1, .5f, 0);
				mb.addGroup(6);
				mb.setColor(dor, dog, dob, doa);
				mb.addVertex(.5f, 0, 1);
				mb.setColor(dir, dig, dib, dia);
				mb.addVertex(0, -.5f, 1);
				mb.addVertex(1, -.5f, 1);
				mb.addVertex(1, .5f, 1);
				mb.addVertex(0, .5f, 1);
				mb.addVertex(0, -.5f, 1);
				mb.addGroup(6);
				mb.setColor(dor, dog, dob, doa);
				mb.addVertex(0, 0, .5f);
				mb.setColor(dir, dig, dib, dia);
				mb.addVertex(0, .5f, 0);
				mb.addVertex(0, -.5f, 0);
				mb.addVertex(0, -.5f, 1);
				mb.addVertex(0, .5f, 1);
				mb.addVertex(0, .5f, 0);
				mb.addGroup(6);
				mb.setColor(dor, dog, dob, doa);
				mb.addVertex(1, 0, .5f);
				mb.setColor(dir, dig, dib, dia);
				mb.addVertex(1, .5f, 1);
				mb.addVertex(1, -.5f, 1);
				mb.addVertex(1, -.5f, 0);
				mb.addVertex(1, .5f, 0);
				mb.addVertex(1, .5f, 1);

				m = mb.build();
				break;
			}
			case RING: {
				int points = 12;

				MeshBuilder mb = new MeshBuilder();
				mb.addGroup(3);
				// i runs 0 to 12, so 13 unit-radius vertices are added; sin gives x and cos gives
				// y, so the ring starts and ends at (0, 1).
				for (int i = 0; i <= points; i++) {
					mb.addVertex(MathUtil.sin(MathUtil.TWO_PI * i / points) * 1,
							MathUtil.cos(MathUtil.TWO_PI * i / points) * 1, 0);
				}

				m = mb.build();
				break;
			}
			case GRID: {
				MeshBuilder mb = new MeshBuilder();

				int len = 10;
				float off = .5f;

				// i runs from -10 to 9, giving 20 lines at -9.5 … 9.5. Each line fades from 0 at
				// ±19.5/20.5 to bri inside -9.5 … 10.5; bri is 0.2 at i = 0 and 0.05 at i = -10.
				for (int i = -len; i < len; i++) {
					float bri = 0.2f - Math.abs(0.15f * i / len);

					mb.addGroup(3);
					mb.setColorGB(0, 0);
					mb.addVertex(off + i, -2 * len + 1 * off, 0);
					mb.setColorGB(bri, bri);
					mb.addVertex(off + i, -len + 1 * off, 0);
					mb.addVertex(off + i, len + 1 * off, 0);
					mb.setColorGB(0, 0);
					mb.addVertex(off + i, 2 * len + 1 * off, 0);
				}

				for (int i = -len; i < len; i++) {
					float bri = 0.2f - Math.abs(0.15f * i / len);

					mb.addGroup(3);
					mb.setColorGB(0, 0);
					mb.addVertex(-2 * len + 1 * off, off + i, 0);
					mb.setColorGB(bri, bri);
					mb.addVertex(-len + 1 * off, off + i, 0);
					mb.addVertex(len + 1 * off, off + i, 0);
					mb.setColorGB(0, 0);
					mb.addVertex(2 * len + 1 * off, off + i, 0);
				}

				m = mb.build();
				break;
			}
			case TRACE_LINE: {
				float line = 1f;
				float w = .1f;

				// Draws the arrow
				MeshBuilder mb = new MeshBuilder();
				// The bright tip is at the origin, the wings at (±.1, .1), and the tail at (0,
				// -1); the repeated first wing closes the outline.
				mb.addGroup(6);
				mb.setColor(1, .7f, .2f, 1);
				mb.addVertex(0, 0, 0);
				mb.setColor(.3f, .0f, .2f, 1);
				mb.addVertex(-w, w, 0);
				mb.addVertex(0, -line, 0);
				mb.addVertex(w, w, 0);
				mb.addVertex(-w, w, 0);

				m = mb.build();
				break;
			}
			case LAZER_LINE: {
				float line = 1f;
				float w = .1f;

				// Draws the lazer
				MeshBuilder mb = new MeshBuilder();
				// Same outline as TRACE_LINE, flipped: the bright tip is at (0, -1), the wings at
				// y = -.9, and the far point at the origin.
				mb.addGroup(6);
				mb.setColor(.2f, .7f, 1, 1);
				mb.addVertex(0, -line, 0);
				mb.setColor(.0f, .2f, .3f, 1);
				mb.addVertex(-w, -line + w, 0);
				mb.addVertex(w, -line + w, 0);
				mb.addVertex(0, 0, 0);
				mb.addVertex(-w, -line + w, 0);

				m = mb.build();
				break;
			}
			case MESSAGE_RECT: {
				MeshBuilder mb = new MeshBuilder();

				mb.addGroup(5);
				// The corners are listed in zigzag order (0,0), (0,1), (1,0), (1,1), and no colour
				// is set for them.
				mb.addVertex(0, 0, 0);
				mb.addVertex(0, 1, 0);
				mb.addVertex(1, 0, 0);
				mb.addVertex(1, 1, 0);

				m = mb.build();
				break;
			}
			case HINT_TRIANGLE: {
				float w = 60;
				float h = 40;

				// Draws the arrow
				MeshBuilder mb = new MeshBuilder();
				// Apex at the origin, base 120 wide at y = -40; alpha is forced to 1 for both
				// palette colours.
				mb.addGroup(4);
				mb.setColor(Palette.TEAL_SEMI.getRed(),
						Palette.TEAL_SEMI.getGreen(),
						Palette.TEAL_SEMI.getBlue(), 1);
				mb.addVertex(0, 0, 0);
				mb.setColor(Palette.TRANSPARENT.getRed(),
						Palette.TRANSPARENT.getGreen(),
						Palette.TRANSPARENT.getBlue(), 1);
				mb.addVertex(w, -h, 0);
				mb.addVertex(-w, -h, 0);

				m = mb.build();
				break;
			}
			default:
				break;
			}

			// Only a built mesh is stored; a null result leaves the map as it was.
			if (m != null) {
				cache.put(this, m);
			}

		}

		m.render();
	}
}
