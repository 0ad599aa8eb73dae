/*
 * Steps of the tutorial in the order TutorialHints moves through them; each transition goes to the
 * next constant, ending at FINISHED.
 */
package com.zenvinex.aliens;

enum TutorialState
{
	START_0,
	START_1,
	START_2,
	START_3,
	START_4,
	TUT_1,
	SELECT_FIRST_PT,
	SELECT_SECOND_PT,
	WAIT_FOR_DOOR,
	TUT_2,
	SELECT_LEGAL_PT,
	WAIT_FOR_WALL,
	DESELECT,
	TUT_3,
	EMPTY_PT,
	WAIT_FOR_DEFENSE,
	WAIT_FOR_DEFENSE2,
	WAIT_FOR_DEFENSE3, 
	TUT_4,
	NEXT,
	ALIEN,
	REPAIR, 
	OPEN_DOOR,
	WAIT_OPEN_DOOR,
	FINISHED;
}
