/*
 * horizontal strip of itemCount equal cards with spacing 5 between them. It enters from the right
 * edge and springs over 2 seconds until the first card is centred. A drag scrolls it within
 * clamped bounds, and a release either flings with decaying speed or, if the finger moved under 2
 * pixels, selects the item whose index draw registered as the touch target. close springs the
 * strip back toward the right edge, after which isClosed turns true.
 */
package com.zenvinex.aliens;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.view.MotionEvent;

import com.zenvinex.aliens.path.Shape;
import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SceneRenderer;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Motion;

public abstract class ScrollList {
	private float lastTouchX = -1;
	private float touchStartX;
	private float startOffset;
	private float offset;
	private float velocity;
	private int viewWidth;
	private int itemCount;
	private int itemWidth;
	private int itemHeight;
	private int spacing;
	private float elapsed;
	private boolean closing;
	private boolean closed;
	private boolean drawn;
	private boolean centering;
	private boolean flinging;

	public ScrollList(int count, int width) {
		this.itemCount = count;
		this.itemWidth = 220;
		this.itemHeight = 123;
		this.spacing = 5;
		this.viewWidth = width;
		// the offset starts at the view width, so the first card begins just past the right edge
		this.offset = width;
		this.centering = true;
	}

	public abstract void onItemSelected(int index);

	/**
	 * the spring starts from wherever the strip is now, and close resets the shared clock
	 */
	public final void close() {
		this.elapsed = 0.0F;
		this.closing = true;
		this.startOffset = this.offset;
	}

	/**
	 * closing and centering share the elapsed clock, which close resets to 0
	 */
	public final void update(float delta) {
		float duration;

		if (this.closing) {
			if (this.elapsed <= 2.0F) {
				duration = 2.0F;
				// the change passed is viewWidth minus startOffset, so the strip heads back to the
				// right edge
				this.offset = Motion.dampedSpring(this.elapsed, this.startOffset, this.viewWidth - this.startOffset, duration, 1.0F, 1.0F);
			}
			else {
				this.closing = false;
				this.closed = true;
			}
		}
		else {

			if (this.flinging) {
				this.scroll(this.velocity);

				// per-frame damping: delta 0.016 keeps 0.968 of the velocity, and a delta of 0.5
				// or more stops the fling; the velocity is in pixels per update, taken from the
				// last drag step
				float resistance = 1.0F - delta * 2.0F;
				if (resistance < 0.0F) {
					resistance = 0.0F;
				}

				this.velocity *= resistance;
			}

			if (this.centering) {
				// integer centring position, e.g. a view 800 wide gives (800 - 220) / 2 = 290
				float target = (this.viewWidth - this.itemWidth) / 2;
				if (this.elapsed <= 2.0F) {
					duration = 2.0F;
					this.offset = Motion.dampedSpring(this.elapsed, this.viewWidth, target - this.viewWidth, duration, 1.0F, 1.0F);
				}
				else {
					this.offset = target;
					this.centering = false;
				}
			}
		}

		this.elapsed += delta;
	}

	protected void drawItem(SceneRenderer renderer, int index, int width, int height) {
		GLHelper.pushMatrix();
		GLHelper.scale(width, height, 0.0F);
		Shape.MESSAGE_RECT.draw();
		GLHelper.popMatrix();
		GLHelper.translate(width / 2, height / 2, 0.0F);
	}

	private void scroll(float dx) {
		this.offset += dx;
		if (this.offset > (this.viewWidth - this.itemWidth) / 2) {
			this.offset = (this.viewWidth - this.itemWidth) / 2;
		}

		// the lower bound stops the last card at the centre: with 3 cards and a view 800 wide, 660
		// + 10 - 510 = 160, so offset ≥ -160 puts the last card at -160 + 450 = 290
		float minOffset = (float)(this.itemCount * this.itemWidth + (this.itemCount - 1) * this.spacing) - (this.viewWidth + this.itemWidth) / 2;
		if (this.offset < -minOffset) {
			this.offset = -minOffset;
		}
	}

	public final void onTouch(MotionEvent event, Object target) {
		// touches are ignored until the first draw and while the list closes
		if (!this.drawn || this.closing) {
			return;
		}

		// any accepted touch cancels the entry spring and leaves the offset where it was
		if (this.centering) {
			this.centering = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			this.touchStartX = event.getX();
			this.lastTouchX = event.getX();
			this.velocity = 0.0F;
			break;

		case MotionEvent.ACTION_MOVE:

			float diffX = event.getX() - this.lastTouchX;
			this.scroll(diffX);

			this.lastTouchX = event.getX();
			// the last drag step becomes the fling speed, and flinging stays off while the finger
			// is down
			this.velocity = diffX;
			this.flinging = false;
			break;

		case MotionEvent.ACTION_UP:

			// a release within 2 pixels of the press on an Integer target selects that item; any
			// other release flings
			if (this.drawn && target != null && target instanceof Integer && MathUtil.abs(event.getX() - this.touchStartX) < 2) {
				this.onItemSelected(((Integer)target).intValue());
			}
			else {
				this.flinging = true;
			}

			break;
		}
	}

	public final void draw(GameContext context, SceneRenderer renderer, int y) {
		GLHelper.pushMatrix();

		float position = this.offset;
		GLHelper.translate(position, y, 0.0F);

		GLHelper.blendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		GLHelper.setColor(Palette.MINT.getRed(), Palette.MINT.getGreen(), Palette.MINT.getBlue(), 0.5F);
		for (int index = 0; index < this.itemCount; index++) {

			// only items inside the view are drawn and made touchable
			if (position + this.itemWidth > 0 && position < this.viewWidth) {
				// each visible card registers its centre with its index, which comes back as
				// onTouch's target
				context.registerTarget(new PointF(position + this.itemWidth / 2, y + this.itemHeight / 2), index);
				GLHelper.pushMatrix();
				this.drawItem(renderer, index, this.itemWidth, this.itemHeight);
				GLHelper.popMatrix();
			}

			GLHelper.translate(this.itemWidth + this.spacing, 0.0F, 0.0F);
			// position tracks the translated x, so the visibility test above uses each card's
			// screen x
			position += this.spacing + this.itemWidth;
		}

		GLHelper.popMatrix();
		// touches are accepted only once this has run
		this.drawn = true;
	}

	public final boolean isClosed() {
		return this.closed;
	}

	public final int getItemHeight() {
		return this.itemHeight;
	}
}
