/*
 * Undirected mesh edge between two vertex indices, recording the first face that uses it and
 * another sharing face, or -1 if none.
 */
package com.zenvinex.mesh;

/**
 * Implements mesh edges.
 */
public final class Edge
{
    public int vertexA, vertexB;
    public int face, otherFace;

    public Edge(int vertexA, int vertexB, int face)
    {
        this.face = face;
        this.otherFace = -1;
        this.vertexA = vertexA;
        this.vertexB = vertexB;
    }


    @Override
    public final boolean equals(Object o)
    {
        // Equality ignores the faces, so the same vertex pair from a second face finds the stored
        // edge.
        Edge e = (Edge)o;
        return vertexA == e.vertexA && vertexB == e.vertexB;
    }

    @Override
    public final int hashCode()
    {
        // Pair (3, 7) hashes to 70003.
        return vertexA + vertexB * 10000;
    }
}
