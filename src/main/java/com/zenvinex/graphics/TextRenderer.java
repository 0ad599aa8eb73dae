/*
 * Draws strings from a font page by placing one textured unit quad per glyph, moved and scaled
 * through the matrix stack. All glyphs share the four-index element buffer created in the
 * constructor. Each glyph's vertex buffer is built on first use and cached, keyed by its metrics
 * object. These calls bind buffers directly, so they clear Mesh's bound-mesh record to make the
 * next mesh draw rebind its own buffers.
 */
package com.zenvinex.graphics;

import com.zenvinex.android.GLHelper;
import com.zenvinex.render.TextureBinder;
import com.zenvinex.text.FontPage;
import com.zenvinex.text.GlyphMetrics;
import com.zenvinex.text.TextLayout;

import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

public final class TextRenderer {
	private FontPage font;
	private int indexBuffer;
	private HashMap glyphCache;
	
	public TextRenderer(final FontPage font) {
		glyphCache = new HashMap();
		this.font = font;
		indexBuffer = GLHelper.genBuffer();
		Mesh.unbind();
		GLHelper.bindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
	    // Indices 0 to 3 drive a triangle strip across the quad's four corners.
	    GLHelper.bufferIndices(BufferUtils.toShortBuffer(new short[] {
	       	0, 1, 2, 3
	        }));
	}
	
	/**
	 * Moves the pen along x by each glyph's xAdvance plus tracking, or by the space width for a
	 * space. Newline characters are skipped without moving the pen, and a NUL character ends the
	 * text early. The matrix push and pop leave the caller's transform unchanged.
	 */
	public final void drawText(final TextLayout layout, final String text, final int length, final boolean isCentered) {
		GLHelper.pushMatrix();
		if (isCentered) {
			// Shifts left by half the measured width; a width of 100 moves the text by -50.
			GLHelper.translate(-layout.measureWidth(text) / 2, 0, 0);
		}
		for (int i = 0; i < length; ++i) {
			final char c = text.charAt(i);
			if (c == '\0') {
				break;
			}
			if (!TextLayout.isNewline(c)) {
				int width = layout.getSpaceWidth();
				if (c != ' ') {
					final short glyphIndex = layout.getGlyphIndex(c);
					final GlyphMetrics glyphMetrics = layout.getPage().getGlyph(glyphIndex);
					width = glyphMetrics.xAdvance;
					// These translations cancel around drawGlyph, which applies xOffset itself
					// inside its own push and pop. The glyph is therefore drawn with no horizontal
					// offset, and the pen moves only by width.
					GLHelper.translate(-glyphMetrics.xOffset, 0, 0);
					drawGlyph(glyphIndex);
					// Tracking is added only after real glyphs, never after spaces.
					width += layout.getTracking();
					GLHelper.translate(glyphMetrics.xOffset, 0, 0);
				}
				GLHelper.translate(width, 0, 0);
			}
		}
		GLHelper.popMatrix();
	}
	
	// Draws one glyph as a textured quad, caching its vertex buffer per glyph
	public final void drawGlyph(final short index) {
		final GlyphMetrics glyph = this.font.getGlyph(index);
		// A cached handle is reused only if it still names a GL buffer; otherwise a new buffer is
		// made and replaces the entry.
		final Object cached = this.glyphCache.get(glyph);
		int buffer;
		if (cached != null && GLHelper.isBuffer((int)cached)) {
			buffer = (int)cached;
		}
		else {
			final float width = this.font.getTexture().getWidth();
			final float height = this.font.getTexture().getHeight();
			// Texture coordinates are the glyph's pixel rectangle divided by the texture size; for
			// example, left 64 on a 256-wide texture gives 0.25.
			final float left = glyph.left / width;
			final float right = left + glyph.xAdvance / width;
			final float top = glyph.top / height;
			final float bottom = top + glyph.height / height;
			// Each corner of the unit square is 5 floats (x, y, z, u, v), which gives the 20-byte
			// stride and the 12-byte texture offset used below.
			final FloatBuffer vertices = BufferUtils.toFloatBuffer(new float[] { -0.0f, -0.0f, 0.0f, left, top,
				1.0f, -0.0f, 0.0f, right, top, -0.0f, 1.0f, 0.0f, left, bottom, 1.0f, 1.0f, 0.0f, right, bottom });
			buffer = GLHelper.genBuffer();
			Mesh.unbind();
			GLHelper.bindBuffer(GL11.GL_ARRAY_BUFFER, buffer);
			GLHelper.bufferVertices(vertices);
			this.glyphCache.put(glyph, buffer);
		}
		GLHelper.pushMatrix();
		GLHelper.translate(glyph.xOffset, glyph.yOffset, 0);
		// Scaling the unit quad by xAdvance and height gives it the glyph's pixel size.
		GLHelper.scale(glyph.xAdvance, glyph.height, 1);
		TextureBinder.bind(this.font.getTexture());
		// Binding buffers directly here would leave Mesh's record stale, so it is cleared.
		Mesh.unbind();
		GLHelper.bindBuffer(GL11.GL_ARRAY_BUFFER, buffer);
		GLHelper.bindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
		GLHelper.enableClientState(GL11.GL_VERTEX_ARRAY);
		GLHelper.enableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GLHelper.disableClientState(GL11.GL_COLOR_ARRAY);
		GLHelper.vertexPointer(20);
		GLHelper.texCoordPointer(20, 12);
		GLHelper.drawElements(GL11.GL_TRIANGLE_STRIP, 4, 0);
		GLHelper.popMatrix();
	}
}
