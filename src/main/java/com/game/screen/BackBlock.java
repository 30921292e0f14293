/*
 * Background cell of the board: a group holding one image, tagged with its row and column, whose
 * texture follows an integer state. setBlockState jumps to a state, and upgrade advances it by
 * one. While the state is an intermediate one, act calls upgrade on a timer, so the cell animates
 * on its own until it reaches a resting state. Reaching SHALLOW_F notifies the registered
 * listener.
 */
package com.game.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.assets.Assets;
import com.game.ui.MyImage;

public class BackBlock extends Group {
	/**
	 * Values are ordered because upgrade moves to the next integer, so the numbering defines the
	 * animation sequence.
	 */
	public static class State {
		public static final int DARK = 0;
		public static final int DARK_1 = 1;
		public static final int DARK_2 = 2;
		public static final int SHALLOW_1 = 3;
		public static final int SHALLOW_2 = 4;
		public static final int SHALLOW = 5;
		public static final int SHALLOW_3 = 6;
		public static final int SHALLOW_4 = 7;
		public static final int SHALLOW_F = 8;
	}

	private static final String TAG = "BackBlock";

	public interface BackBlockDestoriedListener {
		public void onDestoriedComplete(BackBlock backBlock);
	}

	/**
	 * Only set and read through the accessors; nothing else in this class uses it.
	 */
	private boolean bDestoryed = false;
	private BackBlockDestoriedListener listener = null;
	private MyImage backBlockImg;
	public int row;
	public int col;
	private int state;

	/**
	 * Seconds accumulated toward the next automatic step. It is reset to zero at each step, so any
	 * time beyond 0.15 is dropped.
	 */
	private float delta;
	
	public BackBlock(TextureRegion back, int row, int col) {
		backBlockImg = new MyImage(back);
		this.addActor(backBlockImg);
		this.row = row;
		this.col = col;
		// Names the actor by position, for example row 2, column 3 gives "2*3".
		this.setName(row + "*" + col);
	}

	public void setDestoryed(boolean destroyed) {
		bDestoryed = destroyed;
	}

	public boolean getDestoryed() {
		return bDestoryed;
	}
	
	/**
	 * Moving past SHALLOW_F reaches the default branch, where clear() removes the image, so the
	 * cell draws nothing.
	 */
	public void upgrade(){
		state++;
		switch (state) {
		case State.DARK:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite));
			break;
		case State.DARK_1:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite2));
			break;
		case State.DARK_2:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite3));
			break;
		case State.SHALLOW_1:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold3));
			break;
		case State.SHALLOW_2:
		case State.SHALLOW_3:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold2));
			break;
		case State.SHALLOW:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold));
			break;
		case State.SHALLOW_4:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold3));
			break;
		case State.SHALLOW_F:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold3));
			if(listener != null)
				listener.onDestoriedComplete(this);
			break;
		default:
			this.clear();
		}
	}

	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);
		// Example: from DARK_1 the cell steps about every 0.15 s to DARK_2, SHALLOW_1 and
		// SHALLOW_2, then stops at SHALLOW. From SHALLOW_3 it goes through SHALLOW_4 to SHALLOW_F,
		// which fires the listener and stops.
		switch (state) {
		case State.SHALLOW_1:
		case State.SHALLOW_2:
		case State.SHALLOW_3:
		case State.SHALLOW_4:
		case State.DARK_1:
		case State.DARK_2:
			delta += deltaTime;
			if (delta > 0.15f) {
				delta = 0;
				upgrade();
			}
			break;
		default:
			break;
		}
	}

	public void setOnDestoriedCompleteListener(BackBlockDestoriedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the state directly; if it is an intermediate one, act continues the animation from
	 * there. Unlike upgrade, SHALLOW_F here fires the listener without changing the texture, and
	 * the listener must be registered before this call to be notified.
	 */
	public void setBlockState(int state) {
		this.state = state;
		switch (this.state) {
		case State.DARK:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite));
			break;
		case State.DARK_1:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite2));
			break;
		case State.DARK_2:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trwhite3));
			break;
		case State.SHALLOW_1:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold3));
			break;
		case State.SHALLOW_2:
		case State.SHALLOW_3:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold2));
			break;
		case State.SHALLOW:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold));
			break;
		case State.SHALLOW_4:
			backBlockImg.setDrawable(new TextureRegionDrawable(Assets.Trgold3));
			break;
		case State.SHALLOW_F:
			if(listener != null)
				listener.onDestoriedComplete(this);
			break;
		default:
			this.clear();
		}
	}

}
