/*
 * Float wrappers over android.util.FloatMath and java.lang.Math, plus angle helpers, a power curve
 * and one fixed-seed random source whose sequence repeats on every run.
 */
package com.zenvinex.geometry;

import android.util.FloatMath;

import java.util.Random;

public final class MathUtil {

    public static float EPSILON = 0.0000001f;
    public static float PI = 3.1415927f;
    public static float TWO_PI = 2 * PI;
    public static float HALF_PI = PI / 2f;

    private static Random random = new Random(142742);

    public static float nextRandom() {
        return random.nextFloat();
    }

    public static final float sqrt(float a) {
        return FloatMath.sqrt(a);
    }

    public static final float min(float a, float b) {
        return b < a ? b : a;
    }

    public static float distanceSquared(float fx, float fy, float tx, float ty) {
        float x = tx - fx, y = ty - fy;
        return x * x + y * y;
    }

    public static final float sin(float v) {
        return FloatMath.sin(v);
    }

    public static final float max(float a, float b) {
        return b > a ? b : a;
    }

    public static final float cos(float v) {
        return FloatMath.cos(v);
    }

    public static float angleDegrees(float y, float x) {
        return 360f * atan2(y, x) / TWO_PI;
    }

    public static final float asin( /** sine of angle */
        float a) {
        return (float) Math.asin(a);
    }

    public static float atan2(float y, float x) {

        // acos of x over the length gives an angle in [0, π], which is negated when y is positive;
        // a zero vector yields NaN.
        float r = (float) Math.acos(x / sqrt(x * x + y * y));
        return y > 0 ? -r : r;
    }

    public static final float abs(float a) {
        return a < 0 ? -a : a;
    }

    public static float normalizeAngle(float current, float desired) {
        // Delta keeps the sign of the difference and is then pulled into [-π, π]; current 0.1 and
        // desired 6.2 give 6.1, then about -0.18.
        float delta = (desired - current) % TWO_PI;

        while (delta < -PI) {
            delta += TWO_PI;
        }

        while (delta > PI) {
            delta -= TWO_PI;
        }

        return delta;
    }

    public static final float powerCurve(float v) {
        // The exponent ln 0.65 / ln 0.5, about 0.62, maps 0.5 to 0.65 and keeps 0 and 1 fixed.
        float lnTarget = ln(0.65f);
        float lnHalf = ln(0.5f);
        return (float) Math.pow(v, lnTarget / lnHalf);
    }

    public static float exp2(float v) {
        return (float) Math.pow(2, v);
    }

    public static float round(float v) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2.
        return FloatMath.floor(0.5f + v);
    }

    public static float ln(float v) {
        return (float) Math.log(v);
    }
}
