/*
 * A float vector whose x and y live in inherited fields and whose z is its own public field.
 * Several methods (scale, set2D, subtract, cross, setFromDeterminant and normalize) overwrite this
 * instance's components instead of returning a new vector. Only the copy constructor and clone
 * create new instances.
 */
package com.zenvinex.geometry;

public class Vector3 extends Vec2 {

    public static final Vector3 ZERO = new Vector3();

    public float z;

    public Vector3() {

    }

    public Vector3(float x, float y, float z) {
        posX = x;
        posY = y;
        this.z = z;
    }

    public Vector3(Vector3 other) {
        posX = other.posX;
        posY = other.posY;
        z = other.z;
    }

    @Override
    public final float getZ() {
        return z;
    }

    public final float dot(Vector3 vector) {
        return posX * vector.posX + posY * vector.posY + z * vector.z;
    }

    @Override
    public final void scale(float factor) {
        posX *= factor;
        posY *= factor;
        z *= factor;
    }

    public final void set2D(float x, float y) {
        posX = x;
        posY = y;
        z = 0;
    }

    /**
     * Writes the cross product of (x0, y0, -0.16) and (x1, y1, -0.16) into this vector; for (1, 0)
     * and (0, 1) the result is (0.16, 0.16, 1).
     */
    public final void setFromDeterminant(float x0, float y0, float x1,
                                         float y1) {
        posX = y0 * -0.16f - -0.16f * y1;
        posY = -0.16f * x1 - x0 * -0.16f;
        z = x0 * y1 - y0 * x1;
    }

    public final void subtract(Vector3 vec0, Vector3 vec1) {
        posX = vec0.posX - vec1.posX;
        posY = vec0.posY - vec1.posY;
        z = vec0.z - vec1.z;
    }

    /**
     * True for the same instance; otherwise true only when every component differs by strictly
     * less than epsilon.
     */
    public final boolean nearlyEquals(Vector3 vector, float epsilon) {
        return vector == this || (Math.abs(vector.posX - posX) < epsilon
                && Math.abs(vector.posY - posY) < epsilon && Math.abs(vector.z
                - z) < epsilon);
    }

    @Override
    public final float length() {
        return MathUtil.sqrt(posX * posX + posY * posY + z * z);
    }

    /**
     * Stores left × right in this vector; for left (1,0,0) and right (0,1,0) the result is
     * (0,0,1).
     */
    public final void cross(Vector3 left, Vector3 right) {
        posX = left.posY * right.z - right.posY * left.z;
        posY = left.z * right.posX - right.z * left.posX;
        z = left.posX * right.posY - right.posX * left.posY;
    }

    @Override
    public final Vector normalize() {
        float length = MathUtil.sqrt(posX * posX + posY * posY + z * z);
        posX /= length;
        posY /= length;
        z /= length;
        return this;
    }

    @Override
    public Object clone() {
        return new Vector3(this);
    }

    @Override
    public String toString() {
        return "(" + posX + "," + posY + "," + z + ")";
    }
}
