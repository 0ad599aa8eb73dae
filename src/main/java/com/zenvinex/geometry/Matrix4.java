/*
 * A 4×4 float matrix kept in a 16-entry FloatBuffer in column-major order, with entry (row r,
 * column c) at index c*4+r, so the translation sits at 12 to 14. Every operation edits entries in
 * place by absolute index and returns this for chaining. getBuffer hands out the same live buffer,
 * so later calls change what its holder sees.
 */
package com.zenvinex.geometry;

import com.zenvinex.graphics.BufferUtils;

import java.nio.FloatBuffer;

public final class Matrix4 {

    private FloatBuffer buffer;

    public Matrix4() {
        // Puts 1 at the four diagonal indices; the other twelve entries are left as allocated.
        buffer = BufferUtils.allocateFloatBuffer(16);
        buffer.put(0, 1f);
        buffer.put(5, 1f);
        buffer.put(10, 1f);
        buffer.put(15, 1f);
    }

    public final float getTranslateX() {
        return buffer.get(12);
    }

    public final Matrix4 scaleX(float scale) {
        // Overwrites the diagonal with (scale, 1, 1) instead of multiplying, so any earlier scale
        // or rotation cosines there are replaced; off-diagonal entries and translation remain.
        buffer.put(0, scale);
        buffer.put(5, 1f);
        buffer.put(10, 1f);
        return this;
    }

    public final Matrix4 setTranslation(float x, float y, float z) {
        buffer.put(12, x);
        buffer.put(13, y);
        buffer.put(14, z);
        return this;
    }

    public final float getTranslateY() {
        return buffer.get(13);
    }

    public final Matrix4 setRotationZ(float angle) {
        buffer.put(10, 1f);
        // Indices 0 and 4 are written first because the next two lines copy from them, so index 1
        // gets sin and 5 gets cos. Translation and other entries keep their values.
        buffer.put(0, MathUtil.cos(angle));
        buffer.put(4, -MathUtil.sin(angle));
        buffer.put(1, -buffer.get(4));
        buffer.put(5, buffer.get(0));
        return this;
    }

    public final Matrix4 translate(float x, float y, float z) {
        buffer.put(12, buffer.get(12) + x);
        buffer.put(13, buffer.get(13) + y);
        buffer.put(14, buffer.get(14) + z);
        return this;
    }

    public final float getTranslateZ() {
        return buffer.get(14);
    }

    public final Matrix4 rotateZ(float rad) {
        if (rad != 0f) {
            // Since s holds -sin, the new rows are row0·cos − row1·sin and row0·sin + row1·cos.
            // This left-multiplies by a Z rotation that also turns the translation. The
            // temporaries keep both rows' old values until all eight are computed.
            float c = MathUtil.cos(rad), s = -MathUtil.sin(rad), s0, c0;
            s0 = -s;
            c0 = c;
            float m00 = buffer.get(0) * c + buffer.get(1) * s;
            float m01 = buffer.get(4) * c + buffer.get(5) * s;
            float m02 = buffer.get(8) * c + buffer.get(9) * s;
            float m03 = buffer.get(12) * c + buffer.get(13) * s;
            float m10 = buffer.get(0) * s0 + buffer.get(1) * c0;
            float m11 = buffer.get(4) * s0 + buffer.get(5) * c0;
            float m12 = buffer.get(8) * s0 + buffer.get(9) * c0;
            float m13 = buffer.get(12) * s0 + buffer.get(13) * c0;
            buffer.put(0, m00);
            buffer.put(4, m01);
            buffer.put(8, m02);
            buffer.put(12, m03);
            buffer.put(1, m10);
            buffer.put(5, m11);
            buffer.put(9, m12);
            buffer.put(13, m13);
        }
        return this;
    }

    public final Matrix4 scale(float scaleX, float scaleY, float scaleZ) {
        // Scales rows 0, 1 and 2 of the upper-left 3×3 block only; translation at 12 to 14 is not
        // scaled.
        float m00 = buffer.get(0) * scaleX;
        buffer.put(0, m00);
        float m01 = buffer.get(4) * scaleX;
        buffer.put(4, m01);
        float m02 = buffer.get(8) * scaleX;
        buffer.put(8, m02);
        float m10 = buffer.get(1) * scaleY;
        buffer.put(1, m10);
        float m11 = buffer.get(5) * scaleY;
        buffer.put(5, m11);
        float m12 = buffer.get(9) * scaleY;
        buffer.put(9, m12);
        float m20 = buffer.get(2) * scaleZ;
        buffer.put(2, m20);
        float m21 = buffer.get(6) * scaleZ;
        buffer.put(6, m21);
        float m22 = buffer.get(10) * scaleZ;
        buffer.put(10, m22);
        return this;
    }

    public final Matrix4 rotateX(float rad) {
        if (rad != 0f) {
            // Same pattern on rows 1 and 2: row1·cos − row2·sin and row1·sin + row2·cos, applied
            // to translation Y and Z as well.
            float cos = MathUtil.cos(rad), sin = MathUtil.sin(rad), sin0, cos0;
            sin0 = -sin;
            cos0 = cos;
            float m10 = buffer.get(1) * cos + buffer.get(2) * sin0;
            float m11 = buffer.get(5) * cos + buffer.get(6) * sin0;
            float m12 = buffer.get(9) * cos + buffer.get(10) * sin0;
            float m13 = buffer.get(13) * cos + buffer.get(14) * sin0;
            float m20 = buffer.get(1) * sin + buffer.get(2) * cos0;
            float m21 = buffer.get(5) * sin + buffer.get(6) * cos0;
            float m22 = buffer.get(9) * sin + buffer.get(10) * cos0;
            float m23 = buffer.get(13) * sin + buffer.get(14) * cos0;
            buffer.put(1, m10);
            buffer.put(5, m11);
            buffer.put(9, m12);
            buffer.put(13, m13);
            buffer.put(2, m20);
            buffer.put(6, m21);
            buffer.put(10, m22);
            buffer.put(14, m23);
        }
        return this;
    }

    public final FloatBuffer getBuffer() {
        return buffer;
    }

    @Override
    public final String toString() {
        // Prints the top three rows; the bottom row at indices 3, 7, 11 and 15 is left out.
        return buffer.get(0) + " " + buffer.get(4) + " " + buffer.get(8) + " " + buffer.get(12) + "\n" + buffer.get(1) + " " + buffer.get(5) + " "
            + buffer.get(9) + " " + buffer.get(13) + "\n" + buffer.get(2) + " " + buffer.get(6) + " " + buffer.get(10) + " " + buffer.get(14);
    }
}
