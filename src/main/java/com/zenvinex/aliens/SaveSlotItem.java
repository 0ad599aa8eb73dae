/*
 * Lists the days of the contract chosen in the parent group and starts play from the picked day.
 */
package com.zenvinex.aliens;

import com.zenvinex.android.GLHelper;
import com.zenvinex.android.SceneRenderer;

final class SaveSlotItem extends ScrollList
{
	private SaveSlotGroupItem parent;

	SaveSlotItem(SaveSlotGroupItem parent, int index, int height)
	{
		super(index, height);

		this.parent = parent;
	}

	@Override
	public final void onItemSelected(int index)
	{
		close();
		// Index 0 is handled by the parent as a back entry; any other index starts play, then
		// stops the rain and clears the menu buttons.
		if (!parent.handleChoice(index))
		{
			// Contract 1, day 1 begins level 1 fresh. Other days load the file named from the
			// contract and day, such as SAVEGAME_2_3.
			if (parent.contract == 1 && index == 1)
			{
				parent.owner.gameState.startLevel(1);
			}
			else
			{
				parent.owner.gameState.loadFromFile(parent.context, "SAVEGAME_" + parent.contract + "_" + index);
			}
			parent.owner.rain.stopEmitting();
			parent.owner.removeAllButtons();
		}
	}

	@Override
	public final void drawItem(SceneRenderer g, int index, int x, int y)
	{
		super.drawItem(g, index, x, y);
		if (index == 0)
		{
			g.drawStringCentered(parent.context.getString(R.string.back));
		}
		else
		{
			GLHelper.translate(0, -y / 4, 0);
			g.drawStringCentered(parent.context.getString(R.string.day));
			GLHelper.translate(0, y / 2, 0);
			g.drawStringCentered(Integer.toString(index));
		}
	}
}
