/*
 * Activity that hosts the game. It makes the window full screen and landscape, builds a
 * GameContext sized to the display, and first shows a splash view, which GameSplash later swaps
 * for the GL game view. Lifecycle events pause and resume sound and forward pause to the listener.
 * On destroy, sound and billing are released.
 */
package com.zenvinex.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenvinex.android.billing.BillingHelper;

public class NeoGameActivity extends Activity {
	GameListener listener;
	GameContext gameContext;
	GameView gameView; private SplashView splash;
	private int orientation;

	public NeoGameActivity(GameListener listener) {
		this.listener = listener;
		this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	@SuppressWarnings("deprecation")
	@Override public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setRequestedOrientation(orientation);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The activity is handed to BillingHelper before GameContext creates and starts the
		// billing service.
		BillingHelper.setActivity(this);

		Display display = getWindow().getWindowManager().getDefaultDisplay();

		gameContext = new GameContext(this);
		// The display size becomes the game's width and height, which set the 2D projection each
		// frame.
		gameContext.setSize(display.getWidth(),  display.getHeight());

		RelativeLayout layout = new RelativeLayout(this);

		gameView = new GameView(this,gameContext,listener);
		splash = new GameSplash(this,this,gameContext,listener,layout);

		// Only the splash is added now. gameView stays detached until GameSplash.onFinished.
		layout.addView(splash);

		setContentView(layout);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Releases the sound player and stops the billing service that GameContext created.
		gameContext.getSound().release();
		gameContext.getBilling().dispose();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameContext.getSound().pause();
		listener.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override protected void onResume() {
		super.onResume();
		gameContext.getSound().resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
