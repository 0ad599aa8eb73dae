/*
 * Drives the game view with touch events and reads the screen handler's private camera fields to
 * check panning, zoom and rotation. It checks that a touch only matches the targets of a finished
 * frame. It also checks the day's HUD strings, their glyphs and the sell dialog of a bought
 * defense.
 */
package com.zenvinex.aliens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.android.GameContext;
import com.zenvinex.host.Host;
import com.zenvinex.text.TextLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ViewTest extends GameTest {

	private float value(String name) throws Exception {
		return (Float) Host.field(screen(), name);
	}

	@Test
	public void dragPansWithinTheBoardTwoFingersRotateAndTheZoomEasesBack() throws Exception {
		newGame(true);
		host.touch(MotionEvent.ACTION_DOWN, 200, 240);
		for (int x = 220; x <= 600; x += 20) {
			host.run(0.02);
			host.touch(MotionEvent.ACTION_MOVE, x, 240);
		}
		// 400 px to the right would pan 13 cells, the board allows 2
		assertEquals(2, value("offsetX"), 0.001f);
		float zoom = value("zoom");
		assertTrue(zoom > 0);
		host.touch(MotionEvent.ACTION_UP, 600, 240);
		// The zoom was read while the finger was still down; half a second after release it must
		// have shrunk.
		host.run(0.5);
		assertTrue(value("zoom") < zoom);

		host.touch(MotionEvent.ACTION_DOWN, 400, 240);
		// The second finger comes down at (500, 240), with its pointer index 1 shifted into the
		// action as MotionEvent expects.
		host.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 240, 500, 240);
		// The first finger holds at (400, 240). The second moves from y 250, about 6 degrees from
		// the first finger, to y 300, atan(60/100) or about 31 degrees.
		for (int y = 250; y <= 300; y += 10) {
			host.run(0.02);
			host.touch(MotionEvent.ACTION_MOVE, 400, 240, 500, y);
		}
		// the view turns against the finger, which went about 25 degrees round
		assertTrue(value("rotation") < -15);
	}

	@Test
	public void aTouchLooksAtTheTargetsOfAFinishedFrame() throws Exception {
		GameContext context = context();
		Map<PointF, Object> targets = host.targets();
		context.clearTargets();
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0.25f, 0.25f, 0, 1, 1, 0, 0);
		List<Object> found = new ArrayList<>();
		Thread touch = new Thread(() -> found.addAll(context.findTouched(tap)));
		touch.start();
		waitFor(touch, Thread.State.WAITING);
		// a frame ends, and the next one clears its targets before the touch wakes up
		synchronized (targets) {
			context.signalReady();
			context.clearTargets();
		}
		Thread.sleep(100);
		waitFor(touch, Thread.State.WAITING);
		context.registerTarget(new PointF(100, 100), "shown");
		context.signalReady();
		// join makes the touch thread's additions to found visible to this thread. The 5 s bound
		// keeps a stuck wait from hanging the test.
		touch.join(5000);
		assertEquals(Arrays.asList("shown"), found);
	}

	/** Waits until the thread is in the given state or has ended. */
	private static void waitFor(Thread thread, Thread.State state) throws InterruptedException {
		while (thread.getState() != state && thread.getState() != Thread.State.TERMINATED) {
			Thread.sleep(1);
		}
	}

	@Test
	public void hudAndDialogs() throws Exception {
		newGame(true);
		AlienScreenHandler day = (AlienScreenHandler) Host.field(screen(), "currentState");
		assertEquals("DAY 1", day.getTitle(model()));
		assertArrayEquals(new String[] { "35m", "2pcs" }, day.getCounters(model()));
		// the layout draws a space as a gap; every other character needs a glyph of its own
		TextLayout font = TextLayout.findByName("Font");
		// Only the title and the second counter are checked: for "DAY 1" and "2pcs" that is D, A,
		// Y, 1, 2, p, c and s.
		for (char c : (day.getTitle(model()) + day.getCounters(model())[1]).replace(" ", "").toCharArray())
			assertNotEquals("glyph of " + c, 0, font.getGlyphIndex(c));
		assertNotNull(host.target((short) 74));
		assertNotNull(host.target((short) 80));

		tapCell(1, 0);
		choose(14);
		answer(R.string.opt_purchase_defense);
		Defense minigun = (Defense) model().findEntityAt(1, 0);
		tapCell(1, 0);
		choose(44);
		host.run(0.5);
		assertArrayEquals(new String[] { "sell the " + minigun.getDisplayName(), "for $400?" },
				(String[]) Host.field(dialog(), "lines"));
		assertNotEquals(null, host.target(R.string.opt_sell_defense));
	}
}
