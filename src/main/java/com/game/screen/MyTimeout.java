package com.game.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A callback that receives an actor and a percent value.
 */
public interface MyTimeout {
	void timoutTaskRunnable(Actor thisActor, float percent);
}
