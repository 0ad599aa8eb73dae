package com.zenvinex.aliens.path;

import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Mesh consists of a set of nodes connected together by links represented
 * by Walls. The nodes are organized in the nodes HashMap, while the walls are
 * in the walls HashMap.
 * <p>
 * When the Mesh is rebuilt, arcs are created around each node between its
 * neighbors, sorted by angle. The arcs are sampled as points around the node,
 * and outlines are added along the walls: solid walls get a frame of sampled
 * points between the arcs on both sides, other walls get sampled points to the
 * arc at the other end of the wall.
 * <p>
 * The Mesh also allows for other interactions with the map: removing walls and
 * lowering their health by casting rays.
 * 
 * @see Node
 * @see Arc
 * @see Wall
 */

public final class Mesh
{
    /**
     * Cached bounds of all nodes. minX == Integer.MAX_VALUE marks them stale, which makes
     * updateBounds recompute them.
     */
    private int minX, maxX, minY, maxY;

    /**
     * The nodes of the Mesh. This is used during construction to find an
     * already existing node at a position. It is also used to determine min
     * and max coordinates for the overall Mesh.
     * 
     * @see com.zenvinex.aliens.path.Mesh#getNode(int, int)
     * @see com.zenvinex.aliens.path.Mesh#getNodes()
     * @see com.zenvinex.aliens.path.Mesh#addNode(Node, int, int, int)
     * @see com.zenvinex.aliens.path.Mesh#canPlaceNode(Node, int, int)
     * @see com.zenvinex.aliens.path.Node
     */

    private HashMap nodes = new HashMap();

    /**
     * The walls HashMap stores the walls. This is used during construction to
     * determine, which walls overlap.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Mesh#canPlaceNode(Node, int, int)
     * @see com.zenvinex.aliens.path.Wall
     */

    private HashMap walls = new HashMap();

    /**
     * Determines the radius of the arcs around nodes.
     */

    private float margin = 0.35f;

    // Adds a node at (x, y) and a wall from the given node to it. If test is
    // set, only checks whether this is possible without changing the Mesh.
    private Node tryAddNode(Node after, int x, int y, int flags, boolean test)
    {
        // Nodes compare by coordinates only, so this finds the stored instance at (x, y), if any.
        Node p = new Node(x, y);
        Node p2 = (Node) nodes.get(p);
        Node addNode = null;

        if (p2 == null)
        {
            addNode = p;
        }
        else
        {
            p = p2;
        }

        Node start;
        Node end = p;

        // Without a predecessor only the node is added. No wall is stored because start equals
        // end.
        if (after == null)
        {
            start = end;
        }
        else
        {
            // Uses the stored instance, which holds the neighbors the clearance test needs.
            start = (Node) nodes.get(after);
            // Every wall meeting at either endpoint must keep at least 30° from the new wall.
            float minAngle = MathUtil.PI * 30.0f / 180.0f;

            if (!start.hasClearance(end, minAngle))
                return null;

            if (!end.hasClearance(start, minAngle))
                return null;
        }

        Wall wall = new Wall(start, end, flags);

        // Walls longer than 4 units are refused.
        if (wall.getLength() > 4.0f)
            return null;

        boolean intersects = false;

        // Any crossing refuses the wall. Touching at a shared node does not count as crossing.
        for (Iterator i = walls.values().iterator(); i.hasNext();)
        {
            Wall w = (Wall) i.next();

            if (w.crosses(wall))
            {
                intersects = true;
                break;
            }
        }

        if (intersects)
            return null;

        // In test mode nothing below changes the Mesh. refreshNodes clears the arcs near both
        // endpoints so rebuild recreates them.
        if (!start.equals(end) && !test)
        {
            walls.put(wall, wall);
            wall.getStart().connect(wall.getEnd());
            wall.getEnd().connect(wall.getStart());
            wall.refreshNodes();
        }

        if (addNode != null && !test)
        {
            nodes.put(addNode, addNode);
            // Marks the bounds as stale.
            minX = Integer.MAX_VALUE;
        }

        // Returns the existing or new node, even in test mode, where the new node is not stored.
        return p;
    }

