package com.game.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.screen.BackBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * A Group whose setPosition also records its rest position (src x/y); tweens that move it by
 * setX/setY leave that alone. It can also hold a row × column grid of background blocks;
 * backBlockArray lists the blocks still present.
 */
public class MyGroup extends Group {
	private float srcX, srcY;
	private BackBlock[][] backBlocks;
	public List<BackBlock> backBlockArray = new ArrayList<BackBlock>();

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		srcX = x;
		srcY = y;
	}

	public float getSrcX() {
		return srcX;
	}

	public float getSrcY() {
		return srcY;
	}

	public void setBackBlockSize(int row, int col) {
		backBlocks = new BackBlock[row][col];
		backBlockArray.clear();
	}

	public void setBackBlockIndexValue(int row, int col, BackBlock block) {
		backBlocks[row][col] = block;
		backBlockArray.add(block);
	}

	public BackBlock getBackBlock(int row, int col) {
		return backBlocks[row][col];
	}

	public void removeBackBlock(int row, int col) {
		backBlockArray.remove(backBlocks[row][col]);
		backBlocks[row][col] = null;
	}
}
