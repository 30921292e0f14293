/*
 * Each row draws itself. The style index picks one set of coloured regions from the Assets arrays
 * (background, question mark, label, empty star and score strip), while the full star and lock
 * images are shared by all styles. Every image is centred on the row's middle line. The label's
 * left edge sits 20 in from the left, and the lock and score right edges sit 20 in from the right.
 * The constructor cuts the style's score strip once into ten digit regions.
 */
package com.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.assets.Assets;

/**
 * One level row of the level list, drawn from the list atlas in its style's colours. A locked row
 * shows the question mark and the lock; an open one shows the level number (level + 1), its stars
 * and its best score. It also carries the level's play settings (elementTypeNum, totalTime).
 */
public class MyListItem extends Actor {
	public boolean bLock;
	public int level;
	public int lastScore;
	public int bestScore;
	public int starCount;
	public int style;
	public int elementTypeNum;
	public float totalTime;
	private final TextureRegion[] scoreDigits;

	public MyListItem(boolean bLock, int level, int lastScore, int bestScore, int starCount, float x, float w,
			float h, int style, int elementTypeNum) {
		this.bLock = bLock;
		this.level = level;
		this.lastScore = lastScore;
		this.bestScore = bestScore;
		this.starCount = starCount;
		this.style = style;
		this.elementTypeNum = elementTypeNum;
		// y starts at 0, and MyListView's layout then sets each row's y.
		setBounds(x, 0, w, h);
		TextureRegion s = Assets.scoreTr[style];
		// Splits the strip into ten cells of width/10; split returns rows, and [0] is its only
		// row. For example, a 200-wide strip gives ten 20-wide digits.
		scoreDigits = s.split(s.getRegionWidth() / 10, s.getRegionHeight())[0];
	}

	public boolean getLock() {
		return bLock;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float x = getX(), y = getY(), w = getWidth(), h = getHeight(), cy = y + h / 2;
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(Assets.lockbgTr[style], x, y, w, h);
		if (bLock) {
			draw(batch, Assets.questionTr[style], x + w / 2, cy);
			draw(batch, Assets.Trlocklv, x + w - 20 - Assets.Trlocklv.getRegionWidth() / 2, cy);
			return;
		}
		TextureRegion label = Assets.levelTr[style];
		float labelX = x + 20 + label.getRegionWidth() / 2;
		draw(batch, label, labelX, cy);
		TextureRegion digit = Assets.lvnumberTr[0][0];
		// Shows level + 1, so level 0 reads "1". The digits are centred on the label's own centre
		// and always use the first set of digit images, whatever the style.
		MyNumberCombination.drawDigits(batch, Assets.lvnumberTr[0], String.valueOf(level + 1), labelX, cy,
				digit.getRegionWidth(), digit.getRegionHeight());
		float starW = Assets.starTr.getRegionWidth();
		for (int i = 0; i < 3; i++) {
			// Three slots centred at w/2 - starW, w/2 and w/2 + starW. The first starCount slots
			// get the full star and the rest get the style's empty star, so starCount 2 gives
			// full, full, empty.
			draw(batch, i < starCount ? Assets.starTr : Assets.unStarTr[style], x + w / 2 + (i - 1) * starW, cy);
		}
		float dw = scoreDigits[0].getRegionWidth();
		String score = String.valueOf(bestScore);
		// The centre is moved left by half the score's width, so its right edge lands at x + w -
		// 20. For example, score 120 with dw 10 gives a centre at x + w - 35.
		MyNumberCombination.drawDigits(batch, scoreDigits, score, x + w - 20 - dw * score.length() / 2, cy, dw,
				scoreDigits[0].getRegionHeight());
	}

	private static void draw(SpriteBatch batch, TextureRegion r, float cx, float cy) {
		// Draws the region at its own pixel size, centred on (cx, cy).
		batch.draw(r, cx - r.getRegionWidth() / 2, cy - r.getRegionHeight() / 2);
	}
}