    /**
     * Returns v1, then v2, then v3 if it is not null.
     */
    private static Vec2[] concat(Vec2[] v1, Vec2[] v2, Vec2 v3)
    {
        Vec2[] outXY = new Vec2[v1.length + v2.length + ((v3 == null) ? 0 : 1)];

        for (int i=0, j=0; i < v1.length; i++, j++)
            outXY[j] = v1[i];

        for (int i=0, j=v1.length; i < v2.length; i++, j++)
            outXY[j] = v2[i];

        if (v3 != null)
            outXY[v1.length + v2.length] = v3;

        return outXY;
    }

    /**
     * relXY holds (x, y) pairs per section: x along the section and y across, scaled by offset.
     * fade shifts the sections by that fraction of the leftover length. The last point is always
     * b.
     */
    private static Vec2[] sampleOutline(float[] relXY, float length,
                                       float offset, float fade, Vec2 a, Vec2 b,
                                       boolean finalPoint)
    {
        // Calculate the vector from a to b and its length
        Vec2 u = new Vec2(b.getX() - a.getX(), b.getY() - a.getY());
        float uLength = u.length();

        // If the vector is shorter than the section length
        if (uLength < length)
        {
            // If only the final point is wanted, just use the second point
            if (finalPoint)
            {
                return new Vec2[] { b };
            }
            else
            // Otherwise there is only one section
            {
                length = uLength;
            }
        }

        // Normalize the vector
        u.normalize();

        // Number of whole sections along the vector
        int numSections = (int) (uLength / length);

        if (numSections <= 0)
            numSections = 1;

        // Shift of the sections by a part of the remaining length
        float startY = fade * (uLength - numSections * length);

        // For example, uLength 2.0 and length 0.7 give 2 sections and a leftover of 0.6. With fade
        // 0.4 that is a shift of 0.24.
        if (startY < 0)
            startY = 0;

        // Holds one point per pair per section, plus a final slot for b. relXY must have even
        // length.
        Vec2[] outXY = new Vec2[relXY.length * numSections / 2 + 1];

        for (int i=0, j=0; i < numSections; i++)
        {
            // Loop over each pair in the array
            for (int k=0; k < relXY.length;)
            {
                float x = relXY[k++];
                float y = relXY[k++];

                // Transform the pair into the frame of the vector
                float t = (i + x) * length + startY;
                // (u.y, -u.x) is u turned clockwise, so y moves the point sideways from the line
                // a–b.
                float x2 = a.getX() + t * u.getX() + y * offset * u.getY();
                float y2 = t * u.getY() + a.getY() - y * offset * u.getX();
                outXY[j++] = new Vec2(x2, y2);
            }
        }

        outXY[outXY.length - 1] = b;
        return outXY;
    }

