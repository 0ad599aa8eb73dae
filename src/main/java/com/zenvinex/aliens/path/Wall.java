package com.zenvinex.aliens.path;

import com.zenvinex.aliens.R;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.geometry.IntersectionType;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vec2;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A Wall connects two nodes of the Mesh. The nodes are stored in a fixed
 * order, so that walls between the same two nodes are equal.
 * <p>
 * The flags determine the kind and side of the Wall and whether it is solid,
 * reinforced, damaged, destroyed or open. The health is lowered by damage;
 * once it reaches zero the Wall is marked as destroyed. The outline is
 * calculated by the Mesh in which the Wall is located.
 * 
 * @see com.zenvinex.aliens.path.Mesh
 * @see com.zenvinex.aliens.path.Node
 * @see com.zenvinex.aliens.path.Arc
 */

public final class Wall implements Serializable
{
    private Node start;
    private Node end;
    private float alpha;
    private float health;
    
    private int flags;
    transient Vec2[] outline;

    Wall(Node start, Node end)
    {
        // By the flag masks, 0xA01 is side 1, solid and reinforced.
        this(start, end, 0xA01);
    }

    Wall(Node start, Node end, int flags)
    {
        // Orders endpoints so that start is the greater point by x, then by y. Walls between the
        // same two nodes are therefore equal whichever order they are given in.
        if (start.getX() <= end.getX() && (start.getX() != end.getX() || start.getY() <= end.getY()))
        {
            this.start = end;
            this.end = start;
        }
        else
        {
            this.start = start;
            this.end = end;
        }

        this.flags = flags;
        resetHealth();
    }

    public final int getKind()
    {
        // The kind mask also covers the side, solid and reinforced bits. For example, 0xA01 gives
        // kind 0xA01.
        return flags & 0xFFFF;
    }

    public final void setAlpha(float alpha)
    {
        if (alpha < 0)
            alpha = 0;

        // Clamps alpha to [0, 1].
        this.alpha = (alpha > 1) ? 1 : alpha;
    }

    public final void setOpen(boolean open)
    {
        if (open)
            flags |= 0x80000;
        else
            flags &= ~0x80000;
    }
    
    public final boolean crosses(Wall wall)
    {
        IntersectionType type = Vec2.segmentRelation(start.getX(), start.getY(), end.getX(), end.getY(), wall.start.getX(), wall.start.getY(), wall.end.getX(), wall.end.getY());
        boolean result;

        switch (type)
        {
          case OUTSIDE_BOUNDING_BOX:
          case PARALLEL:
          case OUTSIDE_RANGE1:
          case OUTSIDE_RANGE2:
            result = false;
            break;
          case COINCIDE:
          case INTERSECTS:
            result = true;
            break;
          case POINT1_LINE34:
            // Touching at a shared node is not a crossing. The identity checks rely on the Mesh
            // keeping one Node instance per position.
            result = (start != wall.start && start != wall.end);
            break;
          case POINT2_LINE34:
            result = (end != wall.start && end != wall.end);
            break;
          case POINT3_LINE12:
            result = (wall.start != start && wall.start != end);
            break;
          case POINT4_LINE12:
            result = (wall.end != start && wall.end != end);
            break;
          case POINT1_POINT3:
            result = (start != wall.start);
            break;
          case POINT1_POINT4:
            result = (start != wall.end);
            break;
          case POINT2_POINT3:
            result = (end != wall.start);
            break;
          case POINT2_POINT4:
            result = (end != wall.end);
            break;
          default:
            result = false;
            break;
        }

        return result;
    }

    public final Node getStart()
    {
        return start;
    }

    /**
     * The argument becomes the new health. The damaged flag is set only when health drops.
     */
    public final void setHealth(float value)
    {
        if (health > value)
            flags |= 0x20000;

        health = value;

        // Every call that leaves health at or below zero clamps it to 0, sets destroyed and plays
        // the alarm.
        if (health <= 0)
        {
            health = 0;
            flags |= 0x40000;
            SoundPlayer.getInstance().play(R.raw.alarm);
        }
    }

    public final Node getEnd()
    {
        return end;
    }

    public final float getAlpha()
    {
        return alpha;
    }

    public final float getLength()
    {
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        return MathUtil.sqrt(dx*dx + dy*dy);
    }

    @Override
    public final boolean equals(Object object)
    {
        // Relies on the canonical endpoint order, matching the symmetric hashCode.
        Wall wall = (Wall) object;
        return (start.equals(wall.start) && end.equals(wall.end)) ? true : false;
    }

    public final float getHealth()
    {
        return health;
    }

    public final int getSide()
    {
        return flags & 0xFF;
    }

    public final boolean isSolid()
    {
        return (flags & 0x800) != 0;
    }

    @Override
    public final int hashCode()
    {
        return start.hashCode() + end.hashCode();
    }

    public final boolean isReinforced()
    {
        return (flags & 0x200) != 0;
    }

    public final boolean isDestroyed()
    {
        return (flags & 0x40000) != 0;
    }

    public final boolean isOpen()
    {
        return (flags & 0x80000) != 0;
    }

    public final void refreshNodes()
    {
        // Arcs at both endpoints and at all their neighbors are cleared. Rebuild recreates arcs
        // for any node whose arcs are null.
        start.clearArcs();
        end.clearArcs();

        for (Iterator i = start.getNeighbors().iterator(); i.hasNext();)
        {
            Node neighbor = (Node) i.next();
            neighbor.clearArcs();
        }

        for (Iterator i = end.getNeighbors().iterator(); i.hasNext();)
        {
            Node neighbor = (Node) i.next();
            neighbor.clearArcs();
        }
    }

    /**
     * Resets the health of the Wall, based on whether it is reinforced or not,
     * and clears the destroyed flag.
     * 
     * @see Wall#getHealth()
     * @see Wall#isReinforced()
     */
    
    public final void resetHealth()
    {
        boolean isReinforced = (flags & 0x200) != 0;
        health = isReinforced ? 200 : 100;
        // Clears destroyed but leaves the damaged flag set.
        flags &= ~0x40000;
    }
    
   /**
    * Returns the flags of the Wall:
    * <ul>
    * <li>0xFFFF: kind</li>
    * <li>0xFF: side</li>
    * <li>0x200: reinforced</li>
    * <li>0x800: solid</li>
    * <li>0x20000: damaged</li>
    * <li>0x40000: destroyed</li>
    * <li>0x80000: open</li>
    * </ul>
    *  
    * @return The flags of this wall.
    * 
    * @see Wall#setHealth(float)
    */

   public final int getFlags()
    {
        return flags;
    }
}
