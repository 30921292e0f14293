package com.game.screen;

public class ElementAttr {

	/**
	 * The seven pieces lie between BEGIN and END in the order of their images j1 to j7.
	 */
	public enum eElementAttr {
		BEGIN, RED_TRI, BLUE_RECT, RED_HEX, YELLOW_HEX, WHITE_SHP, YELLOW_RECT, GREEN_TRI, END, EMPTY, BLOCK, KING
	}
}
