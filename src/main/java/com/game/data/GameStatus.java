/*
 * The states a screen reports through BaseScreen.getGameStatus and passes to timeoutTaskPre.
 */
package com.game.data;

public enum GameStatus {
	READYGO, CREATE, START, PUASE, TIPS1, TIPS2, OVER, COMPLETE
}
