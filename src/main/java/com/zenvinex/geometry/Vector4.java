/*
 * Adds a w component to the three-component vector. Clone copies all four components, while equals
 * and hashCode use only x, y and z, and equals allows a per-component difference below 0.0001.
 */
package com.zenvinex.geometry;

import com.zenvinex.graphics.BufferUtils;

import java.nio.FloatBuffer;

public final class Vector4 extends Vector3 {

    private static FloatBuffer BUFFER = BufferUtils
            .allocateFloatBuffer(4);
    private float w;

    public Vector4() {

    }

    public Vector4(float x, float y, float z, float w) {
        posX = x;
        posY = y;
        this.z = z;
        this.w = w;
    }

    @Override
	public final Object clone() {
		return new Vector4(posX, posY, z, w);
	}

	@Override
	public final boolean equals(Object object) {
		return object instanceof Vector4 && nearlyEquals((Vector4) object, 1.0e-4f);
	}

	@Override
	public final int hashCode() {
		return (int) (-1.6777216E7F * posX + 1.671168E7F * posY + 65280.0F * z);
	}
}
