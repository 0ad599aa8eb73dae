/*
 * Builds a byte grid over a mesh and its obstructions and answers path queries on it in world
 * coordinates. The constructor sizes the grid from the mesh bounds, widened to include each
 * obstruction's truncated position, plus a 4-cell margin. It then marks every mesh wall through a
 * TileHitArea, flags cells holding a Defense with bit 0x10, and only after the grid is filled
 * creates the MapGrid pathfinder over it. findPath moves points into grid-local space by
 * subtracting the origin, and moves the returned route back.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.path.Mesh;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.geometry.GridPathfinder;
import com.zenvinex.geometry.MathUtil;

import java.util.Collection;
import java.util.Iterator;

public final class CollisionGrid
{
    byte cells[];
    int width;
    private int height;
    private int originX;
    private int originY;

    private GridPathfinder pathFinder;
    
    public CollisionGrid(Mesh mesh, Collection obstructions)
    {
        int minX = mesh.getMinX();
        int minY = mesh.getMinY();
        int maxX = mesh.getMaxX();
        int maxY = mesh.getMaxY();
        for(Iterator iterator = obstructions.iterator(); iterator.hasNext();)
        {
            Entity obstruction = (Entity)iterator.next();
            int posX = (int)obstruction.getPosX();
            int posY = (int)obstruction.getPosY();
            if(posX < minX)
            {
                minX = posX;
            } else
            if(posX > maxX)
            {
                maxX = posX;
            }
            if(posY < minY)
            {
                minY = posY;
            } else
            if(posY > maxY)
            {
                maxY = posY;
            }
        }

        // Example: a mesh x range of 0..10 with an obstruction at x = -2 gives originX = -6 and
        // width = 10 + 4 + 6 = 20. Each axis therefore spans its extent plus 8.
        originX = minX - 4;
        originY = minY - 4;
        width = maxX + 4 - originX;
        height = maxY + 4 - originY;
        cells = new byte[width * height];
        for(Iterator iterator1 = mesh.getWalls().iterator(); iterator1.hasNext();)
            markSegment((Wall)iterator1.next());

        for(Iterator iterator2 = obstructions.iterator(); iterator2.hasNext();)
        {
            Entity obstruction = (Entity)iterator2.next();
            if(obstruction instanceof Defense)
            {
                int posX = (int)obstruction.getPosX();
                int posY = (int)obstruction.getPosY();
                // The defense bit is OR'd in after the walls are marked, so any wall bits already
                // in the cell are kept.
                byte cell = (byte)(cells[indexOf(posX, posY)] | 0x10);
                cells[indexOf(posX, posY)] = cell;
            }
        }

        pathFinder = new MapGrid(this, width, height);
    }

    private int indexOf(int posX, int posY)
    {
        // Returns -1 for a flat index outside the array. cellAt and setCell pass that straight to
        // the array, which then throws ArrayIndexOutOfBoundsException.
        int index = (posX - originX) + width * (posY - originY);
        return index >= 0 && index < cells.length ? index : -1;
    }

    public final byte cellAt(int posX, int posY)
    {
        return cells[indexOf(posX, posY)];
    }
    
    public final int getOriginX()
    {
        return originX;
    }
    
    public final int valueAt(int at)
    {
        return cells[at];
    }
    
    public final void setCell(int posX, int posY, byte value)
    {
        cells[indexOf(posX, posY)] = value;
    }
    
    public final void markSegment(Wall wall)
    {
        int kind = wall.getKind();
        new TileHitArea(this, wall.getStart().getX(), wall.getStart().getY(), wall.getEnd().getX(), wall.getEnd().getY(), wall, kind);
    }
    
    public final void setPathFinder(GridPathfinder pathFinder)
    {
        this.pathFinder = pathFinder;
    }
    
    public final float[] findPath(float startX, float startY, float endX, float endY)
    {
        // Example: with originX = -6, a world x of 3 becomes local 9 before being rounded to a
        // short. The route comes back in local coordinates and gets originX added again.
        float localStartX = -this.originX + startX;
        float localStartY = -this.originY + startY;
        float localEndX = -this.originX + endX;
        float localEndY = -this.originY + endY;
        short route[] = pathFinder.findPath((short)MathUtil.round(localStartX), (short)MathUtil.round(localStartY), (short)MathUtil.round(localEndX), (short)MathUtil.round(localEndY));
        float path[] = new float[route.length];
        // The route is read as x,y pairs; an odd length would index past the end of path.
        for(int i = 0; i < route.length; i += 2)
        {
            path[i] = MathUtil.round(route[i] + this.originX);
            path[i + 1] = MathUtil.round(route[i + 1] + this.originY);
        }
        return path;
    }
    
    public final int getOriginY()
    {
        return originY;
    }
    
    /**
     * This is an exclusive bound: originX + width equals the largest x plus the 4-cell margin.
     */
    public final int getMaxX()
    {
        return originX + width;
    }

    public final int getMaxY()
    {
        return originY + height;
    }
}
