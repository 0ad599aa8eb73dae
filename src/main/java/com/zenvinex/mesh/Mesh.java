/*
 * Holds a triangle mesh as a flat vertex array and index triples, and on construction derives its
 * bounding box and a reduced edge list. buildEdges gathers each triangle's three edges into a map
 * keyed by sorted vertex pair, so an edge shared by two triangles is stored once with both faces.
 * It then drops edges between nearly coplanar faces and flattens the rest into a pair-per-edge
 * index array for line drawing. Normals are computed on demand and cached per face during that
 * pass.
 */
package com.zenvinex.mesh;

import com.zenvinex.geometry.Vector3;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 3D triangle mesh with a generated edge list.
 */
public final class Mesh
{
    private float vertices[];
    private short faces[];
    /**
     * Floats per vertex; set to 3 by the array constructor, left at 0 by the empty one.
     */
    private int stride;
    
    private Vector3 min, max, center;
    private Edge edges[];
    private short indices[];
    
    public Mesh() { }
    
    public Mesh(float vertices[], short faces[]) 
    {
        this.vertices = vertices;
        this.faces = faces;
        this.stride = 3;
        
        buildEdges();
        computeBounds();
    }
    
    /**
     * Reads corner pointIndex of triangle faceIndex: corner 1 of triangle 2 uses faces[7] times
     * stride as its offset.
     */
    private Vector3 vertexAt(int faceIndex, int pointIndex)
    {
        int off = stride * faces[faceIndex * 3 + pointIndex];
        
        return new Vector3(vertices[off + 0],
                           vertices[off + 1],
                           vertices[off + 2]);
    }
    
    /**
     * Cross product of the two edges leaving corner 0, normalised, so the direction follows the
     * triangle's winding; stored in normals for later edges sharing the face.
     */
    private Vector3 faceNormal(int index, Vector3 normals[])
    {
        Vector3 normal = normals[index];            
        if (normal == null)
        {
            Vector3 a = new Vector3(), b = new Vector3();
            a.subtract(vertexAt(index, 1), vertexAt(index, 0));
            b.subtract(vertexAt(index, 2), vertexAt(index, 0));

            normal = new Vector3();            
            normal.cross(a, b);            
            normal.normalize();
            normals[index] = normal;
        }
        return normal;
    }
    
    /**
     * Flipping the pair means edge (5, 2) and edge (2, 5) are the same map key.
     */
    private static void addEdge(int a, int b, int index, HashMap set)
    {
        Edge next;
        
        // Edges are stored in sorted order (a < b)
        if (a < b)
            next = new Edge(a, b, index);
        else
            next = new Edge(b, a, index);
        
        Edge prev = (Edge)set.get(next);

        // A repeat of an edge only records the new face as otherFace; a third face using it
        // replaces the second.
        if (prev != null)
            prev.otherFace = index;
        else
            set.put(next, next);
    }
    
    /**
     * Min and max start at opposite infinities, so the first vertex sets both; center is their
     * midpoint and is only set while still null.
     */
    private void computeBounds()
    {
        min = new Vector3(Float.POSITIVE_INFINITY,  Float.POSITIVE_INFINITY,  Float.POSITIVE_INFINITY);
        max = new Vector3(Float.NEGATIVE_INFINITY,  Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        for (int i = 0; i < vertices.length; i += stride)
        {
            float x = vertices[i + 0];
            float y = vertices[i + 1];
            float z = vertices[i + 2];

            if (x < min.posX) min.posX = x;
            if (y < min.posY) min.posY = y;
            if (z < min.z) min.z = z;
            
            if (x > max.posX) max.posX = x;
            if (y > max.posY) max.posY = y;
            if (z > max.z) max.z = z;
        }
        if (center == null)
            center = new Vector3((min.posX + max.posX) / 2.0f,
                                 (min.posY + max.posY) / 2.0f,
                                 (min.z + max.z) / 2.0f);
            
    }
    
    private void buildEdges()
    {
        if (edges == null)
        {
            HashMap map = new HashMap();
            // Each triangle's index is its start offset divided by 3.
            for (int i = 0; i < faces.length; i += 3)
            {
                short a = faces[i + 0];
                short b = faces[i + 1];
                short c = faces[i + 2];

                addEdge(a, b, i / 3, map);
                addEdge(b, c, i / 3, map);
                addEdge(c, a, i / 3, map);
            }
            Iterator it = map.keySet().iterator();

            // Find all planar edges
            Vector3 faceNormals[] = new Vector3[faces.length / 3];
            while (it.hasNext())
            {
                Edge e = (Edge)it.next();
                int index = e.face;
                int next = e.otherFace;
                // Edges with a single face are kept as outline edges.
                if (index >= 0 && next >= 0)
                {
                    // Compute normal for each face
                    Vector3 u = faceNormal(index, faceNormals);
                    Vector3 v = faceNormal(next, faceNormals);

                    // Vectors pointing in similar direction?
                    if (u.dot(v) > 0.99)
                    {
                        it.remove();
                    }
                }
            }                

            // Sized after removal so each kept edge fills two slots, its sorted vertex pair.
            indices = new short[map.size() * 2];
            edges = new Edge[map.size()];

            int i = 0;
            int j = 0;
            it = map.keySet().iterator();
            while (it.hasNext())
            {
                Edge e = (Edge)it.next();
                edges[j++] = e;
                indices[i++] = (short)e.vertexA;
                indices[i++] = (short)e.vertexB;
            }
        }
    }    
    
    /**
     * Gets vertex coordinates
     * @return Vertex coordinates. Length divisible by stride
     */
    public final float[] getVertices() { return vertices; }
    
    /**
     * Gets mesh faces
     * @return Face indices. Length divisible by 3
     */
    public final short[] getFaces() { return faces; }
    
    /**
     * Gets vertex stride
     * @return Coordinate vector stride in number of elements per vertex
     */
    public final int getStride() { return stride; }

    /**
     * Gets mesh edge list
     * @return Generated mesh edge indices
     */
    public final short[] getIndices() { return indices; }

}
