/*
 * Holds a group of MyImage pieces made in pairs from an Element and advances them each frame.
 * addHalves picks a texture pair from the element's attribute and places both pieces at the
 * element's position. render calls fall with the current time on every child and removes any child
 * past the right edge, fully past the left edge, or below y = -180. It treats every child as a
 * MyImage.
 */
package com.game.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.game.assets.Assets;
import com.game.screen.BaseScreen;
import com.game.screen.Element;
import com.game.ui.MyImage;

public class MyFall extends Group {
	private static final String TAG = "MyFall";
	
	public MyFall(float x, float y, float w, float h) {
		setPosition(x, y);
		setSize(w, h);
	}
	
	/**
	 * The time is read once so every piece in a frame gets the same timestamp. Any child that is
	 * not a MyImage causes a ClassCastException in the cast below.
	 */
	public synchronized void render(SpriteBatch batch) {
        final long time = System.currentTimeMillis();
        
        SnapshotArray<Actor> children = getChildren();
        for (int i = 0; i < children.size; i++) {
            MyImage piece = (MyImage) children.get(i);
            if (piece != null) {
            	piece.fall(time);
            	
            	// drop pieces that have left the screen
            	if (piece.getX() > BaseScreen.mScreenW
                        || piece.getX() + piece.getWidth() < 0
                        || piece.getY() < -180) {
            		// For example, a piece at x = -50 with width 40 has its right edge at -10,
            		// below 0, so it is removed.
            		this.removeActor(piece);
                }
            	
            }
        }
        
	}
	
	public void addHalves(Element ele) {
		MyImage left=null, right=null; 
		// Each listed attribute maps to an Assets pair ending in 1 and 2, built with last argument
		// 0 and 1. Any other attribute returns without adding anything.
		switch(ele.attribute) {
		case RED_TRI:
			left = new MyImage(Assets.Trj11, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj12, ele.rowIndex, ele.columnIndex, 1);
			break;
		case BLUE_RECT:
			left = new MyImage(Assets.Trj21, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj22, ele.rowIndex, ele.columnIndex, 1);
			break;
		case YELLOW_RECT:
			left = new MyImage(Assets.Trj61, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj62, ele.rowIndex, ele.columnIndex, 1);
			break;
		case GREEN_TRI:
			left = new MyImage(Assets.Trj71, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj72, ele.rowIndex, ele.columnIndex, 1);
			break;
		case YELLOW_HEX:
			left = new MyImage(Assets.Trj41, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj42, ele.rowIndex, ele.columnIndex, 1);
			break;
		case RED_HEX:
			left = new MyImage(Assets.Trj31, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj32, ele.rowIndex, ele.columnIndex, 1);
			break;
		case WHITE_SHP:
			left = new MyImage(Assets.Trj51, ele.rowIndex, ele.columnIndex, 0);
			right = new MyImage(Assets.Trj52, ele.rowIndex, ele.columnIndex, 1);
			break;
		default:
			return;
		}
		
		// Both pieces start at the element's position. Any later movement comes from MyImage.fall
		// during render.
		left.setPosition(ele.getX(), ele.getY());
		right.setPosition(ele.getX(), ele.getY());
		
		this.addActor(left);
		this.addActor(right);
	}
}
