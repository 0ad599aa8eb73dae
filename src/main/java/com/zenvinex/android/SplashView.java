/*
 * Splash screen that paints a logo and, on creation, starts a loader thread and a splash thread.
 * onDraw invalidates itself on each draw, so it redraws continuously. Once both animationDone and
 * loaded are true, it calls onFinished. The flags are volatile because loaded is set on the loader
 * thread and read on the UI thread.
 */
package com.zenvinex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

public abstract class SplashView extends ViewGroup {

	private int screenWidth;
	private int screenHeight;

	private Button primaryButton;
	private Button secondaryButton;

	/**
	 * With stops at 0, 0.5, 0.5, 0.5 and 1, the gradient is black except at the center stop, which
	 * is gray.
	 */
	int[] colors = new int[] { Color.BLACK, Color.BLACK,
			Color.rgb(128, 128, 128), Color.BLACK, Color.BLACK };
	float[] colorPositions = new float[] { 0.f, 0.5f, .5f, 0.5f, 1.f };

	volatile boolean loaded;
	volatile boolean timerDone;
	volatile boolean animationDone;

	private GameContext gameContext;
	GameListener listener;

	public SplashView(Context context, GameContext gameContext,
			GameListener listener) {
		super(context); this.gameContext = gameContext;
		this.listener = listener;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels; screenHeight = dm.heightPixels;
		setBackgroundColor(Color.BLACK); (new LoaderThread(this,
				"NeoLoader")).start(); (new SplashThread(this,"NeoSplash")).start();
	}

	protected abstract void onFinished();

	public final void loadSound(int resId) {
		gameContext.getSound().load(getContext(),resId);
	}

	public final void loadMusic(int resId) {
		gameContext.getSound().loadMusic(getContext(),resId);
	}

	@Override public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int horizontalCenter = canvas.getWidth() / 2;
		// The logo text height is one sixth of the canvas width. A 1200 px canvas gives a center
		// of 600 and a height of 200, and the subtitle is 50 px tall, drawn 200 px below the logo
		// baseline.
		final int logoTextHeight = horizontalCenter/3;
		final int verticalCenter = canvas.getHeight() / 2;
		Paint logoPaint = new Paint();
		logoPaint.setAntiAlias(true); logoPaint.setTypeface(Typeface.SANS_SERIF);
		logoPaint.setTextAlign(Paint.Align.CENTER);
		logoPaint.setTextSize(logoTextHeight);
		Rect bounds = new Rect();
		logoPaint.getTextBounds("boa|neo",0,"boa|neo".length(),bounds);
		LinearGradient logoShader = new LinearGradient(0,0,
			horizontalCenter*2,0,colors,colorPositions,Shader.TileMode.CLAMP);
		logoPaint.setShader(logoShader);
		canvas.drawText("boa|neo", horizontalCenter, verticalCenter, logoPaint);
		logoPaint.setTextSize(logoTextHeight/4);
		canvas.drawText("Thank's for your support",horizontalCenter,
			verticalCenter+logoTextHeight,logoPaint);
		invalidate();
		if (animationDone && loaded)
			onFinished();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (primaryButton == null)
			return;

		// Buttons take 80% of the width and are centered, so a width of 1000 gives buttons 800
		// wide starting at 100. The first button is 60 px tall and starts 210 px above the bottom,
		// and the second sits 70 px lower.
		int width = (int) ((r - l) * 0.8f);
		int bl = ((r - l) - width) / 2;
		int bt = b - 210;
		primaryButton.layout(bl, bt, bl + width, bt + 60);
		bt += 70;
		secondaryButton.layout(bl, bt, bl + width, bt + 60);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Swallows every touch, so nothing under the splash receives it.
		return true;
	}

}
