/*
 * Stores interleaved vertex data and 16-bit indices in two GL buffer objects, and draws them as
 * one or more index ranges, each with its own primitive mode. A mesh is filled either from
 * ready-made arrays in the four-argument constructor, or by calling addPart for each index list
 * and then build with per-vertex attribute lists. The static boundMesh records which mesh last set
 * the buffer bindings and client-state pointers, so repeated draws of the same mesh skip that
 * setup. Any code that binds other buffers must call unbind so the next draw rebinds.
 */
package com.zenvinex.graphics;

import com.zenvinex.android.GLHelper;
import com.zenvinex.geometry.Vec2;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.render.TextureBinder;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public final class Mesh {
	private static int UV_SIZE = 2;
	private static int COL_SIZE = 4;
	private static int NORMAL_SIZE = 3;
	/**
	 * The last mesh whose buffers and pointers were set; null forces the next draw to set them
	 * again.
	 */
	private static Mesh boundMesh;
	/**
	 * Floats per vertex. The offsets below count floats from the start of each vertex, and -1
	 * marks an absent attribute.
	 */
	private int stride;
	private int normalOffset;
	private int colorOffset;
	private int texCoordOffset;
	/**
	 * Running total of indices from the parts added so far; the next part starts at this index.
	 */
	private int indexCount;
	private ArrayList parts = new ArrayList();
	private int indexBuffer;
	private int vertexBuffer;
	
	public Mesh() {
	}
	
	public Mesh(float[] vertices, short[] indices, int stride, int renderMode) {
		this.stride = stride;
		// A stride above 3 is read as a normal placed right after the position, for example stride
		// 6 puts the normal at float 3; colours and texture coordinates stay disabled on this
		// path.
		normalOffset = stride > 3 ? 3 : -1;
		colorOffset = -1;
		texCoordOffset = -1;
		FloatBuffer vertexBuffer = BufferUtils.toFloatBuffer(vertices);
		ShortBuffer indexBuffer = BufferUtils.toShortBuffer(indices);
		upload(vertexBuffer, indexBuffer);
		// The single part covers every index, starting at 0.
		parts.add(new Part(renderMode, indices.length));
	}
	
	/**
	 * Creates both buffer objects and fills them. Binding them changes the GL state, so boundMesh
	 * is cleared to make the next draw rebind. The method always returns true.
	 */
	private boolean upload(final FloatBuffer vertexBuffer, final ShortBuffer indexBuffer) {
		this.vertexBuffer = GLHelper.genBuffer();
		this.indexBuffer = GLHelper.genBuffer();
		GLHelper.bindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBuffer);
		GLHelper.bufferVertices(vertexBuffer);
		GLHelper.bindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.indexBuffer);
		GLHelper.bufferIndices(indexBuffer);
		boundMesh = null;
		return true;
	}
	
	// Binds the buffers and vertex layout only when another mesh was bound last
	private void drawParts(final List parts, final int renderMode) {
		if (boundMesh != this) {
			GLHelper.bindBuffer(GL11.GL_ARRAY_BUFFER, vertexBuffer);
			GLHelper.bindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
			GLHelper.enableClientState(GL11.GL_VERTEX_ARRAY);
			// Stride in bytes, at 4 bytes per float; for example, a stride of 12 floats gives 48
			// bytes.
			GLHelper.vertexPointer(4 * stride);
			if (normalOffset >= 0) {
				GLHelper.enableClientState(GL11.GL_NORMAL_ARRAY);
				GLHelper.normalPointer(4 * stride, 4 * normalOffset);
			}
			else {
				GLHelper.disableClientState(GL11.GL_NORMAL_ARRAY);
			}
			if (texCoordOffset >= 0) {
				GLHelper.enableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
				GLHelper.texCoordPointer(4 * stride, 4 * texCoordOffset);
			} else {
				TextureBinder.bind(null);
				GLHelper.disableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			}
			if (colorOffset >= 0) {
				GLHelper.enableClientState(GL11.GL_COLOR_ARRAY);
				GLHelper.colorPointer(4 * stride, 4 * colorOffset);
			}
			else {
				GLHelper.disableClientState(GL11.GL_COLOR_ARRAY);
			}
			boundMesh = this;
		}
		// A non-negative renderMode overrides every part's own mode, and render passes -1. The
		// offset is in bytes, 2 per short.
		for (final Iterator iterator = parts.iterator(); iterator.hasNext();) {
			Part part = (Part)iterator.next();
			GLHelper.drawElements(renderMode >= 0 ? renderMode : part.mode, part.count, 2 * part.firstIndex);
		}
	}
	
	public static void unbind() { boundMesh = null; }
	
	/**
	 * Deletes only the handles that are non-zero, then zeroes both, so a second call deletes
	 * nothing.
	 */
	public final void release() {
		if (indexBuffer != 0) {
			GLHelper.deleteBuffer(indexBuffer);
		}
		if (vertexBuffer != 0) {
			GLHelper.deleteBuffer(vertexBuffer);
		}
		vertexBuffer = 0;
		indexBuffer = 0;
	}
	
	public final void renderFrom(final int renderMode) {
		drawParts(parts, renderMode);
	}
	
	/**
	 * The part starts at the running indexCount; for example, lists of 6 and then 3 indices give
	 * parts starting at 0 and 6, with a total of 9. The list is kept by reference until build
	 * copies it.
	 */
	public final void addPart(final List indices, final int renderMode) {
		parts.add(new Part(indices, renderMode, indexCount));
		indexCount += indices.size();
	}
	
	/**
	 * Works out the interleaved layout from which attribute lists are non-empty, packs each vertex
	 * in that layout, joins all parts' indices in order, and uploads both. Each non-empty
	 * attribute list must have an entry for every vertex index.
	 */
	public final boolean build(final ArrayList vertices, final ArrayList normals, final ArrayList colors, final ArrayList texCoords) {
		int offset = 0;
		normalOffset = -1;
		colorOffset = -1;
		texCoordOffset = -1;
		// The position always comes first. For example, normals and texture coordinates without
		// colours give normalOffset 3, texCoordOffset 6 and stride 8.
		stride = 3;
		if (normals != null && normals.size() > 0) {
			normalOffset = stride;
			stride += NORMAL_SIZE;
		}
		if (colors != null && colors.size() > 0) {
			colorOffset = stride;
			stride += COL_SIZE;
		}
		if (texCoords != null && texCoords.size() > 0) {
			texCoordOffset = stride;
			stride += UV_SIZE;
		}
		// Absolute puts walk the buffer through offset, so its position stays at 0, ready for
		// upload.
		FloatBuffer vertexFloatBuffer = BufferUtils.allocateFloatBuffer(stride*vertices.size());
		for (int i = 0; i < vertices.size(); ++i) {
			Vector3 vertex = (Vector3)vertices.get(i);
			vertexFloatBuffer.put(offset++, vertex.posX);
			vertexFloatBuffer.put(offset++, vertex.posY);
			vertexFloatBuffer.put(offset++, vertex.z);
			if (normalOffset >= 0) {
				Vector3 normal = (Vector3)normals.get(i);
				vertexFloatBuffer.put(offset++, normal.posX);
				vertexFloatBuffer.put(offset++, normal.posY);
				vertexFloatBuffer.put(offset++, normal.z);
			}
			if (colorOffset >= 0) {
				Color color = (Color)colors.get(i);
				vertexFloatBuffer.put(offset++, color.getRed());
				vertexFloatBuffer.put(offset++, color.getGreen());
				vertexFloatBuffer.put(offset++, color.getBlue());
				vertexFloatBuffer.put(offset++, color.getAlpha());
			}
			if (texCoordOffset >= 0) {
				Vec2 texCoord = (Vec2)texCoords.get(i);
				vertexFloatBuffer.put(offset++, texCoord.posX);
				vertexFloatBuffer.put(offset++, texCoord.posY);
			}
		}
		// The buffer is sized from indexCount, so it holds exactly the indices added through
		// addPart.
		ShortBuffer indexShortBuffer = BufferUtils.allocateShortBuffer(indexCount);
		offset = 0;
		final Iterator partIterator = parts.iterator();
		 List indices;
		 while (partIterator.hasNext()) {
			 Part part = (Part)partIterator.next();
			// takeIndices clears each part's list, so the lists are available only to the first
			// build.
			indices = part.takeIndices();
			for (final Iterator indexIterator = indices.iterator(); indexIterator.hasNext();)
				indexShortBuffer.put(offset++, ((Short)indexIterator.next()).shortValue());
		 }
		 return upload(vertexFloatBuffer, indexShortBuffer);
	}
	
	public final void render() {
		drawParts(parts, -1);
	}
	
	/**
	 * True only while both handles name live GL buffers; after release, for example, it is false.
	 */
	public final boolean isReady() {
		return GLHelper.isBuffer(indexBuffer) && GLHelper.isBuffer(vertexBuffer);
	}
}
