package com.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.screen.MyTimeout;

/**
 * A bar over an optional background. As a timer it counts down from totalTime while started,
 * from render(): at limit percent left it switches to the warn image and calls the warn listener
 * every half second (in pairs, so a toggling listener ends where it began), and at zero it stops
 * and calls the timeout. Otherwise it fills by addPercent up to limit points and calls the timeout
 * once when full.
 */
public class MyProgressBar extends Actor {
	public interface PerChangeListener {
		void perChangeTask(float per);
	}

	private final TextureRegion bg, bar, warnBar;
	private final float totalTime, limit;
	private final boolean bTimer;
	private float value;
	private boolean started;
	private float warnDelta;
	private int warnCount;
	private MyTimeout timeoutListener;
	private PerChangeListener perChangeListener, warnListener;

	public MyProgressBar(float x, float y, float w, float h, TextureRegion bg, TextureRegion bar,
			TextureRegion warnBar, float totalTime, float limit, MyTimeout timeout, boolean bTimer) {
		setBounds(x, y, w, h);
		this.bg = bg;
		this.bar = bar;
		this.warnBar = warnBar;
		this.totalTime = totalTime;
		this.limit = limit;
		this.timeoutListener = timeout;
		this.bTimer = bTimer;
		value = bTimer ? totalTime : 0;
	}

	public void setPerChangeListener(PerChangeListener l) {
		perChangeListener = l;
	}

	public void setWarnListener(PerChangeListener l) {
		warnListener = l;
	}

	public void setTimeoutListener(MyTimeout l) {
		timeoutListener = l;
	}

	public void setStart(boolean start) {
		started = start;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Time left, or points gathered, as a percent; a timer given extra time can pass 100.
	 */
	public float getPercent() {
		return value * 100 / (bTimer ? totalTime : limit);
	}

	public void addTime(float time) {
		value += time;
		changed();
	}

	public void addPercent(int gap) {
		if (bTimer || value >= limit) {
			return;
		}
		value = Math.min(limit, value + gap);
		changed();
		if (value >= limit && timeoutListener != null) {
			timeoutListener.timoutTaskRunnable(this, getPercent());
		}
	}

	private void changed() {
		if (perChangeListener != null) {
			perChangeListener.perChangeTask(getPercent());
		}
	}

	/**
	 * Per-frame step of the timer; drawing is done by the stage.
	 */
	public void render(SpriteBatch batch) {
		if (!bTimer || !started) {
			return;
		}
		float delta = Gdx.graphics.getDeltaTime();
		value = Math.max(0, value - delta);
		changed();
		if (warnListener != null && (getPercent() <= limit || warnCount % 2 == 1)) {
			warnDelta += delta;
			if (warnDelta >= 0.5f) {
				warnDelta = 0;
				warnCount++;
				warnListener.perChangeTask(getPercent());
			}
		}
		if (value <= 0) {
			started = false;
			if (timeoutListener != null) {
				timeoutListener.timoutTaskRunnable(this, 0);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if (bg != null) {
			batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		}
		TextureRegion fore = bTimer && getPercent() <= limit ? warnBar : bar;
		float part = Math.min(1, getPercent() / 100);
		if (part > 0) {
			batch.draw(fore.getTexture(), getX(), getY(), getWidth() * part, getHeight(), fore.getU(), fore.getV2(),
					fore.getU() + (fore.getU2() - fore.getU()) * part, fore.getV());
		}
	}
}
