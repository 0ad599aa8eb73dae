/*
 * Frame-level 2D drawing state handed to the listener's onRender. beginFrame and finishFrame
 * bracket each frame and also drive the touch-target handshake in GameContext. Text drawing goes
 * through a TextRenderer chosen by setFont, which must be called before any draw method.
 */
package com.zenvinex.android;

import static com.zenvinex.android.GLHelper.disable;
import static com.zenvinex.android.GLHelper.setColor;
import static com.zenvinex.android.GLHelper.setOrtho2D;
import static javax.microedition.khronos.opengles.GL10.GL_CULL_FACE;
import static javax.microedition.khronos.opengles.GL10.GL_DEPTH_TEST;
import static javax.microedition.khronos.opengles.GL10.GL_LIGHTING;

import com.zenvinex.graphics.TextRenderer;
import com.zenvinex.text.FontPage;
import com.zenvinex.text.TextLayout;

import java.util.HashMap;

public final class SceneRenderer {

	private static short MODE_0 = 0;
	private static short MODE_1 = 1;
	private static short MODE_2 = 2;
	private static short MODE_4 = 4;

	private TextLayout font;
	private TextRenderer textBatch;
	private GameContext gameContext;
	private HashMap batchCache = new HashMap();

	public SceneRenderer(GameContext gameContext) {
		this.gameContext = gameContext;
	}

	public final void beginFrame(int width, int height) {
		// Clearing the targets first makes touch lookups wait until this frame registers new ones.
		// The frame then gets a pixel-space projection with culling, depth and lighting off and
		// the color set to white.
		gameContext.clearTargets(); setOrtho2D(width,height);
		disable(GL_CULL_FACE); disable(GL_DEPTH_TEST);
		disable(GL_LIGHTING); setColor(1,1,1,1);
	}

	public final void setFont(TextLayout font) {
		this.font = font; FontPage page = font.getPage();
		// One TextRenderer is cached per FontPage, so layouts that share a page reuse the same
		// batch.
		TextRenderer batch = (TextRenderer) batchCache.get(page);
		if (batch == null) {
			batch = new TextRenderer(page);
			batchCache.put(page,batch);
		}
		textBatch = batch;
	}

	public final void drawString(String s) {
		textBatch.drawText(font,s,s.length(),false);
	}

	public final void drawStringCentered(String s) {
		textBatch.drawText(font,s,s.length(),true);
	}

	public final void drawGlyph(short index) {
		textBatch.drawGlyph(index);
	}

	public final TextLayout getFont() {
		return font;
	}

	public final TextRenderer getTextBatch() {
		return textBatch;
	}

	public final void finishFrame() {
		gameContext.signalReady();
	}
}
