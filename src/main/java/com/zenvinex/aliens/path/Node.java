/*
 * Represents a grid point of the Mesh whose equality and hash depend only on x and y, so a fresh
 * Node(x, y) works as a lookup key into Mesh's node map. connect and disconnect edit the neighbor
 * set and drop the cached arcs, which Mesh.rebuild recreates for nodes whose arcs are null. The
 * angle field is scratch state: Mesh.rebuild sets it on each neighbor with updateAngle relative to
 * the center node and then sorts through compareTo, so it means something only relative to the
 * last center used.
 */
package com.zenvinex.aliens.path;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/*
 * Node is a point of the Mesh where walls meet. It keeps its neighbors, the
 * arcs around it and an angle that is used to sort it around a neighboring
 * node while the arcs are built.
 * 
 * @see com.zenvinex.aliens.path.Mesh
 * @see com.zenvinex.aliens.path.Arc
 * @see com.zenvinex.aliens.path.Wall
 */

public class Node implements Comparable
{
    private int x;
    private int y;
    private HashSet neighbors;
    private transient List arcs;
    private transient float angle;

    public Node(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    // Returns the angle of the vector from p to this node
    private float angleFrom(Node p)
    {
        Vec2 u = new Vec2(x - p.x, y - p.y);
        return u.angle();
    }

    public final int getX()
    {
        return x;
    }

    public final Arc getArc(int index)
    {
        return (Arc) arcs.get(index);
    }

    public final Node connect(Node p)
    {
        if (neighbors == null)
            neighbors = new HashSet();

        neighbors.add(p);
        clearArcs();
        return p;
    }

    public final void setArcs(ArrayList arcs)
    {
        this.arcs = arcs;
    }

    /**
     * Returns false when any current neighbor lies less than limit radians from the direction to
     * p. The difference is folded into [0, π], so angles 0.1 and 6.2 differ by about 0.18. A node
     * with no neighbors always passes.
     */
    public final boolean hasClearance(Node p, float limit)
    {
        if (neighbors != null)
        {
            float startAngle = p.angleFrom(this);

            for (Iterator i = neighbors.iterator(); i.hasNext();)
            {
                Node neighbor = (Node) i.next();
                float endAngle = neighbor.angleFrom(this);
                float alpha = endAngle - startAngle;

                if (alpha < 0)
                    alpha = -alpha;

                if (alpha > MathUtil.PI)
                    alpha = MathUtil.TWO_PI - alpha;

                assert alpha >= 0;

                if (alpha < limit)
                    return false;
            }
        }

        return true;
    }

    public final int getY()
    {
        return y;
    }

    public final void disconnect(Node p)
    {
        if (neighbors == null)
            return;

        if (neighbors.remove(p))
            clearArcs();
    }

    public final Collection getArcs()
    {
        return arcs;
    }

    public final void updateAngle(Node p)
    {
        angle = angleFrom(p);
    }

    @Override
    public int compareTo(Object object)
    {
        Node p = (Node) object;
        return Float.compare(angle, p.angle);
    }

    public final Collection getNeighbors()
    {
        // Returns a shared empty list when the node was never connected, so callers can iterate
        // and check size without a null test.
        return (neighbors == null) ? Collections.EMPTY_LIST : neighbors;
    }

    public final float getAngle()
    {
        return angle;
    }

    @Override
    public boolean equals(Object object)
    {
        return (((Node) object).x == x && ((Node) object).y == y) ? true : false;
    }

    public final int getArcCount()
    {
        return arcs.size();
    }

    /**
     * Clears each arc before dropping the list, so arcs still held elsewhere report isCleared.
     */
    final void clearArcs()
    {
        if (arcs != null)
        {
            for (Iterator i = arcs.iterator(); i.hasNext();)
            {
                Arc arc = (Arc) i.next();
                arc.clear();
            }

            arcs = null;
        }
    }

    @Override
    public int hashCode()
    {
        // Packs the low 16 bits of each coordinate, so (1, 2) gives 65538; coordinates differing
        // by 65536 collide, but equals still tells them apart.
        return ((x & 0xFFFF) << 16) | (y & 0xFFFF);
    }
}