    private void buildOutlines(float[][] relArcXY, float[][] relEndXY)
    {
        // Section length of the sampled outlines of solid walls
        float maxLength = margin * 2;

        // Clear the cached outlines of all walls
        for (Iterator i = walls.values().iterator(); i.hasNext();)
        {
            Wall wall = (Wall) i.next();
            wall.outline = null;
        }

        for (Iterator i = nodes.values().iterator(); i.hasNext();)
        {
            Node p = (Node) i.next();

            if (p.getArcs() == null)
                continue;

            for (int j=0; j < p.getArcCount(); j++)
            {
                Arc arc = p.getArc(j);
                Vec2[] outXY = arc.getSamples();
                Vec2 point = outXY[outXY.length - 1];
                // This is the wall between p and the neighbor the arc ends at.
                Wall wall = getWall(p, arc.getEnd());
                int side = wall.getSide();

                if (wall.isSolid())
                {
                    float dx = arc.getEnd().getX() - p.getX();
                    float dy = arc.getEnd().getY() - p.getY();
                    Vec2 u = new Vec2(dx, dy);
                    u.normalize();
                    // The next arc starts at that same neighbor, so its first point lies on the
                    // other side of the same wall.
                    Vec2 nextStart = p.getArc((j+1) % p.getArcCount()).getPoints()[0];

                    dx = (nextStart.getX() - point.getX());
                    dy = (nextStart.getY() - point.getY());

                    Vec2 d = new Vec2(dx, dy);
                    float length = d.length();

                    // Clamping to maxLength (0.7 with a margin of 0.35) keeps the square root
                    // below non-negative.
                    if (length < maxLength)
                        length = maxLength;

                    // For example, a gap of 1.0 gives sqrt(1.0 - 0.49), about 0.714.
                    float frameLength = MathUtil.sqrt(length * length - maxLength * maxLength);
                    float textureCorner = 0.25f;
                    float frame1Length = textureCorner;
                    float frame3Length = frameLength + textureCorner;
                    // b lies on the line through nextStart that is perpendicular to the wall.
                    // Which side of it point lies decides which end of the frame gets the longer
                    // offset.
                    Vec2 b = new Vec2(nextStart.getX() - u.getY(), nextStart.getY() + u.getX());

                    // Swap the offsets unless the point lies on the left side
                    if (point.sideOf(nextStart, b) != Vec2.LEFT)
                    {
                        frame1Length = frame3Length;
                        frame3Length = textureCorner;
                    }

                    // Points moved along the wall direction to form the frame
                    Vec2 outerStart = new Vec2(point.getX() + u.getX() * frame1Length, point.getY() + u.getY() * frame1Length);
                    Vec2 outerEnd = new Vec2(nextStart.getX() + u.getX() * frame3Length, nextStart.getY() + u.getY() * frame3Length);
                    Vec2[] sampledOutline = sampleOutline(relArcXY[side], maxLength, 0.50f, 0, outerStart, outerEnd, false);
                    // nextStart is appended so that the path of this arc runs on into the next
                    // arc.
                    arc.setPoints(concat(outXY, sampledOutline, nextStart));
                    int offset = 0;

                    // A solid wall is visited once from each endpoint. The first visit fills slots
                    // 0 and 1, the second fills 2 and 3. This relies on the outlines being nulled
                    // above.
                    if (wall.outline == null)
                    {
                        wall.outline = new Vec2[4];
                    }
                    else
                    {
                        offset = 2;
                    }

                    wall.outline[offset] = outerStart;
                    wall.outline[offset + 1] = outerEnd;
                }
                else
                {
                    // This is the arc at the far node that starts at p.
                    Arc selfArc = arc.findArcTo(p);
                    float fadeSize = 0.4f;
                    // Sections of 1.4 with an offset of 0.35 and a fade of 0.4. finalPoint makes
                    // short gaps jump straight to the target point.
                    Vec2[] sampledOutline = sampleOutline(relEndXY[side], 1.4f, 0.35f, fadeSize, point, selfArc.getPoints()[0], true);
                    arc.setPoints(concat(outXY, sampledOutline, null));
                }
            }
        }
    }

    private void updateBounds()
    {
        // Recomputes only when stale. An empty mesh leaves minX at MAX_VALUE and maxX at
        // MIN_VALUE, and it recomputes on every call.
        if (minX == Integer.MAX_VALUE)
        {
            minX = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            minY = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;

            for (Iterator i = nodes.keySet().iterator(); i.hasNext();)
            {
                Node p = (Node) i.next();

                if (p.getX() < minX)
                    minX = p.getX();

                if (p.getX() > maxX)
                    maxX = p.getX();

                if (p.getY() < minY)
                    minY = p.getY();

                if (p.getY() > maxY)
                    maxY = p.getY();
            }
        }
    }

    /**
     * Returns the Wall a certain point is in. If strict is true, the bounds of
     * the test are included, so points exactly at the edge of the area around
     * the Wall count as well.
     * 
     * @param x
     *            The x-coordinate of the point.
     * 
     * @param y
     *            The y-coordinate of the point.
     * 
     * @param strict
     *            Include the bounds of the area around the Wall.
     * 
     * @return The wall the point is in, or null if there is none.
     * 
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     * @see com.zenvinex.aliens.path.Wall
     */

