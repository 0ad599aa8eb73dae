/*
 * Base for vectors: each axis getter defaults to 0, and length combines all three axes in double
 * precision.
 */
package com.zenvinex.geometry;

public abstract class Vector {

    public float getX() {
        return 0;
    }

    public float getY() {
        return 0;
    }

    public float getZ() {
        return 0;
    }

    public float length() {
        return (float) Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
    }
}
