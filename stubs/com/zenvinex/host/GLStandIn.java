/*
 * Stand-in for the device's OpenGL ES 1.1 driver, which is not rebuilt here. It keeps only the
 * state the game reads back - the modelview, projection and texture matrix stacks, the viewport
 * and fresh buffer and texture ids - and answers glGetFloatv, glGetIntegerv and glIsBuffer from
 * it. Every drawing call does nothing.
 */
package com.zenvinex.host;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GLStandIn implements InvocationHandler {

    private final float[][] matrices = { identity(), identity(), identity() };
    private final ArrayDeque<float[]>[] stacks = new ArrayDeque[] { new ArrayDeque<float[]>(),
            new ArrayDeque<float[]>(), new ArrayDeque<float[]>() };
    private int mode;
    private final int[] viewport = new int[4];
    private int lastId;
    private final HashSet<Integer> buffers = new HashSet<Integer>();

    /** A GL11 whose calls go to a new stand-in. */
    public static GL11 create() {
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class[] { GL11.class },
                new GLStandIn());
    }

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    /** Multiplies the current matrix by m on the right, as GL does. */
    private void multiply(float[] m) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, matrices[mode], 0, m, 0);
        matrices[mode] = result;
    }

    private static float[] read(Object[] args) {
        float[] m = new float[16];
        if (args[0] instanceof FloatBuffer) {
            FloatBuffer buffer = ((FloatBuffer) args[0]).duplicate();
            buffer.get(m);
        } else {
            System.arraycopy((float[]) args[0], (Integer) args[1], m, 0, 16);
        }
        return m;
    }

    private static float f(Object arg) {
        return ((Number) arg).floatValue();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        float[] m;
        switch (method.getName()) {
        case "glMatrixMode":
            int target = (Integer) a[0];
            mode = target == GL10.GL_PROJECTION ? 1 : target == GL10.GL_TEXTURE ? 2 : 0;
            return null;
        case "glLoadIdentity":
            matrices[mode] = identity();
            return null;
        case "glLoadMatrixf":
            matrices[mode] = read(a);
            return null;
        case "glMultMatrixf":
            multiply(read(a));
            return null;
        case "glTranslatef":
            m = identity();
            Matrix.translateM(m, 0, f(a[0]), f(a[1]), f(a[2]));
            multiply(m);
            return null;
        case "glRotatef":
            m = new float[16];
            Matrix.setRotateM(m, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3]));
            multiply(m);
            return null;
        case "glScalef":
            m = identity();
            Matrix.scaleM(m, 0, f(a[0]), f(a[1]), f(a[2]));
            multiply(m);
            return null;
        case "glFrustumf":
            m = new float[16];
            Matrix.frustumM(m, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5]));
            multiply(m);
            return null;
        case "glOrthof":
            m = new float[16];
            Matrix.orthoM(m, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5]));
            multiply(m);
            return null;
        case "glPushMatrix":
            stacks[mode].push(matrices[mode].clone());
            return null;
        case "glPopMatrix":
            // Popping an empty stack throws NoSuchElementException here. GL instead records
            // GL_STACK_UNDERFLOW and leaves the matrix as it was.
            matrices[mode] = stacks[mode].pop();
            return null;
        case "glViewport":
            for (int i = 0; i < 4; i++) {
                viewport[i] = (Integer) a[i];
            }
            return null;
        case "glGetFloatv":
            int name = (Integer) a[0];
            // Any name other than the projection or texture matrix gets the modelview matrix here.
            // GL answers each name with its own value.
            float[] source = matrices[name == GL11.GL_PROJECTION_MATRIX ? 1 : name == GL11.GL_TEXTURE_MATRIX ? 2 : 0];
            System.arraycopy(source, 0, (float[]) a[1], (Integer) a[2], 16);
            return null;
        case "glGetIntegerv":
            // The viewport is copied whatever parameter is asked for, unlike GL, which answers
            // each name with its own value.
            System.arraycopy(viewport, 0, (int[]) a[1], (Integer) a[2], 4);
            return null;
        case "glGenBuffers":
        case "glGenTextures":
            for (int i = 0; i < (Integer) a[0]; i++) {
                ((int[]) a[1])[(Integer) a[2] + i] = ++lastId;
                buffers.add(lastId);
            }
            return null;
        case "glDeleteBuffers":
            for (int i = 0; i < (Integer) a[0]; i++) {
                buffers.remove(((int[]) a[1])[(Integer) a[2] + i]);
            }
            return null;
        case "glIsBuffer":
            return buffers.contains((Integer) a[0]);
        }
        // drawing and state calls: nothing to keep
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}
