package com.zenvinex.aliens;

/**
 * The top-level game state as well as the possible game screens.
 */
enum GameState 
{
    /**
     * GameScene.update starts in INTRO and switches to START_GAME when the intro timer runs out.
     */
    INIT,
    INTRO,
    START_GAME,
    GAME_DAY,
    GAME_NIGHT,
    GAMEOVER    
}
