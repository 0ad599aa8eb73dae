/*
 * Easing helpers for animation: angle interpolation the shorter way round the circle, and an
 * exponentially decaying sine curve that settles at b + c.
 */
package com.zenvinex.geometry;

public final class Motion {

    public static float lerpAngle(float from, float to, float a) {
        from %= MathUtil.TWO_PI;
        to %= MathUtil.TWO_PI;
        if (from < 0) {
            from = MathUtil.TWO_PI + from;
        }
        if (to < 0) {
            to = MathUtil.TWO_PI + to;
        }
        float dif = to - from;

        if (dif > MathUtil.PI) {
            dif = dif - MathUtil.TWO_PI;
        }

        if (dif < -MathUtil.PI) {
            dif = MathUtil.TWO_PI + dif;
        }

        // From 0.1 to 6.2 the gap 6.1 becomes about -0.18, so a = 1 returns about -0.08. The %
        // keeps the sign, so results can be negative.
        return (from + dif * a) % MathUtil.TWO_PI;
    }

    public static float dampedSpring(float t, float b, float c, float d, float a, float p) {
        if (t == 0) {
            return b;
        }
        float ts = t / d;
        if (ts == 1) {
            return b + c;
        }

        if (p == 0) {
            p = d * .3f;
        }

        float s;
        if (a < MathUtil.abs(c)) {
            a = c;
            s = p / 4;
        } else {
            s = p / MathUtil.TWO_PI * MathUtil.asin(c / a);
        }

        return a * MathUtil.exp2(-10 * ts) * MathUtil.sin((ts * d - s) * MathUtil.TWO_PI / p) + c + b;
    }
}
