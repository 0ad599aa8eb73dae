package com.zenvinex.aliens;

import android.graphics.PointF;

import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SceneRenderer;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.text.TextLayout;
import com.zenvinex.render.TextureBinder;
import com.zenvinex.hex.HexDigits;

import javax.microedition.khronos.opengles.GL11;

/**
 * A message box.
 */
public final class MessageBox
{
	/**
	 * The message box animation progress.
	 * Ranges from 0.0 to 1.0.
	 */
	private float progress;

	/**
	 * True, if the message box is visible.
	 * The message box will be hidden, if this variable
	 * becomes false.
	 */
	private boolean visible;

	/**
	 * The ID of the message displayed in this box.
	 * Will be -1 if unassigned.
	 */
	private int messageId;

	/**
	 * Optional arguments to be substituted in the lines.
	 */
	private String[] args;

	/**
	 * The text lines to display in this box. Will be null,
	 * if unassigned.
	 */
	private String[] lines;

	/**
	 * The IDs for all labels positioned on the bottom right.
	 * Will be null, if unassigned.
	 */
	private int[] labelIds;

	/**
	 * The message box icon frame.
	 */
	private short iconFrame;

	/**
	 * Creates a new MessageBox instance.
	 * The new instance will be invisible and in an undefined state.
	 */
	public MessageBox()
	{
		this.lines = null;
		this.args = null;
		this.messageId = -1;
	}

	/**
	 * Updates this message box's internal state.
	 *
	 * @param context The game context. Must not be null.
	 */
	public void update(GameContext context)
	{
		if (visible)
		{
			if (progress < 1.0f)
			{
				// Progress advances by elapsed seconds, so the show animation takes about one
				// second. It can pass 1.0 for one frame, and the else branch clamps it on the next
				// update.
				progress += context.elapsedSeconds();
			}
			else
			{
				progress = 1.0f;
			}
		}
		else
		{
			if (progress > 0.0f)
			{
				progress -= context.elapsedSeconds();
			}
			else
			{
				// The message is cleared only after the hide animation has fully run out, which
				// stops render from drawing anything.
				progress = 0.0f;
				messageId = -1;
			}
		}
	}

