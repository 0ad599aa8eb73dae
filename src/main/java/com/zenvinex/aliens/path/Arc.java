/*
 * Holds the corner points drawn around node p in the angular gap between two neighbors, start and
 * end, whose angles Mesh.rebuild sets with Node.updateAngle before building arcs. The constructor
 * picks a shape from the size of the gap. A node with one neighbor gets a half-circle cap, wide
 * gaps get sampled arcs, and all other gaps get one miter point. Mesh.buildOutlines later replaces
 * points through setPoints and reads getSamples for the base, and findArcTo finds the matching arc
 * at the end node.
 */
package com.zenvinex.aliens.path;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;

import java.util.Iterator;

public final class Arc
{
    private Wall wall;
    private Node start;
    private Node end;
    private float length;
    private Vec2[] points;
    /**
     * The points sampled here, which Mesh.buildOutlines extends into points on every rebuild.
     */
    private Vec2[] samples;

    public Arc(Node p, Node start, Node end, Wall wall, float margin)
    {
        this.wall = wall;
        this.start = start;
        this.end = end;

        float startAngle = start.getAngle();
        float endAngle = end.getAngle();

        // Keeps the gap counterclockwise and below 2π: start 5.5 and end 0.5 become 5.5 and about
        // 6.78, a length of about 1.28.
        if (endAngle < startAngle)
            endAngle += MathUtil.TWO_PI;

        length = endAngle - startAngle;

        if (this.start == this.end)
        {
            // With a single neighbor the gap is zero; sample then moves the end past the start by
            // 2π, so six points cover the half-circle facing away from the neighbor.
            points = sample(p.getX(), p.getY(), startAngle + MathUtil.HALF_PI, endAngle - MathUtil.HALF_PI, margin, 5);
        }
        else
        {
            float midAngle = (endAngle + startAngle) / 2;
            float midCos = MathUtil.cos(midAngle);
            float midSin = MathUtil.sin(midAngle);
            Vec2 mid = new Vec2(midCos, midSin);
            // The miter point sits on the bisector at margin / sin(half gap), where lines offset
            // by margin from both walls meet; a right-angle gap with margin 0.35 gives about
            // 0.495.
            float distance = MathUtil.abs(margin / MathUtil.sin(endAngle - midAngle));

            // Gaps over 3π/2 get six points spread over length − π, and gaps over π get two; the
            // epsilon keeps gaps of exactly π or 3π/2 in the lower case.
            if (length > (MathUtil.TWO_PI * 3 / 4 + 0.00001))
            {
                points = sample(p.getX(), p.getY(), startAngle + MathUtil.HALF_PI, endAngle - MathUtil.HALF_PI, margin, 5);
            }
            else if (length > (MathUtil.PI + 0.00001))
            {
                points = sample(p.getX(), p.getY(), startAngle + MathUtil.HALF_PI, endAngle - MathUtil.HALF_PI, margin, 1);
            }
            else
            {
                points = new Vec2[1];
                points[0] = new Vec2(p.getX() + mid.getX() * distance, p.getY() + mid.getY() * distance);
            }
        }
        samples = points;
    }

    // Samples points + 1 points on a circle of the given radius around (x, y)
    // from the start angle to the end angle.
    private static Vec2[] sample(float x, float y, float start, float end, float radius, int points)
    {
        while (start > MathUtil.TWO_PI)
            start -= MathUtil.TWO_PI;

        while (end > MathUtil.TWO_PI)
            end -= MathUtil.TWO_PI;

        while (end < start)
            end += MathUtil.TWO_PI;

        float step = (end - start) / points;
        Vec2[] result = new Vec2[points + 1];

        for (int i=0; i <= points; i++)
        {
            Vec2 p = new Vec2(MathUtil.cos(start) * radius, MathUtil.sin(start) * radius);
            result[i] = new Vec2(p.getX() + x, p.getY() + y);
            start += step;
        }

        return result;
    }

    public final Arc findArcTo(Node p)
    {
        Arc result = null;

        // Compares by identity and returns null when no arc at the end node starts at p.
        for (Iterator i = end.getArcs().iterator(); i.hasNext();)
        {
            Arc arc = (Arc) i.next();

            if (arc.start == p)
            {
                result = arc;
                break;
            }
        }

        return result;
    }

    public final void setPoints(Vec2[] points)
    {
        this.points = points;
    }

    public final Vec2[] getPoints()
    {
        return points;
    }

    public final Vec2[] getSamples()
    {
        return samples;
    }

    public final Node getEnd()
    {
        return end;
    }

    public final void clear()
    {
        start = null;
        end = null;
        points = null;
    }

    public final boolean isCleared()
    {
        return (start == null) ? true : false;
    }

    public final Wall getWall()
    {
        return wall;
    }
}
