package com.zenvinex.android;

/**
 * Splash animation: sweeps the grey stop of the logo gradient from the left edge to the right one,
 * then marks the animation done. It only writes the splash's fields; onDraw reads them.
 */
final class SplashThread extends Thread {

	/** length of the sweep in milliseconds */
	private static final int SWEEP_MILLIS = 1500;
	private static final int STEP_MILLIS = 20;

	private SplashView splash;

	SplashThread(SplashView splash, String name) {
		super(name); this.splash = splash;
	}

	@Override public final void run() {
		try {
			for (int t = 0; t <= SWEEP_MILLIS; t += STEP_MILLIS) {
				// The grey stop sits at p with black stops 0.1 either side, so the glint is 0.2
				// wide.
				float p = (float) t / SWEEP_MILLIS;
				splash.colorPositions[1] = Math.max(0f, p - 0.1f);
				splash.colorPositions[2] = p;
				splash.colorPositions[3] = Math.min(1f, p + 0.1f);
				sleep(STEP_MILLIS);
			}
		} catch (InterruptedException e) {
			// an interrupted sweep still hands over
		}
		splash.timerDone = true;
		splash.animationDone = true;
	}
}
