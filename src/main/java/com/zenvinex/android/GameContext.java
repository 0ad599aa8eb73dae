/*
 * Shared state for the game loop: screen size, the sound player, the billing manager, frame timing
 * and the touch targets drawn in the latest frame. Touch hit-testing is a handshake between
 * threads. During a frame the renderer calls clearTargets, registers each touchable point and then
 * calls signalReady. findTouched blocks until the ready flag is set, then tests the touch against
 * the registered points. The touchTargets map serves as both the lock and the wait monitor for
 * this handshake.
 */
package com.zenvinex.android;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zenvinex.geometry.CircleUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @sinif_gorevi Baglamsal degerlere erisim saglar.
 */
public final class GameContext {

	private int width;
	private int height;
	
	private SoundPlayer sound;

	private Context context;
	private BillingManager billing;

	private boolean ready;

	private long lastFrameNanos;
	private long prevFrameNanos;

	private HashMap objectsById;
	private HashMap touchTargets;

	public GameContext(Context context) {
		objectsById = new HashMap();
		touchTargets = new HashMap();
		lastFrameNanos = System.nanoTime();
		
		this.context = context;
		// The sound player gets the private preferences file named NEO.
		this.sound = new SoundPlayer(context.
			getSharedPreferences("NEO",0));

		billing = new BillingManager(context);
	}
	
	public final SoundPlayer getSound() { return sound; }
	
	public final BillingManager getBilling() { return billing; }
	
	public final void tickFrame() {
		prevFrameNanos = lastFrameNanos;
		lastFrameNanos = System.nanoTime();
	}

	public final float elapsedSeconds() {
		// Returns the nanoseconds between the last two tickFrame calls, in seconds, so 16,666,667
		// ns gives about 0.0167. The first tick measures from construction, because the
		// constructor seeds lastFrameNanos.
		return (lastFrameNanos - prevFrameNanos) / 1000000000f;
	}

	public final FileInputStream openInput(String name)
			throws FileNotFoundException {
		return context.openFileInput(name);
	}

	public final FileOutputStream openOutput(String name)
			throws FileNotFoundException {
		return context.openFileOutput(name, Context.MODE_PRIVATE);
	}

	public final String[] listFiles() {
		return context.fileList();
	}

	public final String getString(int resId) {
		return context.getResources().getString(resId);
	}

	public final String[] getStringArray(int resId) {
		return context.getResources().getStringArray(resId);
	}

	public final void setSize(int width, int height) {
		this.width = width; this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void signalReady() {
		synchronized (touchTargets) {
			// notify wakes one thread waiting in findTouched.
			ready = true; touchTargets.notify();
		}
	}

	public final void clearTargets() {
		synchronized (touchTargets) {
			touchTargets.clear(); ready = false;
		}
	}

	public final void registerTarget(PointF at, Object touch) {
		synchronized (touchTargets) {
			touchTargets.put(at,touch);
		}
	}

	public final Object getObject(int pointerId) {
		return objectsById.get(pointerId);
	}

	public final ArrayList findTouched(MotionEvent me) {
		ArrayList touched = new ArrayList();
		float touchX = me.getX();
		float touchY = me.getY();
		// The touch radius scales with pressure, so pressure 0.5 gives 50 px. It is tested against
		// a 30 px circle around each target.
		float touchRadius = me.getPressure() * 100f;
		synchronized (touchTargets) {
			try {
				// wait until the current frame has registered its targets; a wakeup that finds the
				// next frame already clearing them waits again
				while (!ready) {
					touchTargets.wait();
				}
				Set entries = touchTargets.entrySet();
				for (Iterator it = entries.iterator(); it.hasNext();) {
					Entry<PointF,Object> entry = (Entry<PointF,Object>) it.next();
					PointF p = (PointF) entry.getKey();
					if (CircleUtil.circlesOverlap(p.x,p.y,30f,
							touchX,touchY,touchRadius)) {
						touched.add(entry.getValue());
					}
				}
			} catch (InterruptedException e) {
				// Interruption can only happen while waiting, so the list is returned empty.
				e.printStackTrace();
			}
		}
		return touched;
	}

}
