/*
 * Shows the contract list of the load menu and opens a day list for the chosen contract. Entry 0
 * returns to the owner's buttons through handleChoice. Any other entry becomes the contract
 * number, and the highest wave saved for it decides the index of the SaveSlotItem list added to
 * the owner.
 */
package com.zenvinex.aliens;

import com.zenvinex.android.GLHelper;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SceneRenderer;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.aliens.entity.SaveSlot;

import java.util.Collection;

final class SaveSlotGroupItem extends ScrollList
{
	final GameScene owner;
	final GameContext context;
	private Collection saves;
	public int contract;

	SaveSlotGroupItem(GameScene owner, int index, int height, GameContext context, Collection data)
	{
		super(index, height);

		this.owner = owner;
		this.context = context;
		this.saves = data;
	}

	/**
	 * Plays the click for every choice, but only index 0 is consumed: it rebuilds the owner's
	 * buttons and returns true so the caller stops.
	 */
	final boolean handleChoice(int index)
	{
		boolean handled = false;
		SoundPlayer.getInstance().play(R.raw.click);

		if (index == 0)
		{
			handled = true;
			owner.initButtons(context);
		}

		return handled;
	}

	@Override
	public final void onItemSelected(int index)
	{
		close();
		if (!handleChoice(index))
		{
			// store the current selection
			contract = index;
			// find the number of saves in this group so can add next one
			int count = 0;
			// Example: saves for this contract at waves 1 and 3 give count 3, so the new list is
			// built with 4, one past the last saved wave.
			for (SaveSlot slot : (Collection<SaveSlot>) saves)
			{
				if (slot.level == contract && slot.wave > count)
				{
					count = slot.wave;
				}
			}
			synchronized (owner.lists)
			{
				owner.lists.add(new SaveSlotItem(this, ++count, context.getWidth()));
			}
		}
	}

	@Override
	public final void drawItem(SceneRenderer g, int index, int x, int y)
	{
		super.drawItem(g, index, x, y);
		if(index==0)
		{
			g.drawStringCentered(context.getString(R.string.back));
		}
		else
		{
			GLHelper.translate(0, -y / 4, 0);
			g.drawStringCentered(context.getString(R.string.contract));
			GLHelper.translate(0, y / 2, 0);
			g.drawStringCentered(Integer.toString(index));
		}
	}
}
