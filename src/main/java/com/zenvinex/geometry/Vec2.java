/*
 * A mutable 2D point with static segment tests. segmentRelation classifies how two segments meet
 * by testing bounding boxes, then near endpoint pairs, then endpoints near the other segment, then
 * the parametric crossing, each with a fixed tolerance. offsetIntersection finds where one segment
 * first comes within a fixed reach of another. Both use the private signed-distance, angle-cosine
 * and circle-hit helpers.
 */
package com.zenvinex.geometry;

import java.io.Serializable;

public class Vec2 extends Vector implements Serializable {

    private static Vec2 ZERO = new Vec2();
    public static int LEFT = -1;
    private static int COLLINEAR = 0;
    private static int RIGHT = 1;

    public float posX;
    public float posY;

    public Vec2() {

    }

    public Vec2(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    private Vec2(Vec2 other) {
        posX = other.posX;
        posY = other.posY;
    }

    private static float signedDistance(float x, float y, float x1, float y1, float x2, float y2) {
        // u is the left-hand normal of p1→p2. Dotting it with p − p1 and dividing by its length
        // gives the perpendicular distance, positive on the counterclockwise side in y-up axes.
        // When p1 equals p2 the result is 0/0, NaN.
        float ux = -(y2 - y1);
        float uy = x2 - x1;

        float ax = x - x1;
        float ay = y - y1;

        return (ax * ux + ay * uy) / MathUtil.sqrt((ux * ux) + (uy * uy));
    }

    public static float intersectionParam(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float uaN = ((y2 - x2) * (x3 - x4)) - ((y4 - x4) * (x1 - x2));
        float uaD = ((y4 - x4) * (y1 - x1)) - ((y2 - x2) * (y3 - x3));

        return uaN / uaD;
    }

    /**
     * Cosine of the angle at (x1, y1) between the rays to the other two points, taken as their dot
     * product over both lengths; a zero-length ray gives NaN.
     */
    private static float cosAngle(float x1, float y1, float x2, float y2, float x3, float y3) {
        float ux = x2 - x1;
        float uy = y2 - y1;

        float vx = x3 - x1;
        float vy = y3 - y1;

        return ((ux * vx) + (uy * vy)) / (MathUtil.sqrt((ux * ux) + (uy * uy)) * MathUtil.sqrt((vx * vx) + (vy * vy)));
    }

    /**
     * Each check runs only if every earlier one failed, so the first match decides the result;
     * tolerances are in coordinate units.
     */
    public static IntersectionType segmentRelation(float line1x1, float line1y1, float line1x2, float line1y2, float line2x1, float line2y1, float line2x2, float line2y2) {
        IntersectionType result = IntersectionType.INTERSECTS;

        float line1minX;
        float line1maxX;
        if (line1x1 < line1x2) {
            line1maxX = line1x2;
            line1minX = line1x1;
        } else {
            line1maxX = line1x1;
            line1minX = line1x2;
        }

        float line2minX;
        float line2maxX;
        if (line2x1 < line2x2) {
            line2maxX = line2x2;
            line2minX = line2x1;
        } else {
            line2maxX = line2x1;
            line2minX = line2x2;
        }

        // Both boxes are grown by 0.45, so they count as apart only when separated by more than
        // 0.9 along x or y.
        float expandEpsilon = 0.45f;
        if (line1maxX + expandEpsilon < line2minX - expandEpsilon) {
            result = IntersectionType.OUTSIDE_BOUNDING_BOX;
        } else if (line1minX - expandEpsilon > line2maxX + expandEpsilon) {
            result = IntersectionType.OUTSIDE_BOUNDING_BOX;
        } else {
            float line1minY;
            float line1maxY;
            if (line1y1 < line1y2) {
                line1maxY = line1y2;
                line1minY = line1y1;
            } else {
                line1maxY = line1y1;
                line1minY = line1y2;
            }

            float line2minY;
            float line2maxY;
            if (line2y1 < line2y2) {
                line2maxY = line2y2;
                line2minY = line2y1;
            } else {
                line2maxY = line2y1;
                line2minY = line2y2;
            }

            if (line1maxY + expandEpsilon < line2minY - expandEpsilon) {
                result = IntersectionType.OUTSIDE_BOUNDING_BOX;
            } else if (line1minY - expandEpsilon > line2maxY + expandEpsilon) {
                result = IntersectionType.OUTSIDE_BOUNDING_BOX;
            } else {

                // Endpoints closer than 0.9 count as shared; the pairs are tried in the order 1-3,
                // 1-4, 2-3, 2-4.
                float testPart = 0.9f;

                float xDelta = line1x1 - line2x1;
                float yDelta = line1y1 - line2y1;
                if (xDelta * xDelta + yDelta * yDelta < testPart * testPart) {
                    result = IntersectionType.POINT1_POINT3;
                } else {
                    xDelta = line1x1 - line2x2;
                    yDelta = line1y1 - line2y2;
                    if (xDelta * xDelta + yDelta * yDelta < testPart * testPart) {
                        result = IntersectionType.POINT1_POINT4;
                    } else {
                        xDelta = line1x2 - line2x1;
                        yDelta = line1y2 - line2y1;
                        if (xDelta * xDelta + yDelta * yDelta < testPart * testPart) {
                            result = IntersectionType.POINT2_POINT3;
                        } else {
                            xDelta = line1x2 - line2x2;
                            yDelta = line1y2 - line2y2;
                            if (xDelta * xDelta + yDelta * yDelta < testPart * testPart) {
                                result = IntersectionType.POINT2_POINT4;
                            } else {

                                // An endpoint within 0.9 of the other segment, and between its
                                // ends, is chosen before any crossing is solved.
                                if (pointOnSegment(line1x1, line1y1, line2x1, line2y1, line2x2, line2y2)) {
                                    result = IntersectionType.POINT1_LINE34;
                                } else if (pointOnSegment(line1x2, line1y2, line2x1, line2y1, line2x2, line2y2)) {
                                    result = IntersectionType.POINT2_LINE34;
                                } else if (pointOnSegment(line2x1, line2y1, line1x1, line1y1, line1x2, line1y2)) {
                                    result = IntersectionType.POINT3_LINE12;
                                } else if (pointOnSegment(line2x2, line2y2, line1x1, line1y1, line1x2, line1y2)) {
                                    result = IntersectionType.POINT4_LINE12;

                                } else {
                                    // Solves p1 + alpha·b = p3 + beta·c with 2D cross products:
                                    // alpha runs along the first segment and beta along the
                                    // second. Example: (0,0)-(4,0) against (2,-2)-(2,2) gives a =
                                    // (-2,2), b = (4,0), c = (0,4), and numerators 8 and 8 over
                                    // 16, so alpha = beta = 0.5 and the result is INTERSECTS.
                                    float ax = line1x1 - line2x1;
                                    float ay = line1y1 - line2y1;
                                    float bx = line1x2 - line1x1;
                                    float by = line1y2 - line1y1;
                                    float cx = line2x2 - line2x1;
                                    float cy = line2y2 - line2y1;

                                    float alphaNumerator = cx * ay - cy * ax;
                                    float betaNumerator = ay * bx - ax * by;
                                    float denominator = bx * cy - by * cx;

                                    // For exactly parallel directions, the first segment's start
                                    // within 0.9 of the second's line means COINCIDE; otherwise
                                    // the result is PARALLEL.
                                    if (denominator == 0f) {
                                        if (MathUtil.abs(signedDistance(line1x1, line1y1, line2x1, line2y1, line2x2, line2y2)) < testPart) {
                                            result = IntersectionType.COINCIDE;
                                        } else {
                                            result = IntersectionType.PARALLEL;
                                        }
                                    } else {
                                        float alpha = alphaNumerator / denominator;
                                        if (alpha < 0 || alpha > 1) {
                                            result = IntersectionType.OUTSIDE_RANGE1;
                                        } else {

                                            float beta = betaNumerator / denominator;
                                            if (beta < 0 || beta > 1) {
                                                result = IntersectionType.OUTSIDE_RANGE2;
                                            } else {
                                                result = IntersectionType.INTERSECTS;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    // Parameter along the ray where it first enters the circle around (circleX, circleY), or -1.
    private static float circleRayDistance(float circleX, float circleY, float rayX1, float rayY1, float rayX2, float rayY2) {
        // Solves |f + t·d|² = 0.69² for t, with f the ray start relative to the centre and d the
        // ray direction; a zero-length ray returns -1.
        float radius = 0.69f;

        float dx = rayX2 - rayX1;
        float dy = rayY2 - rayY1;

        float fx = rayX1 - circleX;
        float fy = rayY1 - circleY;

        float a = dx * dx + dy * dy;
        if (a == 0.0f) {
            return -1f;
        }
        float b = 2 * (fx * dx + fy * dy);
        float c = (fx * fx + fy * fy) - radius * radius;

        float discriminant = b * b - 4 * a * c;
        if (discriminant < 0) {
            return -1f;
        } else {
            discriminant = MathUtil.sqrt(discriminant);

            // t2 is the smaller root. If the start lies inside the circle, t2 is negative and t1,
            // where the ray leaves, is kept. Example: centre (0,0) and ray (-2,0) to (2,0) give
            // roots about 0.33 and 0.67, so 0.33 is chosen, the point (-0.69, 0).
            float t1 = (-b + discriminant) / (2 * a);
            float t2 = (-b - discriminant) / (2 * a);

            if (t2 >= 0 && (t1 == -1 || t2 < t1)) {
                t1 = t2;
            }

            if (t1 >= 0 && t1 <= 1) {
                // Only hits within the segment, 0 to 1, count. Backing off by EPSILON, clamped at
                // 0, leaves the point just short of the circle.
                t1 = t1 - MathUtil.EPSILON;
                t1 = t1 < 0 ? 0 : t1;

                return t1;
            } else {
                return -1f;
            }
        }
    }

    /**
     * Returns the point on segment 1 just before it first comes within 0.69 of segment 2's
     * endpoints, or first reaches segment 2 shifted 0.69 toward segment 1's start. Returns null if
     * neither happens within segment 1.
     */
    public static Vec2 offsetIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        Vec2 result = null;

        float line1minX;
        float line1maxX;
        if (x1 < x2) {
            line1maxX = x2;
            line1minX = x1;
        } else {
            line1maxX = x1;
            line1minX = x2;
        }

        float line2minX;
        float line2maxX;
        if (x3 < x4) {
            line2maxX = x4;
            line2minX = x3;
        } else {
            line2maxX = x3;
            line2minX = x4;
        }

        // Margins of 0.24 on the first box and 0.45 on the second add up to the 0.69 reach; boxes
        // separated by more than that leave the result null.
        float expandEpsilon = 0.24f;
        if (line1maxX + expandEpsilon < line2minX - 0.45f) {

        } else if (line1minX - expandEpsilon > line2maxX + 0.45f) {

        } else {
            float line1minY;
            float line1maxY;
            if (y1 < y2) {
                line1maxY = y2;
                line1minY = y1;
            } else {
                line1maxY = y1;
                line1minY = y2;
            }

            float line2minY;
            float line2maxY;
            if (y3 < y4) {
                line2maxY = y4;
                line2minY = y3;
            } else {
                line2maxY = y3;
                line2minY = y4;
            }

            if (line1maxY + expandEpsilon < line2minY - 0.45f) {

            } else if (line1minY - expandEpsilon > line2maxY + 0.45f) {

            } else {

                // Circle hits around each end of the second segment, as parameters along the first
                // segment; each is -1 when missed.
                float result1start = circleRayDistance(x3, y3, x1, y1, x2, y2);
                float result1end = circleRayDistance(x4, y4, x1, y1, x2, y2);

                float ux = x2 - x1;
                float uy = y2 - y1;

                float vx = x4 - x3;
                float vy = y4 - y3;

                float c1x = x1;
                float c1y = y1;
                float c2x = x3;
                float c2y = y3;

                float a = 0.69f;

                // Perpendicular of the second segment, pushed toward the first segment's start
                Vec2 offset = new Vec2(-vy, vx);

                offset.normalize();
                offset.scale(a);

                // posPoint is the cross product of the second segment's direction with (start1 −
                // start3). When it is positive, the first start lies on the left-hand normal's
                // side; when negative, the offset flips. Zero keeps the left side.
                float posPoint = ((c1y - c2y) * vx) - ((c1x - c2x) * vy);
                if (posPoint < 0) {
                    offset.scale(-1);
                }

                x3 = c2x + offset.posX;
                x4 = x4 + offset.posX;

                y3 = c2y + offset.posY;
                y4 = y4 + offset.posY;

                vx = x4 - x3;
                vy = y4 - y3;

                // Same cross-product solve as segmentRelation: alpha is the parameter along
                // segment 1 and beta along the shifted segment 2.
                float alphaNumerator = vx * (y1 - y3) - vy * (x1 - x3);
                float betaNumerator = ux * (y1 - y3) - (x1 - x3) * uy;
                float denominator = vy * ux - vx * uy;

                if (denominator != 0f) {
                    betaNumerator /= denominator;
                    alphaNumerator /= denominator;
                }

                // A crossing outside either segment is marked -1, so only the circle hits can
                // supply a parameter.
                if (alphaNumerator < 0 || alphaNumerator > 1) {
                    alphaNumerator = -1;
                }

                if (betaNumerator < 0 || betaNumerator > 1) {
                    alphaNumerator = -1;
                }

                // Keeps the smallest non-negative parameter among the crossing and both circle
                // hits, which is the earliest contact along segment 1.
                if (result1start >= 0) {
                    if (alphaNumerator == -1 || result1start < alphaNumerator) {
                        alphaNumerator = result1start;
                    }
                }

                if (result1end >= 0) {
                    if (alphaNumerator == -1 || result1end < alphaNumerator) {
                        alphaNumerator = result1end;
                    }
                }

                if (alphaNumerator >= 0 && alphaNumerator <= 1) {
                    // Backed off by EPSILON and clamped at 0, so the returned point lies just
                    // before contact.
                    alphaNumerator = alphaNumerator - MathUtil.EPSILON;
                    alphaNumerator = alphaNumerator < 0 ? 0 : alphaNumerator;
                    result = new Vec2(x1 + alphaNumerator * ux, y1 + alphaNumerator * uy);
                }
            }
        }

        return result;
    }

    /**
     * True when the point lies within 0.9 of the line through the segment and neither end angle is
     * obtuse, so its projection falls between the ends. A point sitting on an endpoint gives a NaN
     * cosine, which never compares below 0 and so counts as on the segment.
     */
    private static boolean pointOnSegment(float x, float y, float x1, float y1, float x2, float y2) {
        boolean result = false;

        if (MathUtil.abs(signedDistance(x, y, x1, y1, x2, y2)) < 0.9f) {

            result = cosAngle(x1, y1, x, y, x2, y2) < 0 ? false : true;
            if (result) {

                result = cosAngle(x2, y2, x, y, x1, y1) < 0 ? false : true;
            }
        }

        return result;
    }

    /**
     * d is (this − p1) dotted with the left-hand normal of p1→p2. With p1 (0,0), p2 (1,0) and this
     * (0,1), d = 1 and the result is RIGHT: counterclockwise in y-up axes, which is the right-hand
     * side when y grows downward. |d| below EPSILON gives COLLINEAR.
     */
    public final int sideOf(Vec2 p1, Vec2 p2) {

        float ux = this.posX - p1.posX;
        float uy = this.posY - p1.posY;

        float vx = -(p2.posY - p1.posY);
        float vy = p2.posX - p1.posX;

        float d = ux * vx + uy * vy;

        if (d <= -MathUtil.EPSILON) {
            return LEFT;
        } else if (d >= MathUtil.EPSILON) {
            return RIGHT;
        } else {
            return COLLINEAR;
        }

    }

    public void scale(float scaleFactor) {
        posX *= scaleFactor;
        posY *= scaleFactor;
    }

    /**
     * The same instance short-circuits to true. Otherwise both axes must differ by less than 1e-7,
     * since && binds before ||.
     */
    public final boolean almostEquals(Vec2 p) {

        return p == this
            || Math.abs(p.posX - this.posX) < 0.0000001f
            && Math.abs(p.posY - this.posY) < 0.0000001f;
    }

    /**
     * Uses MathUtil.sqrt in float rather than the double-precision Vector.length.
     */
    @Override
    public float length() {
        return MathUtil.sqrt(posX * posX + posY * posY);
    }

    /**
     * Standard rotation by angle radians about the origin, computed in double, cast back to float.
     */
    public final void rotate(float angle) {
        float x1 = posX - 0f;
        float y1 = posY - 0f;
        posX = (float) (x1 * Math.cos(angle) - y1 * Math.sin(angle)) + 0f;
        posY = (float) (x1 * Math.sin(angle) + y1 * Math.cos(angle)) + 0f;
    }

    /**
     * A zero vector divides 0 by 0 and becomes NaN; returns this for chaining.
     */
    public Vector normalize() {
        float l = MathUtil.sqrt(posX * posX + posY * posY);
        posX /= l;
        posY /= l;
        return this;
    }

    @Override
    public Object clone() {
        return new Vec2(this);
    }

    @Override
    public final float getX() {
        return posX;
    }

    @Override
    public final float getY() {
        return posY;
    }

    public final float angle() {
        // atan2 gives a value in (-π, π]; adding 2π moves negatives into [0, 2π), so (0, -1) gives
        // 3π/2.
        float a = (float) Math.atan2(posY, posX);
        if (a < 0) {
            a += MathUtil.TWO_PI;
        }

        return a;
    }


}
