package com.game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An Image that can be centred on a point. The (region, row, col, side) form is one half of a
 * cleared piece: fall throws it out sideways (side 0 left, 1 right) and lets it fall off the screen.
 */
public class MyImage extends Image {
	private static final float GRAVITY = 1500;
	private float vx, vy, spin;
	private long fromTime = 0;
	private float fromX, fromY;

	public MyImage(Texture texture) {
		super(texture);
	}

	public MyImage(TextureRegion region) {
		super(region);
	}

	public MyImage(TextureRegion region, int row, int col, int side) {
		super(region);
		float dir = side == 0 ? -1 : 1;
		// Lower rows and outer columns are thrown a little harder, so the halves fan out.
		vx = dir * (120 + 12 * Math.abs(col - 3) + 6 * row);
		vy = 300 + 15 * row;
		spin = dir * -240;
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Places the half on its path for the wall-clock time in ms; the first call starts the path at
	 * the current position.
	 */
	public void fall(long time) {
		if (fromTime == 0) {
			fromTime = time;
			fromX = getX();
			fromY = getY();
		}
		float t = (time - fromTime) / 1000f;
		setPosition(fromX + vx * t, fromY + vy * t - GRAVITY * t * t / 2);
		setRotation(spin * t);
	}

	public void setCenterPosition(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}
}
