package com.zenvinex.aliens;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.android.GameContext;
import com.zenvinex.render.SceneRenderer;

/**
 * One screen's behavior: it is entered, then each frame's update reports the next phase; it
 * handles taps on the board and dialog commands, and supplies the HUD's title, counters and their
 * icons, and whether the end-of-day button shows.
 */
public interface AlienScreenHandler
{
	public abstract GameState update(GameContext gameContext, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, MessageBox messageBox);

	public abstract void onEnter(com.zenvinex.aliens.entity.GameState gameState);
	
	public abstract void onTap(GameContext gameContext, float x, float y, Object data, ParticleEmitter particleEmitter, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, BoardRenderer boardRenderer, MessageBox messageBox);

	public abstract void onCommand(GameContext gameContext, int action, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, MessageBox messageBox);

	public abstract short[] getCounterIcons();
	
	public abstract boolean showsEndOfDay();
	
	public abstract String[] getCounters(com.zenvinex.aliens.entity.GameState gamestate);

	public abstract String getTitle(com.zenvinex.aliens.entity.GameState gamestate);

}
