package com.game.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An image button (up and pressed images) that keeps a rest position (src x/y) apart from the x/y
 * that tweens move.
 */
public class MyImageButton extends ImageButton {
	private float srcX, srcY;

	public MyImageButton(TextureRegion up, TextureRegion down) {
		this(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
	}

	public MyImageButton(Drawable up, Drawable down) {
		super(up, down);
	}

	public void setSrcXY(float x, float y) {
		srcX = x;
		srcY = y;
	}

	public float getSrcX() {
		return srcX;
	}

	public float getSrcY() {
		return srcY;
	}
}
