/*
 * GL surface that forwards touch events to the game listener, together with the object GameContext
 * holds for the first pointer's id. Key and focus events are not handled. The key handlers return
 * false, so the system still processes those events. Touches are consumed whenever a listener is
 * present.
 */
package com.zenvinex.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class GameView extends GLSurfaceView {
	
	private GameListener listener;
	private GameContext gameContext;
	
	public GameView(Context context, GameContext gameContext, GameListener listener) {
		super(context);
		this.gameContext = gameContext;
		this.listener = listener;
	}
	
	@Override public final void onWindowFocusChanged(boolean hasWindowFocus) {
		
	}
	
	@Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listener != null) {
			
		}
		return false;
	}
	
	@Override public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (listener != null) {
			
		}
		return false;
	}
	
	@Override public final boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			int pointerId = event.getPointerId(0);
			Object touchedObject = gameContext.getObject(pointerId);
			listener.onTouch(gameContext,event,touchedObject);
			return true;
		}
		return false;
	}
	
}
