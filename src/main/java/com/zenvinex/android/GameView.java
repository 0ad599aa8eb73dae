package com.zenvinex.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class GameView extends GLSurfaceView {
	
	private GameListener input;
	private GameContext engine;
	
	public GameView(Context context, GameContext engine, GameListener input) {
		super(context);
		this.engine = engine;
		this.input = input;
	}
	
	@Override public final void onWindowFocusChanged(boolean hasWindowFocus) {
		
	}
	
	@Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (input != null) {
			
		}
		return false;
	}
	
	@Override public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (input != null) {
			
		}
		return false;
	}
	
	/**
	 * Only the first pointer's id is used for lookup. Returning true keeps the rest of the gesture
	 * coming here.
	 */
	@Override public final boolean onTouchEvent(MotionEvent event) {
		if (input != null) {
			int interestingPointerId = event.getPointerId(0);
			Object touchedObject = engine.getObject(interestingPointerId);
			input.onTouch(engine,event,touchedObject);
			return true;
		}
		// Without a listener, touches are left for other views.
		return false;
	}
	
}
