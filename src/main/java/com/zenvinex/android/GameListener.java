/*
 * Game callbacks: frame update, init and render from GameRenderer, touches from GameView,
 * background loading through onSplash, and activity pause.
 */
package com.zenvinex.android;

import android.view.MotionEvent;

public interface GameListener {

	public void onInit(GameContext context);

	public void onUpdate(GameContext context);

	public void onRender(GameContext context, SceneRenderer renderer);

	public void onTouch(GameContext context, MotionEvent event,
		Object touchResult);

	public boolean isReady();

	public void onPause();

	void onSplash(SplashView splash);

}
