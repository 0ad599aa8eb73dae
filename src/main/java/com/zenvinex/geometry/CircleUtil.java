/*
 * Tests whether two circles overlap by comparing squared centre distance with squared radius sum;
 * touching circles don't count.
 */
package com.zenvinex.geometry;

public final class CircleUtil {

    public static boolean circlesOverlap(float x, float y, float r1, float x2, float y2, float r2) {
        float bx = x - x2;
        float by = y - y2;

        return bx * bx + by * by < ((r1 + r2) * (r1 + r2));
    }
}
