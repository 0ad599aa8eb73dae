package com.zenvinex.geometry;

/**
 * A node in the pathfinder graph.
 */
final class PathNode {

    /**
     * Holds the search id in the upper bits, with bit 0 set while the node is on the open list.
     */
    int marker;
    float cost;
    float estimate;
    int depth;
    PathNode parent;
    PathNode nextOpen;
    PathNode prevOpen;
    int index;

    public PathNode(int i) {
        index = i;
    }
}