    public final Wall findWallAt(int x, int y, boolean strict)
    {
        Wall result = null;
        Vec2 p = new Vec2(x, y);

        // Intersect a short segment through the point, perpendicular to the
        // wall, with each wall
        for (Iterator i = walls.values().iterator(); i.hasNext();)
        {
            Wall wall = (Wall) i.next();
            Vec2 start = new Vec2(wall.getStart().getX(), wall.getStart().getY());
            Vec2 end = new Vec2(wall.getEnd().getX(), wall.getEnd().getY());
            // The normal scaled to 0.5 makes a probe 1 unit long, centered on the point.
            Vec2 n = new Vec2(-(end.getY() - start.getY()), end.getX() - start.getX());
            n.normalize();
            float margin = 0.5f;
            n.scale(margin);
            float alpha1 = Vec2.intersectionParam(start.getX(), end.getX(), p.getX() - n.getX(), p.getX() + n.getX(), start.getY(),
                    end.getY(), p.getY() - n.getY(), p.getY() + n.getY());
            float alpha2 = Vec2.intersectionParam(p.getX() - n.getX(), p.getX() + n.getX(), start.getX(), end.getX(), p.getY() - n.getY(),
                    p.getY() + n.getY(), start.getY(), end.getY());

            if (strict)
            {
                if (!(alpha1 >= 0 && alpha1 <= 1 && alpha2 >= 0 && alpha2 <= 1))
                    continue;
            }
            else
            {
                if (!(alpha1 > 0 && alpha1 < 1 && alpha2 > 0 && alpha2 < 1))
                    continue;
            }

            // When several walls match, the first in map iteration order wins.
            result = wall;
            break;
        }

        return result;
    }

    /**
     * Returns the Wall for the two given node endpoints.
     * 
     * @param p1
     *            The first endpoint of the wall.
     * 
     * @param p2
     *            The second endpoint of the wall.
     * 
     * @return The wall with given endpoints.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     * @see com.zenvinex.aliens.path.Wall
     */

    public final Wall getWall(Node p1, Node p2)
    {
        // Walls order their endpoints canonically, so the argument order does not matter.
        Wall lookup = new Wall(p1, p2);
        return (Wall) walls.get(lookup);
    }

    /**
     * Casts a ray through the map and finds the nearest wall hit by it.
     * Destroyed walls and open doors are ignored. The health of the wall that
     * was hit is lowered by the given damage.
     * 
     * @param x1
     *            The x-coordinate of the starting point of the ray.
     * 
     * @param y1
     *            The y-coordinate of the starting point of the ray.
     * 
     * @param x2
     *            The x-coordinate of the endpoint of the ray.
     * 
     * @param y2
     *            The y-coordinate of the endpoint of the ray.
     *      
     * @param damage
     *            The amount of damage caused to the wall that was hit.
     * 
     * @return The point where the ray hits the nearest wall, or null if no
     *         wall is hit.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     */

    public final Vec2 castRay(float x1, float y1, float x2, float y2, float damage)
    {
        Vec2 result = null;
        Wall hitWall = null;

        for (Iterator i = walls.values().iterator(); i.hasNext();)
        {
            Wall wall = (Wall) i.next();

            if (wall.isDestroyed())
                continue;
            
            if (wall.isOpen())
                continue;
            
            // After each hit, the ray's end is moved to the hit point. A later wall then only hits
            // if it is nearer, so the last hit is the nearest one.
            result = Vec2.offsetIntersection(x1, y1, x2, y2, wall.getStart().getX(), wall.getStart().getY(), wall.getEnd().getX(), wall.getEnd().getY());

            if (result != null)
            {
                x2 = result.getX();
                y2 = result.getY();
                hitWall = wall;
            }
        }
        
        if (hitWall != null)
        {
            // Damage the wall that was hit
            float health = hitWall.getHealth();
            hitWall.setHealth(health - damage);
        }

        // result may be null here even after a hit, since later walls reset it. It is rebuilt from
        // the shortened ray end.
        if (hitWall == null)
            result = null;                    
        else
        if (result == null)
            result = new Vec2(x2, y2);

        return result;
    }

    /**
     * Returns a collection of walls that make up the Mesh.
     * 
     * @return A collection of walls that make up the Mesh.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#getNodes()
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     * @see com.zenvinex.aliens.path.Wall
     * @see java.util.Collection
     */
    
    public final Collection getWalls()
    {
        return walls.values();
    }

    /**
     * Returns a collection of nodes that make up the Mesh.
     * 
     * @return A collection of nodes that make up the Mesh.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Node
     * @see java.util.Collection
     */
    
    public final Collection getNodes()
    {
        return nodes.values();
    }

    /**
     * Removes the given wall from the Mesh.
     * 
     * @param wall The wall to be removed.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean)
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#wallAt(int, int)
     * @see com.zenvinex.aliens.path.Wall
     */
    
