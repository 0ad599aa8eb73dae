package com.zenvinex.aliens;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.android.GameContext;
import com.zenvinex.render.SceneRenderer;

/**
 * One screen's behavior: it builds its state, then receives per-frame updates, drawing and input,
 * and supplies its short and string data on request.
 */
public interface AlienScreenHandler
{
	public abstract GameState createState(GameContext gameContext, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, MessageBox messageBox);

	public abstract void onFrame(com.zenvinex.aliens.entity.GameState gameState);
	
	public abstract void onDraw(GameContext gameContext, float x, float y, Object data, ParticleEmitter particleEmitter, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, BoardRenderer boardRenderer, MessageBox messageBox);

	public abstract void onInput(GameContext gameContext, int action, com.zenvinex.aliens.entity.GameState gameState, SceneRenderer sceneRenderer, MessageBox messageBox);

	public abstract short[] getShortArray();
	
	public abstract boolean isReady();
	
	public abstract String[] getStrings(com.zenvinex.aliens.entity.GameState gamestate);

	public abstract String getString(com.zenvinex.aliens.entity.GameState gamestate);

}
