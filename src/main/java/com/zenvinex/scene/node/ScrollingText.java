/*
 * Shows a window of visibleLines consecutive lines from a fixed list, scrolling smoothly and drawn
 * only in the transparent pass with the font and renderer shared through setResources. update
 * grows scrollOffset and, each time it exceeds lineSpacing, resets it and advances firstLine by
 * one, wrapping to an empty window after the last line. render places each slot a line apart,
 * fading the first slot out and the last slot in according to the offset.
 */
package com.zenvinex.scene.node;

import com.zenvinex.android.GLHelper;
import com.zenvinex.graphics.TextRenderer;
import com.zenvinex.geometry.Matrix4;
import com.zenvinex.mesh.ResourceCache;
import com.zenvinex.render.RenderPass;
import com.zenvinex.text.TextLayout;

public final class ScrollingText extends SceneNode {
	
	private String[] lines;
	private int visibleLines;
	
	private float scrollOffset;
	private float scrollSpeed;
	private int lineSpacing;
	private int firstLine;
	
	private static TextRenderer textRenderer;
	private static TextLayout font;
	
	public ScrollingText (String[] text) {
		this.lines = text;
		this.visibleLines = 4;
		this.lineSpacing = 1;
		this.scrollSpeed = 0.5f;
		
		// Starting at -visibleLines leaves every slot empty, so lines enter the window one per
		// step.
		this.firstLine = -visibleLines;
	}
	
	public static void setResources (TextLayout newFont, TextRenderer newTextRenderer) {
		ScrollingText.textRenderer = newTextRenderer;
		ScrollingText.font = newFont;
	}
	
	public final void render(RenderPass pass, ResourceCache resourceCache, Matrix4 originTransform) {
		switch (pass) {			
		case PASS_Transparent:
			if (font != null) {
				GLHelper.pushMatrix();
				GLHelper.translate(0, scrollOffset, 0.0f);
                // The 0.015 factor is undone by dividing later translations by it, keeping them in
                // unscaled units; the negative Y flips the text.
                GLHelper.scale(0.015f, -0.015f, 0.015f);

				for (int i=0;i<visibleLines;i++) {
					int lineId = i + firstLine;
					if (lineId >= lines.length) break;
					
                    // Advances before the negative check, so empty slots still take up a line of
                    // space.
                    GLHelper.translate(0, lineSpacing / 0.015f, 0.0f);
					
					if (lineId < 0) continue;
                    GLHelper.pushMatrix();
					
					String lineString = lines[lineId];
					float alpha = 1.0f;
					float offset = 0.0f;
					
					// The top line fades out as it scrolls away, the bottom line fades in.
					if (i == 0) {
						// With lineSpacing 1 and scrollOffset 0.9, alpha is 0.1 / 0.25 = 0.4 and
						// offset is -8.1; at 0.75 or less alpha clamps to 1.
						alpha = (lineSpacing - scrollOffset) / (lineSpacing / 4f);
						offset = -10.0f * scrollOffset * scrollOffset;
						if (alpha > 1.0f) alpha = 1.0f;
					} else if (i == visibleLines - 1) {
						// At offset 0.1 this line gets 0.1 / 0.25 = 0.4; from 0.25 on it is fully
						// opaque.
						alpha = scrollOffset / (lineSpacing / 4f);
						if (alpha > 1.0f) alpha = 1.0f;
					}
					
                    // Centres the line on its measured width and applies the fade offset along Y
                    // and Z.
                    GLHelper.translate (-font.measureWidth(lineString) / 2, offset / 0.015f, offset / 0.015f);
                    // All four channels are scaled by alpha, so fading darkens the colour as well
                    // as lowering its alpha.
                    GLHelper.setColor(getPrimaryColor().getRed() * alpha, getPrimaryColor().getGreen() * alpha, getPrimaryColor().getBlue() * alpha, getPrimaryColor().getAlpha() * alpha);
					
					textRenderer.drawText(font, lineString, lineString.length(), false);

                    GLHelper.popMatrix();
				}

                GLHelper.popMatrix();
			}
			break;
		}
	}

    public final boolean acceptsTransparent() {
    	return true;
    }

	public final boolean update(float dt) {
		// With speed 0.5 and dt 0.5 the offset grows 0.25 per call; the fifth call reaches 1.25,
		// which exceeds 1, resets to 0 and advances firstLine.
		scrollOffset += scrollSpeed * dt;
		if (scrollOffset > lineSpacing) {
			scrollOffset = 0.0f;
			
			firstLine++;
			if (firstLine >= lines.length) {
				firstLine = -visibleLines;
			}
		}
		
		return super.update(dt);
	}
	
	public final void reset() {
		// scrollOffset keeps its current value.
		firstLine = -visibleLines;
	}
}
