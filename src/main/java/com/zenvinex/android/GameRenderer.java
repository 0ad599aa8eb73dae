/*
 * Drives one game frame per GL draw call once the listener reports ready. Surface creation and
 * size changes are ignored, so the drawing size comes from GameContext.
 */
package com.zenvinex.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @sinif_gorevi GLSurfaceView.Renderer implementasyonu.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
	
	private SceneRenderer sceneRenderer;
	private GameContext gameContext;
	private GameListener listener;

	public GameRenderer(GameContext gameContext, GameListener listener) {
		this.listener = listener;
		this.gameContext = gameContext;
		sceneRenderer = new SceneRenderer(gameContext);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		GLHelper.setGl(gl);

		// The order matters. The timer ticks before onUpdate, and onInit runs every frame after
		// it. beginFrame clears the touch targets, onRender registers them again, and finishFrame
		// then releases any waiting touch lookups.
		if (listener.isReady()) {
			gameContext.tickFrame(); listener.onUpdate(gameContext);
			listener.onInit(gameContext);
			sceneRenderer.beginFrame(gameContext.getWidth(),
				gameContext.getHeight());
			listener.onRender(gameContext,sceneRenderer);
			sceneRenderer.finishFrame();
		}
	}
}
