/*
 * Ends the splash by removing itself from the layout and putting the GL game view in its place.
 * The renderer is set before the view is attached, as GLSurfaceView requires.
 */
package com.zenvinex.android;

import android.content.Context;
import android.widget.RelativeLayout;

final class GameSplash extends SplashView {

	private NeoGameActivity game;
	private RelativeLayout layout;

	GameSplash(NeoGameActivity game, Context context, GameContext gameContext,
			GameListener listener, RelativeLayout layout) {
		super(context, gameContext, listener);
		this.game = game; this.layout = layout;
	}

	@Override protected final void onFinished() {
		setVisibility(GONE); layout.removeView(this);
		game.gameView.setRenderer(new GameRenderer(game.gameContext,game.listener));
		layout.addView(game.gameView);
	}

}
