/*
 * Runs the listener's onSplash loading off the UI thread and marks the splash loaded on success.
 * On an exception, loaded stays false and the message is posted to the UI thread as a toast.
 */
package com.zenvinex.android;

import android.widget.Toast;

final class LoaderThread extends Thread {

	private SplashView splash;

	LoaderThread(SplashView splash, String name) {
		super(name); this.splash = splash;
	}

	@Override public final void run() {
		try {
			splash.listener.onSplash(splash);
			splash.loaded = true;
		} catch (final Exception e) {
			e.printStackTrace();
			// Toast must be shown from the UI thread
			splash.post(new Runnable() {
				@Override public void run() {
					Toast.makeText(splash.getContext(),
						e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

}
