package com.zenvinex.geometry;

import com.zenvinex.log.GameLog;

/**
 * Uses the A* algorithm and tile-grid to find the shortest path between two
 * points.
 */
public abstract class GridPathfinder {

    /**
     * The single zero-length result returned for every failure.
     */
    private static short[] EMPTY = new short[0];
    private int width;
    private int height;
    /**
     * Indexed like dx and dy. Odd indices are diagonals and cost √2 per tile.
     */
    private float[] directionCosts = new float[]{1.f,
            MathUtil.sqrt(2.f), 1.f, MathUtil.sqrt(2.f),
            1.f, MathUtil.sqrt(2.f), 1.f, MathUtil.sqrt(2.f)};
    /**
     * Direction 0 is y-1, and the directions step round clockwise through all eight neighbours.
     */
    private int[] dx = new int[]{0, 1, 1, 1, 0, -1, -1, -1};
    private int[] dy = new int[]{-1, -1, 0, 1, 1, 1, 0, -1};
    private short searchId;
    private PathNode[] nodes;
    private int maxIterations;

    /**
     * Constructor.
     * <p/>
     * To set up a pathfinding tile grid, specify the width and height of a grid
     * of a size that will be big enough to contain all of your x,y tile
     * coordinates.
     *
     * @param width  the maximum width of the tile grid, measured in tiles.
     * @param height the maximum height of the tile grid, measured in tiles.
     */
    public GridPathfinder(int width, int height) {
        this.width = width;
        this.height = height;
        // There is one node per tile at index y*width + x. For example, with width 10, tile (3,2)
        // is node 23.
        nodes = new PathNode[width * height];
        for (int i = 0; i < nodes.length; ++i) {
            nodes[i] = new PathNode(i);
        }
        // This caps neighbour checks rather than nodes. At 8 checks per node it allows about 1250
        // expansions.
        maxIterations = 10000;
    }

    /**
     * Calculate a cost factor for a tile.
     * <p>
     * A higher value makes passing through the tile more expensive.
     *
     * @param x The x coordinate of the tile.
     * @param y The y coordinate of the tile.
     * @return The cost factor of the tile; 100000 marks an impassable tile.
     */
    protected abstract int getCost(int x, int y);

    /**
     * Estimate the remaining cost between two tiles.
     */
    private static float heuristic(int x1, int y1, int x2, int y2) {
        // Three times the Euclidean distance, so a distance of 5 gives 15. On tiles with a cost
        // factor below 3 this exceeds the remaining cost, and the path found can cost more than
        // the cheapest one.
        return 3.f * MathUtil.sqrt((float) (x1 - x2) * (x1 - x2)
                + (float) (y1 - y2) * (y1 - y2));
    }

