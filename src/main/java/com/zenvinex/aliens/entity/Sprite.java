package com.zenvinex.aliens.entity;

import static com.zenvinex.geometry.MathUtil.max;
import static com.zenvinex.geometry.MathUtil.sqrt;

import com.zenvinex.geometry.CircleUtil;

/**
 * Base for moving sprites. prevX/prevY hold the position from the last collideWith call, so hits
 * are swept along the whole path since then.
 */
public abstract class Sprite {
	public SpriteState state = SpriteState.NEW;

	public float posX; public float posY;
	public float posZ; public float angle;
	private float prevX; private float prevY;

	public float age; private float lastStep;

	public Sprite(float x, float y, float a) {
		posX = x; posY = y; prevX = posX; prevY = posY;
		posZ = .35f; angle = a;
	}

	public abstract void hit(Alien a);

	public boolean update(float s) { lastStep = s; return true; }

	/**
	 * Swept circle test between the path from prev to the current position and a circle around the
	 * alien. On a hit, the sprite is pulled back to the first contact point.
	 */
	public final boolean collideWith(Alien alien) {
		// The hit radius grows with alien strength. For example, strength 1300 gives a radius of 2.
		float radius = alien.getStrength()/650;

		float ox = prevX; float oy = prevY;
		float ex = posX;  float ey = posY;
		float cx = alien.getPosX(); float cy = alien.getPosY();

		float segX = ex - ox; float segY = ey - oy;
		float t = -1.0f;

		if(segX != 0 || segY != 0){
			float diffX = ox - cx; float diffY = oy - cy;

			// Solves |o + t*seg - c|^2 = radius^2 for t. A root in [0,1] means the path touches the
			// circle.
			float a = (segX * segX) + (segY * segY);
			float b = (2 * diffX * segX) + (2 * diffY * segY);
			float c = (diffX * diffX) + (diffY * diffY) - ((0+radius)*(0+radius));

			float disc = (b*b) - (4*a*c);

			if(disc >= 0.0f){
				disc = sqrt(disc);
				float t0 = (-b - disc) / (2*a);
				float t1 = (-b + disc) / (2*a);
				if((t0 >= 0.0f) && (t0 <= 1.0f)){
					if((t1 >= 0.0f) && (t1 <= 1.0f) && (t1 < t0)) {
						t = max(0.0f, t1);
					} else {
						t = max(0.0f, t0);
					}
				} else if((t1 >= 0.0f) && (t1 <= 1.0f)) {
					t = max(0.0f, t1);
				} // else both < 0 or > 1, no intersection
			} // else discriminant < 0, no intersection
		} // else segment is null, no intersection

		boolean hit = (t >= 0.0f) && (t <= 1.0f) ? true : false;

		if (hit) {
			posX = ox + (posX - ox)*t;
			posY = oy + (posY - oy)*t;
		} else {
			// Covers a path of zero length, or one that misses the circle: the end point is tested
			// for overlap and snapped back to the previous position.
			if (CircleUtil.circlesOverlap(posX,posY,0,cx,cy,radius)) {
				posX = ox; posY = oy; hit = true;
			}
		}

		// The previous position advances only here, so collideWith must be called once per step or
		// the swept path spans several steps.
		prevX = posX; prevY = posY;

		return hit;
	}
}