	/**
	 * Renders this message box.
	 *
	 * @param context The game context. Must not be null.
	 * @param scene   The scene renderer. Must not be null.
	 */
	public void render(GameContext context, SceneRenderer scene)
	{
		if (messageId != -1)
		{
			// fade = time * (2 - time), which gives 0 at time 0, 0.75 at 0.5 and 1 at 1.
			float time = progress / 1.0f;
			float fade = (time - 2.0f) * (-1.0f * time) + 0.0f; // quadratic ease-out
			float boxHeight;

			// While showing, the box shrinks from 180 plus the screen height down to 180, e.g.
			// height 480 and fade 0.75 give 300. While hiding, it collapses from 180 to 0.
			if (visible)
			{
				boxHeight = 180.0f + context.getHeight() * (1.0f - fade);
			}
			else
			{
				boxHeight = 180.0f * fade;
			}

			float boxY = (context.getHeight() - boxHeight) / 2.0f;

			// no texture for shapes
			TextureBinder.bind(null);
			GLHelper.blendFunc(javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA, javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA);

			GLHelper.setColor(Palette.MINT.getRed() * fade, Palette.MINT.getGreen() * fade, Palette.MINT.getBlue() * fade, fade * 0.5f);

			// draw rounded rectangle box
			GLHelper.pushMatrix();
			GLHelper.translate(0, boxY, 0);
			GLHelper.scale(context.getWidth(), boxHeight, 0);
			GLHelper.disable(GL11.GL_CULL_FACE);
			Shape.MESSAGE_RECT.draw();
			GLHelper.popMatrix();

			// additive blending
			GLHelper.blendFunc(javax.microedition.khronos.opengles.GL10.GL_ONE, javax.microedition.khronos.opengles.GL10.GL_ONE);

			// A negative iconFrame means no icon. Any other value must be below
			// SpriteTable.frames.length.
			if (iconFrame >= 0)
			{
				GLHelper.pushMatrix();

				// align icon to fit the box border
				GLHelper.translate(boxHeight / 2.0f - 10.0f, boxHeight / 2.0f + boxY - SpriteTable.frames[iconFrame].yOffset - SpriteTable.frames[iconFrame].height / 2, 0);

				// icon is drawn at triple size
				GLHelper.scale(3.0f, 3.0f, 0.0f);
				scene.drawGlyph(iconFrame);
				GLHelper.popMatrix();
			}

			// draw labels from right to left
			float y = boxY + boxHeight - 24.0f;
			float width = context.getWidth();
			TextLayout font = scene.getFont();

			GLHelper.pushMatrix();
			GLHelper.translate(width, y, 0);

			// labelIds is null only before the first show, when messageId is still -1 and this
			// block is skipped.
			for (int labelId : this.labelIds)
			{
				String label = context.getString(labelId);
				float labelWidth = font.measureWidth(label);

				// Each label moves the cursor left by its width plus a 40 gap, and width tracks
				// the label's left edge so the target sits at its centre. For example, screen
				// width 800 and a label 100 wide give edge 660 and target x 710.
				GLHelper.translate(-(40.0f + labelWidth), 0, 0);
				width -= 40.0f + labelWidth;

				// register target for this label
				context.registerTarget(new PointF(width + labelWidth / 2.0f, y), labelId);

				// render the label
				scene.drawString(label);
			}

			GLHelper.popMatrix();

			// render messages
			if (this.lines == null)
			{
				// show resets lines to null, so the strings are fetched and substituted once, on
				// the first render after it, and then reused.
				this.lines = context.getStringArray(messageId);

				if (this.args != null)
				{
					for (int i = 0; i < this.lines.length; i++)
					{
						// Only the first '%' of a line is checked, and only one digit after it
						// counts. With args {"7"}, "Wave %0" becomes "Wave 7". An index past the
						// end of args leaves the line unchanged.
						int start = this.lines[i].indexOf('%');
						char digit = start + 1 < this.lines[i].length() ? this.lines[i].charAt(start + 1) : '\0';

						if (start >= 0 && start + 1 < this.lines[i].length() && HexDigits.isDecimalDigit(digit))
						{
							int index = digit - '0';

							if (index < this.args.length)
							{
								this.lines[i] = this.lines[i].substring(0, start) + this.args[index] + this.lines[i].substring(start + 2);
							}
						}
					}
				}
			}

			String[] messages = this.lines;

			// Centres the lines at 24 units each, so three lines in a 180 box start 54 below its
			// top.
			y = (boxHeight - (messages.length * 24)) / 2.0f;
			GLHelper.pushMatrix();
			GLHelper.translate(boxHeight - 20.0f, y + boxY, 0);

			for (String message : messages)
			{
				scene.drawString(message);
				GLHelper.translate(0, 24.0f, 0);
			}

			GLHelper.popMatrix();
		}
	}

	/**
	 * Shows this message.
	 *
	 * @param iconFrame The message icon. A frame index, or negative for no icon.
	 * @param message   The message text ID. Must be a valid string ID.
	 * @param labelIds  The IDs of all labels. Must not be null.
	 */
	public void show(short iconFrame, int message, int[] labelIds)
	{
		showWithArgs(iconFrame, message, null, labelIds);
	}

	/**
	 * Shows this message.
	 *
	 * @param iconFrame The message icon. A frame index, or negative for no icon.
	 * @param message   The message text ID. Must be a valid string ID.
	 * @param args	  Optional arguments. May be null.
	 * @param labelIds  The IDs of all labels. Must not be null.
	 */
	public void showWithArgs(short iconFrame, int message, String[] args, int[] labelIds)
	{
		// The sound plays on every call, even while a message is already up.
		SoundPlayer.getInstance().play(R.raw.message);
		this.args = args;
		this.lines = null;
		this.messageId = message;
		this.labelIds = labelIds;
		// Resetting progress restarts the show animation, even when called during a hide.
		this.progress = 0.0f;
		this.visible = true;
		this.iconFrame = iconFrame;
	}

	/**
	 * Returns true, if this message is still visible.
	 * A message will be visible, if it's currently showing or
	 * hiding.
	 *
	 * @return True, if this message is visible.
	 */
	public boolean isShowing()
	{
		// This is also true while hiding. isActive excludes that case.
		return progress > 0.0f;
	}

	/**
	 * Hides this message.
	 * If this message is hidden, <code>isActive() == false</code>
	 * will be guaranteed after.
	 */
	public void hide()
	{
		// Progress is left as is. update winds it down to 0 and then clears the message.
		this.visible = false;
	}

	/**
	 * Returns true, if this message is visible and not being hidden.
	 *
	 * @return True, if this message is active.
	 */
	public boolean isActive()
	{
		return progress > 0.0f && visible;
	}
}