    /**
     * Attempt to find the shortest path between two points.
     *
     * @param startX The x tile coordinate of the start position.
     * @param startY the y tile coordinate of the start position.
     * @param goalX  the x tile coordinate of the destination (goal) position.
     * @param goalY  the y tile coordinate of the destination (goal) position.
     * @return the x,y tile coordinates of the path, or an empty array if no
     *         path was found.
     */
    public short[] findPath(short startX, short startY, short goalX, short goalY) {
        long time = System.nanoTime();
        // Returns a one-point path without checking bounds or cost.
        if (startX == goalX && startY == goalY) {
            return new short[] {startX, startY};
        }
        // Only the goal is range-checked. The start must already lie inside the grid.
        if (goalX < 0 || goalY < 0 || goalX >= width || goalY >= height)
        {
            return EMPTY;
        }
        int goal = goalY * width + goalX;
        // 100000 marks an impassable tile
        if (getCost(goalX, goalY) == 100000)
        {
            return EMPTY;
        }
        // Stepping by 2 keeps bit 0 free, and markers from earlier searches stop matching. When
        // the short wraps to 0, every marker is reset to 0 and the ids start again at 2, so 0
        // never matches.
        searchId += 2;
        if (searchId == 0) {
            searchId = 2;
            for (int i = 0; i < nodes.length; ++i) {
                nodes[i].marker = 0;
            }
        }
        PathNode current = nodes[width * startY + startX];
        current.parent = null;
        current.nextOpen = null;
        current.prevOpen = null;
        current.cost = 0;
        current.estimate = heuristic(startX, startY, goalX, goalY);
        current.depth = 0;
        // Marks the node as seen in this search and open.
        current.marker = 1 | searchId;
        PathNode open = current;
        int maxIterationCounter = 0;
        // The open list is doubly linked and sorted by cost + estimate, ascending, so its head is
        // always the best candidate.
        while (open != null) {
            current = open;
            open = open.nextOpen;
            if (open != null) {
                open.prevOpen = null;
            }
            if (current.index == goal) {
                // There are depth+1 points stored as x,y pairs, filled backwards from goal to
                // start. For example, depth 3 gives 8 shorts.
                int steps = current.depth + 1;
                if (steps <= 0) {
                    return EMPTY;
                }
                short path[] = new short[2 * steps];
                int step = current.depth;
                while (current != null) {
                    if (2 * step < path.length) {
                        path[2 * step] = (short) (current.index % width);
                        path[1 + 2 * step] = (short) (current.index / width);
                    }
                    --step;
                    current = current.parent;
                }
                return path;
            }
            // Clearing the open bit closes the node. Closed nodes are never improved again.
            current.marker &= ~1;
            int x = current.index % width;
            int y = current.index / width;
            // After every 10 ms (1e7 ns) of searching, the thread yields.
            if (System.nanoTime() - time > 10000000) {
                Thread.yield();
                time = System.nanoTime();
            }

            int i = 0;
            do {
                // Bound the total number of neighbour expansions
                maxIterationCounter++;
                if (maxIterationCounter >= maxIterations) {
                    GameLog
                            .append("Max iterations exceeded!");
                    return EMPTY;
                }
                int x1 = x + dx[i];
                int y1 = y + dy[i];
                if (x1 < 0 || y1 < 0 || x1 >= width || y1 >= height)
                {
                    continue;
                }
                int otherTileCost = getCost(x1, y1);
                if (otherTileCost == 100000)
                {
                    continue;
                }
                // A diagonal move needs both orthogonal neighbours passable, so it cannot cut a
                // corner. It is charged the highest factor of the three tiles.
                if (dx[i] != 0 && dy[i] != 0) {
                    int thisTileCost = getCost(x, y1);
                    if (thisTileCost == 100000)
                    {
                        continue;
                    }
                    if (thisTileCost > otherTileCost) {
                        otherTileCost = thisTileCost;
                    }
                    thisTileCost = getCost(x1, y);
                    if (thisTileCost == 100000)
                    {
                        continue;
                    }
                    if (thisTileCost > otherTileCost) {
                        otherTileCost = thisTileCost;
                    }
                }
                // Tentative cost is the cost so far plus the tile factor times the step length.
                // For example, factor 2 on a diagonal adds about 2.83.
                float cost = current.cost + otherTileCost
                        * directionCosts[i];
                PathNode neighbor = nodes[width * y1 + x1];
                float estimate = heuristic(x1, y1, goalX, goalY);
                // The node was already seen in this search. It is kept only if it is still open
                // and the new cost is lower, in which case it is unlinked and reinserted further
                // on.
                if ((neighbor.marker & ~1) == searchId) {
                    if ((neighbor.marker & 1) == 0 || !(cost
                            < neighbor.cost)) {
                        continue;
                    }
                    neighbor.parent = current;
                    neighbor.cost = cost;
                    neighbor.depth = current.depth + 1;
                    if (neighbor.prevOpen != null) {
                        neighbor.prevOpen.nextOpen = neighbor.nextOpen;
                    } else {
                        open = neighbor.nextOpen;
                    }
                    if (neighbor.nextOpen != null) {
                        neighbor.nextOpen.prevOpen = neighbor.prevOpen;
                    }
                } else {
                    // On the first visit the estimate is computed once and kept for the rest of
                    // the search.
                    neighbor.marker = searchId | 1;
                    neighbor.cost = cost;
                    neighbor.parent = current;
                    neighbor.depth = current.depth + 1;
                    neighbor.estimate = estimate;
                }
                if (open == null) {
                    neighbor.nextOpen = null;
                    neighbor.prevOpen = null;
                    open = neighbor;
                } else {
                    PathNode scan = open;
                    PathNode prevScan = null;
                    // A linear scan finds the first node whose total is not lower. The new node
                    // goes in front of it, ahead of any ties.
                    while (scan != null && scan.cost + scan.estimate <
                            neighbor.cost + neighbor.estimate) {
                        PathNode nextScan = scan.nextOpen;
                        prevScan = scan;
                        scan = nextScan;
                    }
                    if (prevScan != null) {
                        neighbor.nextOpen = prevScan.nextOpen;
                        if (neighbor.nextOpen != null) {
                            neighbor.nextOpen.prevOpen = neighbor;
                        }
                        prevScan.nextOpen = neighbor;
                        neighbor.prevOpen = prevScan;
                    } else {
                        neighbor.nextOpen = open;
                        neighbor.prevOpen = null;
                        open.prevOpen = neighbor;
                        open = neighbor;
                    }
                }
            } while (++i < 8);
        }
        // The open list has run out, so the goal cannot be reached.
        return EMPTY;
    }

}
