package com.game.assets;

/**
 * Base of the resource holders: create() loads, dispose() frees.
 */
public abstract class GdxAction {

	public void create() {
	}

	public abstract void dispose();
}
