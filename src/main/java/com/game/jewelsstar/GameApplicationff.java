/*
 * Application subclass that only calls the GameApplication onCreate.
 */
package com.game.jewelsstar;

import com.braberex.plugin.GameApplication;

public class GameApplicationff extends GameApplication{

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
