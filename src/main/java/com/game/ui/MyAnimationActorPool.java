package com.game.ui;

import com.badlogic.gdx.utils.Pool;

/**
 * Hands out stopped copies of a template animation; a copy comes back by itself when a play that
 * does not loop ends.
 */
public class MyAnimationActorPool extends Pool<MyAnimationActor> {
	private final MyAnimationActor template;

	public MyAnimationActorPool(MyAnimationActor template, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.template = template;
	}

	@Override
	protected MyAnimationActor newObject() {
		MyAnimationActor actor = template.copy();
		actor.pool = this;
		return actor;
	}
}