    public final void removeWall(Wall wall)
    {
        Wall result = (Wall) walls.get(wall);

        if (result != null)
        {
            result.getStart().disconnect(result.getEnd());
            result.getEnd().disconnect(result.getStart());
            walls.remove(result);
            // refreshNodes runs after disconnecting so the arcs reflect the removal. Nodes left
            // without neighbors are dropped on the next rebuild.
            result.refreshNodes();
        }
    }

    // Removes nodes without neighbors, creates the missing arcs and, if any
    // arcs were created, builds the outlines.
    public final void rebuild(float[][] relArcXY, float[][] relEndXY)
    {
        boolean calcOutline = false;

        for (Iterator i = nodes.values().iterator(); i.hasNext();)
        {
            Node p = (Node) i.next();

            // Isolated nodes are removed through the iterator, which keeps the iteration valid.
            if (p.getNeighbors().size() == 0)
            {
                i.remove();
                // Marks the bounds as stale.
                minX = Integer.MAX_VALUE;
                continue;
            }

            if (p.getArcs() == null)
            {
                ArrayList arcs = new ArrayList();

                // Sort the neighbors by angle around the node and create an
                // arc between each pair of adjacent neighbors, closing the
                // circle with an arc from the last to the first neighbor.
                if (p.getNeighbors() != null)
                {
                    Node lastPoint = null;
                    Node firstPoint = null;

                    // Update the angles
                    for (Iterator j = p.getNeighbors().iterator(); j.hasNext();)
                    {
                        Node neighbor = (Node) j.next();
                        // The angle is stored on the neighbor node itself, relative to p. It must
                        // be set before sorting, and the arcs read it at once, before another
                        // center overwrites it.
                        neighbor.updateAngle(p);
                    }

                    // Place an arc between each pair of adjacent neighbors
                    Node[] neighbors = (Node[]) p.getNeighbors().toArray(new Node[p.getNeighbors().size()]);
                    Arrays.sort(neighbors);

                    for (int j=0; j < neighbors.length; j++)
                    {
                        Node nextPoint = neighbors[j];

                        if (lastPoint != null)
                            arcs.add(new Arc(p, lastPoint, nextPoint, getWall(p, nextPoint), margin));

                        if (firstPoint == null)
                            firstPoint = nextPoint;

                        lastPoint = nextPoint;
                    }

                    // Closes the circle. With one neighbor, first and last are the same node,
                    // giving a full-circle arc.
                    if (firstPoint != null && lastPoint != null)
                    {
                        arcs.add(new Arc(p, lastPoint, firstPoint, getWall(p, firstPoint), margin));
                    }

                    // Store the arcs with the node
                    p.setArcs(arcs);
                }

                calcOutline = true;
            }
        }

        if (calcOutline)
            buildOutlines(relArcXY, relEndXY);
    }

    public final boolean canPlaceNode(Node startPoint, int x, int y)
    {
        // Tests with flags 0, without changing the Mesh.
        Node node = tryAddNode(startPoint, x, y, 0, true);
        return (node == null) ? false : true;
    }

    public final Node addNode(Node startPoint, int x, int y, int flags)
    {
        return tryAddNode(startPoint, x, y, flags, false);
    }

    public final Node getNode(int x, int y)
    {
        return (Node) nodes.get(new Node(x, y));
    }

    /**
     * Returns the Wall a certain point is in.
     * 
     * @param x
     *            The x-coordinate of the point.
     * 
     * @param y
     *            The y-coordinate of the point.
     * 
     * @return The wall the point is in, or null if there is none.
     * 
     * @see com.zenvinex.aliens.path.Mesh#findWallAt(int, int, boolean) 
     * @see com.zenvinex.aliens.path.Mesh#getWall(Node, Node)
     * @see com.zenvinex.aliens.path.Mesh#getWalls()
     * @see com.zenvinex.aliens.path.Mesh#removeWall(Wall)
     * @see com.zenvinex.aliens.path.Wall
     */
    
    public final Wall wallAt(int x, int y)
    {
        return findWallAt(x, y, false);
    }  
    
    public final int getMinX()
    {
        updateBounds();
        return minX;
    }
    
    public final int getMaxX()
    {
        updateBounds();
        return maxX;
    }
    
    public final int getMinY()
    {
        updateBounds();
        return minY;
    }
    
    public final int getMaxY()
    {
        updateBounds();
        return maxY;
    }
}
