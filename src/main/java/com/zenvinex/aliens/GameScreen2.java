/*
 * Drives the game's screens through the listener callbacks. onSplash loads the entity model, the
 * sprite atlas (used both as sprites and as the font) and all music and sounds, then sets loaded.
 * The first onInit after loading builds the title scene and the game screen together, and every
 * later onInit draws them. onTouch, onRender and onUpdate forward to both objects. onUpdate also
 * advances a screen-state machine from the next states they return. Every callback except onPause
 * and isReady catches and reports any Throwable instead of letting it escape.
 */
package com.zenvinex.aliens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.zenvinex.android.GameContext;
import com.zenvinex.android.GameListener;
import com.zenvinex.android.SceneRenderer;
import com.zenvinex.android.SplashView;
import com.zenvinex.android.billing.Inventory;
import com.zenvinex.aliens.path.Shape;
import com.zenvinex.log.CrashLog;
import com.zenvinex.text.FontPage;
import com.zenvinex.text.GlyphMetrics;
import com.zenvinex.text.TextLayout;

public final class GameScreen2 implements GameListener
{
	/**
	 * Starts at INIT, which the first update turns into INTRO.
	 */
	private GameState state = GameState.INIT;
	private GameScene title;
	private GameScreen game;

	private FontPage sprites;
	private TextLayout font;
	/**
	 * Written fully qualified because the simple name GameState here means the screen-state enum
	 * used by state. The title scene and startLevel share this one model.
	 */
	private com.zenvinex.aliens.entity.GameState model;

	private boolean loaded;

	public GameScreen2()
	{
	}

	@Override
	public void onSplash(SplashView view)
	{
		this.model = new com.zenvinex.aliens.entity.GameState();

		GlyphMetrics[] frames = SpriteTable.frames;

		// The atlas bitmap is paired with SpriteTable.frames, and the text layout maps characters
		// to those frames through SpriteTable.charToFrame.
		Bitmap spriteTexture = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.sprites);
		this.sprites = new FontPage(spriteTexture, frames);
		this.font = new TextLayout("Font", this.sprites, SpriteTable.charToFrame);
		Inventory.setQuantity("def.minigun", 1);

		view.loadMusic(R.raw.dawn_of_a_new_age);
		view.loadMusic(R.raw.down_the_river);
		view.loadSound(R.raw.alarm);
		view.loadSound(R.raw.click);
		view.loadSound(R.raw.confirm);
		view.loadSound(R.raw.door);
		view.loadSound(R.raw.explosion2);
		view.loadSound(R.raw.forcefield);
		view.loadSound(R.raw.forcefield_up);
		view.loadSound(R.raw.lazer);
		view.loadSound(R.raw.lazer2);
		view.loadSound(R.raw.message);
		view.loadSound(R.raw.missile);
		view.loadSound(R.raw.teleport);
		view.loadSound(R.raw.scream);
		view.loadSound(R.raw.shot1);
		view.loadSound(R.raw.shot2);
		view.loadSound(R.raw.repair);

		// Set last, so isReady and the loaded checks pass only once the sprites, font and model
		// are assigned.
		this.loaded = true;
	}

	@Override
	public void onInit(GameContext context)
	{
		try
		{
			if (this.loaded)
			{
				// Both objects are created in the same branch and only once, so a non-null title
				// implies a non-null game.
				if (this.title == null)
				{
					this.title = new GameScene(this.model);
					this.game = new GameScreen();
				}

				this.game.draw(context);
				this.title.drawScene(context);
			}
		}
		catch (Throwable t)
		{
			CrashLog.reportCrash(t);
		}
	}

	@Override
	public void onTouch(GameContext context, MotionEvent e, Object target)
	{
		try
		{
			// A touch before the first onInit has built the scene and game is dropped.
			if (this.title != null && this.game != null)
			{
				this.title.onTouch(context, e, target);
				this.game.onTouch(context, e, target);
			}
		}
		catch (Throwable t)
		{
			CrashLog.reportCrash(t);
		}
	}

	@Override
	public void onRender(GameContext context, SceneRenderer renderer)
	{
		try
		{
			if (this.loaded)
			{
				this.game.drawHud(context, renderer);
				this.title.drawOverlay(context, renderer);
			}
		}
		catch (Throwable t)
		{
			CrashLog.reportCrash(t);
		}
	}

	@Override
	public boolean isReady()
	{
		return this.loaded;
	}

	@Override
	public void onPause()
	{
		Shape.clearCache();
	}

	@Override
	public void onUpdate(GameContext context)
	{
		try
		{
			if (this.loaded && this.title != null && this.game != null)
			{
				// Both parts update on every tick with the current state, before the switch. A
				// null result means no change is requested, and each case reads only the result it
				// needs.
				GameState titleNext = this.title.update(context, this.state);
				GameState gameNext = this.game.update(context, this.state);

				switch (this.state)
				{
					case INIT:
					{
						this.state = GameState.INTRO;

						break;
					}
					case INTRO:
					{
						if (titleNext != null)
							this.state = titleNext;

						break;
					}
					// Lasts one tick: the level starts once and the state moves straight to
					// GAME_DAY.
					case START_GAME:
					{
						this.game.startLevel(context, this.model);

						this.state = GameState.GAME_DAY;

						break;
					}
					case GAME_DAY:
					case GAME_NIGHT:
					{
						if (gameNext != null)
							this.state = gameNext;

						break;
					}
					// As in INTRO, the title scene's result chooses the next state.
					case GAMEOVER:
					{
						if (titleNext != null)
							this.state = titleNext;

						break;
					}
				}
			}
		}
		catch (Throwable t)
		{
			CrashLog.reportCrash(t);
		}
	}
}
