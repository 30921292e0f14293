package com.game.ui;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.audioManager.AudioMng;

/**
 * Draws a number with digit images cut from a strip of ten equal cells (0 to 9), centred in its
 * box and sized so maxDigits digits fit. With countUp the shown value runs up to each new number,
 * playing the count sound (if set) while it runs.
 */
public class MyNumberCombination extends Actor {
	private final TextureRegion[] digits;
	private final int maxDigits;
	private final boolean countUp;
	private int number;
	private float shown;
	private String countMusic;
	private Music countSound;

	public MyNumberCombination(int number, TextureAtlas.AtlasRegion strip, int maxDigits, float x, float y,
			float w, float h, boolean countUp) {
		digits = strip.split(strip.getRegionWidth() / 10, strip.getRegionHeight())[0];
		this.maxDigits = maxDigits;
		this.countUp = countUp;
		setBounds(x, y, w, h);
		setOrigin(w / 2, h / 2);
		shown = countUp ? 0 : number;
		this.number = number;
	}

	public void setNumber(int number) {
		this.number = number;
		if (!countUp || number < shown) {
			shown = number;
		}
	}

	public void setCountMusic(String file) {
		countMusic = file;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (shown >= number) {
			return;
		}
		// Eases in: each second covers most of the remaining gap, at least 20 a second.
		shown = Math.min(number, shown + Math.max(20, (number - shown) * 4) * delta);
		if (countMusic != null) {
			countSound = AudioMng.getInstance().playAudio(countMusic, false, false);
		}
		if (shown >= number) {
			AudioMng.stopAudio(countSound);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		String text = String.valueOf((int) shown);
		float dw = digits[0].getRegionWidth();
		float dh = digits[0].getRegionHeight();
		float scale = Math.min(1, Math.min(getWidth() / (maxDigits * dw), getHeight() / dh));
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		drawDigits(batch, digits, text, getX() + getOriginX(), getY() + getOriginY(), dw * scale * getScaleX(),
				dh * scale * getScaleY());
	}

	/**
	 * Draws text's digits, each sw × sh, centred on (cx, cy).
	 */
	static void drawDigits(SpriteBatch batch, TextureRegion[] digits, String text, float cx, float cy, float sw,
			float sh) {
		float x = cx - sw * text.length() / 2;
		for (int i = 0; i < text.length(); i++) {
			batch.draw(digits[text.charAt(i) - '0'], x + i * sw, cy - sh / 2, sw, sh);
		}
	}
}
