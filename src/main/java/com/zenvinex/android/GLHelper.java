/*
 * Static wrappers over one shared GL10/GL11 handle, so rendering code can issue fixed-function
 * OpenGL ES calls without passing gl around. setGl must run before any other method, and
 * GameRenderer calls it at the start of every frame. Calls for buffer objects, array pointers and
 * queries go through gl11. Matrix, state and texture calls go through gl10.
 */
package com.zenvinex.android;

import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Genel gl fonksiyonlarının statik bir şekilde kullanımını sağlar.
 * */
public abstract class GLHelper implements GL11 {

	private static GL11 gl11;
	private static GL10 gl10;

	public static void clearColor(float red, float green, float blue) {
		// The alpha of the clear color is fixed at 0.
		gl10.glClearColor(red, green, blue, 0);
	}

	public static void setOrtho2D(int width, int height) {
		gl10.glMatrixMode(GL_PROJECTION);
		gl10.glLoadIdentity();
		// Bottom is height and top is 0, so y grows downward and (0,0) is the top-left pixel,
		// matching touch coordinates. The modelview matrix is reset afterwards.
		GLU.gluOrtho2D(gl10, 0, width, height, 0);
		gl10.glMatrixMode(GL_MODELVIEW);
		gl10.glLoadIdentity();
	}

	public static void setPerspective(float aspect) {
		// gluPerspective multiplies the current matrix, so the caller selects and resets the
		// projection matrix first. The field of view is 65 degrees vertically and the depth range
		// is 1 to 10000.
		GLU.gluPerspective(gl10, 65.0f, aspect, 1.0f, 10000.0f);
	}

	public static void normalPointer(int stride, int pointer) {
		gl11.glNormalPointer(GL_FLOAT, stride, pointer);
	}

	public static void vertexPointer(int stride) {
		// Each vertex is three floats, starting at offset 0 of the bound array buffer. With a
		// buffer bound, the last argument is a byte offset.
		gl11.glVertexPointer(3, GL_FLOAT, stride, 0);
	}

	public static void texCoordPointer(int stride, int pointer) {
		gl11.glTexCoordPointer(2, GL_FLOAT, stride, pointer);
	}

	public static void colorPointer(int stride, int pointer) {
		gl11.glColorPointer(4, GL_FLOAT, stride, pointer);
	}

	public static void deleteBuffer(int buffer) {
		int[] buffers = new int[1];
		buffers[0] = buffer;
		gl11.glDeleteBuffers(1, buffers, 0);
	}

	public static void disableClientState(int client) {
		gl10.glDisableClientState(client);
	}

	public static void enableClientState(int client) {
		gl10.glEnableClientState(client);
	}

	public static int genBuffer() {
		int[] buffers = new int[1];
		gl11.glGenBuffers(1, buffers, 0);
		return buffers[0];
	}

	public static void bufferVertices(FloatBuffer buffer) {
		// The size is in bytes, four per float, and is taken from capacity, not position. For
		// example, 300 floats upload 1200 bytes to the bound array buffer.
		gl11.glBufferData(GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer,
				GL_STATIC_DRAW);
	}

	public static void bindBuffer(int target, int buffer) {
		gl11.glBindBuffer(target, buffer);
	}

	public static void drawElements(int mode, int count, int offset) {
		// Indices are unsigned shorts, and offset is a byte offset into the bound element buffer.
		gl11.glDrawElements(mode, count, GL_UNSIGNED_SHORT, offset);
	}

	public static boolean isBuffer(int buffer) {
		return gl11.glIsBuffer(buffer);
	}

	public static void bufferIndices(ShortBuffer buffer) {
		// Each short takes two bytes, so 90 indices upload 180 bytes.
		gl11.glBufferData(GL_ELEMENT_ARRAY_BUFFER, buffer.capacity() * 2,
				buffer, GL_STATIC_DRAW);
	}

	public static void cullBack() {
		gl10.glCullFace(GL_BACK);
	}

	public static void clearBuffers() {
		gl10.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
	}

	public static void loadIdentity() {
		gl10.glLoadIdentity();
	}

	public static void rotateZ(float degree) {
		gl10.glRotatef(degree, 0, 0, 1);
	}

	public static void depthFunc() {
		gl10.glDepthFunc(GL_LESS);
	}

	public static void setDepthMask(boolean mask) {
		gl10.glDepthMask(mask);
	}

	public static void texEnvMode() {
		gl10.glTexEnvf(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
	}

	public static void setColor(float red, float green, float blue, float alpha) {
		gl10.glColor4f(red, green, blue, alpha);
	}

	public static void setViewport(int width, int height) {
		gl10.glViewport(0, 0, width, height);
	}

	public static void clearDepth() {
		gl10.glClearDepthf(1.0f);
	}

	public static void enable(int flag) {
		gl10.glEnable(flag);
	}

	public static void disable(int flag) {
		gl10.glDisable(flag);
	}

	public static void setHints() {
		gl10.glHint(GL_PERSPECTIVE_CORRECTION_HINT, GL_NICEST);
	}

	public static void bindTexture(int texture) {
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, texture);
	}

	public static int genTexture() {
		int[] textures = new int[1];
		gl10.glGenTextures(1, textures, 0);
		return textures[0];
	}

	public static void texParameter(int name, int value) {
		// The fixed-point int variant passes GL enum values such as filter modes through
		// unchanged.
		gl10.glTexParameterx(GL_TEXTURE_2D, name, value);
	}

	public static void pushMatrix() {
		gl10.glPushMatrix();
	}

	public static void scale(float x, float y, float z) {
		gl10.glScalef(x, y, z);
	}

	public static void popMatrix() {
		gl10.glPopMatrix();
	}

	public static void matrixMode(int mode) {
		gl10.glMatrixMode(mode);
	}

	public static void translate(float x, float y, float z) {
		gl10.glTranslatef(x, y, z);
	}

	public static void texEnv(FloatBuffer matrix) {
		gl10.glTexEnvfv(GL_TEXTURE_ENV, GL_TEXTURE_ENV_COLOR, matrix);
	}

	public static void blendFunc(int src, int dst) {
		gl10.glBlendFunc(src, dst);
	}

	public static void getViewport(int[] viewport) {
		// Fills four ints with the x, y, width and height of the current viewport.
		gl11.glGetIntegerv(GL_VIEWPORT, viewport, 0);
	}

	public static void multMatrix(FloatBuffer floatBuffer) {
		gl10.glMultMatrixf(floatBuffer);
	}

	public static void loadMatrix(FloatBuffer floatBuffer) {
		gl10.glLoadMatrixf(floatBuffer);
	}

	public static void colorMaskAll() {
		gl10.glColorMask(true, true, true, true);
	}

	public static void getFloatv(int matrix, float[] values) {
		gl11.glGetFloatv(matrix, values, 0);
	}

	public static void setGl(GL10 gl) {
		gl10 = gl;
		// gl11 is replaced only when the handle implements GL11. Otherwise it keeps its previous
		// value.
		if (gl instanceof GL11) {
			gl11 = (GL11) gl;
		}
	}

}
