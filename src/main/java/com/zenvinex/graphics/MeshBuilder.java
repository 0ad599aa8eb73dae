/*
 * Accumulates vertices into indexed groups while tracking a current normal, colour and texture
 * coordinate, reusing an existing index when an identical vertex was already added. It then hands
 * the groups and the attribute lists to Mesh.build. Each vertex goes into the most recently added
 * group, so addGroup must be called before the first addVertex. An attribute is stored only for
 * new vertices and only when it is set, so it must be set for every vertex or for none, to keep
 * the lists aligned with positions.
 */
package com.zenvinex.graphics;

import com.zenvinex.geometry.Vec2;
import com.zenvinex.geometry.Vector3;

import java.util.ArrayList;
import java.util.Iterator;

public final class MeshBuilder {
	private ArrayList positions;
	private ArrayList normals;
	private ArrayList colors;
	private ArrayList texCoords;
	private ArrayList parts;
	private Vector3 normal;
	private Vec2 texCoord;
	private Color color;
	
	public MeshBuilder() {
		this.positions = new ArrayList();
		this.normals = new ArrayList();
		this.colors = new ArrayList();
		this.texCoords = new ArrayList();
		this.parts = new ArrayList();
	}
	
	public final Mesh build() {
		final Mesh mesh = new Mesh();
		for (final Iterator iterator = parts.iterator(); iterator.hasNext();) {
			final Group group = (Group)iterator.next();
			mesh.addPart(group.indices, group.mode);
		}
		// Groups become parts in insertion order, each with its group's mode.
		return mesh.build(positions, normals, colors, texCoords) ? mesh : null;
	}
	
	/**
	 * Red is fixed at 0 and alpha at 1; for example, (0.5, 0.2) gives (0, 0.5, 0.2, 1).
	 */
	public final void setColorGB(float g, float b) {
		this.color  = new Color(0, g, b, 1);
	}
	
	public final void setNormal(float x, float y, float z) {
		this.normal = new Vector3(x, y, z);
	}
	
	public final void setColor(float r, float g, float b, float a) {
		this.color  = new Color(r, g, b, a);
	}
	
	public final void addGroup(int mode) {
		this.parts.add(new Group(mode));
	}
	
	// Reuses an existing vertex when all of its attributes match, otherwise appends a new one
	public final void addVertex(float x, float y, float z) {
		// Fails when no group exists yet, since the index would be -1.
		Group group = (Group)parts.get(parts.size()-1);
		Vector3 pos = new Vector3(x, y, z);
		Vector3 nrm= this.normal;
		Color col = this.color;
		Vec2 uv = texCoord;
		
		short index;
		// A linear scan over every stored vertex, so adding n vertices costs O(n²) comparisons.
		// Positions and normals match within 1e-7, and colours within 0.001 per channel. An
		// attribute that is currently null is not compared.
		for (index = 0; index < this.positions.size(); ++index) {
			if (((Vector3)this.positions.get(index)).nearlyEquals(pos, 1.0E-07F) && (nrm == null ||
					((Vector3)this.normals.get(index)).nearlyEquals(nrm, 1.0E-07F)) && (col == null ||
					((Color)this.colors.get(index)).isEqual(col)) && (uv == null || 
					((Vec2)this.texCoords.get(index)).almostEquals(uv))) {
				break;
			}
		}
		
		if (index >= this.positions.size()) {
			this.positions.add(pos);
			if (nrm != null) {
				this.normals.add(nrm);
			}
			if (col != null) {
				this.colors.add(col);
			}
			if (uv != null) {
				this.texCoords.add(uv);
			}
			index =  (short)(this.positions.size() - 1);
		}
		// Autoboxed to Short, which Mesh.build unboxes when it copies the indices.
		group.indices.add(index);
	}
}
