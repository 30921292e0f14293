package com.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A frame animation actor. It is hidden until play(); stop() hides it again. A play that does not
 * loop hides the actor when its last frame is over, and an actor taken from a MyAnimationActorPool
 * then also leaves its parent and goes back to the pool.
 */
public class MyAnimationActor extends Actor {
	private final float frameDuration;
	private final TextureRegion[] frames;
	private final boolean loop;
	private TextureRegion frame;
	private float stateTime;
	private boolean playing;
	MyAnimationActorPool pool;

	public MyAnimationActor(float frameDuration, TextureRegion[] frames, float x, float y, boolean loop) {
		this.frameDuration = frameDuration;
		this.frames = frames;
		this.loop = loop;
		frame = frames[0];
		setBounds(x, y, frame.getRegionWidth(), frame.getRegionHeight());
		setVisible(false);
	}

	MyAnimationActor copy() {
		return new MyAnimationActor(frameDuration, frames, getX(), getY(), loop);
	}

	public void play() {
		stateTime = 0;
		frame = frames[0];
		playing = true;
		setVisible(true);
	}

	public void stop() {
		playing = false;
		setVisible(false);
	}

	/**
	 * Ends the animation on its last frame, which stays shown.
	 */
	public void setLast2CurrentKeyFrame() {
		playing = false;
		frame = getLastKeyFrame();
		setVisible(true);
	}

	public TextureRegion getLastKeyFrame() {
		return frames[frames.length - 1];
	}

	public void setCenterPointPosition(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	public void setRotationXY(float originX, float originY) {
		setOrigin(originX, originY);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!playing) {
			return;
		}
		stateTime += delta;
		int index = (int) (stateTime / frameDuration);
		if (loop) {
			frame = frames[index % frames.length];
		} else if (index < frames.length) {
			frame = frames[index];
		} else {
			stop();
			if (pool != null) {
				remove();
				pool.free(this);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}
}
