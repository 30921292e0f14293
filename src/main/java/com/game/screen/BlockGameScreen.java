package com.game.screen;

import com.game.game.JewelsStarGame;
import com.game.ui.MyListItem;

/**
 * A NormalGameScreen that adds nothing beyond passing its constructor arguments through.
 */
public class BlockGameScreen extends NormalGameScreen {

	public BlockGameScreen(JewelsStarGame gamep, MyListItem item) {
		super(gamep, item);
	}
}
