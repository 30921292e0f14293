package com.game.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.assets.Assets;
import com.game.screen.ElementAttr.eElementAttr;
import com.game.ui.MyAnimationActor;
import com.game.ui.MyAnimationActorPool;
import com.game.ui.MyImage;

/**
 * One piece on the board. Its status values are those listed in BoardElm. A swap or a fall is
 * timed by wall clock: render(time) ends it once its time is up and hands over to the board.
 */
public class Element extends Group {
	public static float moveTime = 0.2f;
	private static int nameCount = 0;

	public int rowIndex;
	public int columnIndex;
	public eElementAttr attribute;
	/** The piece's image: a MyImage, or a MyAnimationActor for a king. */
	public Actor show;
	public float fallTime = 0.5f;
	public MyImage timeAttr;

	private int elementStatus = 1;
	private float moveToX, moveToY;
	private int moveRow1, moveCol1, moveRow2, moveCol2;
	private long moveFromTime;
	private boolean swapBack;
	private long fallFromTime;
	private int falldownSpanceNum;
	private int range;
	private int disappear;
	private boolean overlappingEleFlag;
	private float timeValue;
	private MyImage iceImg;
	private MyAnimationActor rangeAni;
	private Action scaleAni;

	public Element(int row, int col, eElementAttr attr, float x, float y, float w, float h) {
		rowIndex = row;
		columnIndex = col;
		setName("ele" + (nameCount++));
		setPosition(x, y);
		setSize(w, h);
		moveToX = x;
		moveToY = y;
		setAttr(attr);
	}

	public eElementAttr getAttr() {
		return attribute;
	}

	public void setAttr(eElementAttr attr) {
		TextureRegion region;
		switch (attr) {
		case RED_TRI:
			region = Assets.Trj1;
			break;
		case BLUE_RECT:
			region = Assets.Trj2;
			break;
		case RED_HEX:
			region = Assets.Trj3;
			break;
		case YELLOW_HEX:
			region = Assets.Trj4;
			break;
		case WHITE_SHP:
			region = Assets.Trj5;
			break;
		case YELLOW_RECT:
			region = Assets.Trj6;
			break;
		case GREEN_TRI:
			region = Assets.Trj7;
			break;
		case BLOCK:
			region = Assets.Trts3;
			break;
		default:
			region = Assets.Trj8;
		}
		setShow(attr, new MyImage(region));
	}

	/**
	 * A king shows the given frames as an animation, resting on its last frame until playShow().
	 */
	public void setAttr(eElementAttr attr, TextureRegion[] frames) {
		MyAnimationActor ani = new MyAnimationActor(0.1f, frames, 0, 0, true);
		ani.setLast2CurrentKeyFrame();
		setShow(attr, ani);
	}

	private void setShow(eElementAttr attr, Actor actor) {
		attribute = attr;
		if (show != null) {
			show.remove();
		}
		show = actor;
		show.setSize(getWidth(), getHeight());
		addActorAt(0, show);
	}

	public void playShow() {
		((MyAnimationActor) show).play();
	}

	public int getElementStatus() {
		return elementStatus;
	}

	public void setElementStatus(int status) {
		elementStatus = status;
	}

	public int getScore() {
		return 10;
	}

	public float getMoveToX() {
		return moveToX;
	}

	public float getMoveToY() {
		return moveToY;
	}

	public void setMoveToPosition(float x, float y) {
		moveToX = x;
		moveToY = y;
	}

	/**
	 * The swap itself is moved by its MoveToAction, so the start position is not kept.
	 */
	public void setMoveFromPosition(float x, float y) {
	}

	public void setMoveRowCol(int row1, int co1, int row2, int co2) {
		moveRow1 = row1;
		moveCol1 = co1;
		moveRow2 = row2;
		moveCol2 = co2;
	}

	public void setmoveFromTime(long time) {
		moveFromTime = time;
	}

	public void setSwapBack(boolean back) {
		swapBack = back;
	}

	public void setFallTime(float time) {
		fallTime = time;
	}

	public void setFallFromTime(long time) {
		fallFromTime = time;
	}

	public int getFalldownSpanceNum() {
		return falldownSpanceNum;
	}

	public void setFalldownSpanceNum(int num) {
		falldownSpanceNum = num;
	}

	public boolean bFallDownTimeout(long time) {
		return time - fallFromTime >= fallTime * 1000;
	}

	public void cleanFallDownData() {
		falldownSpanceNum = 0;
		fallFromTime = 0;
	}

	/**
	 * Only the piece that carries the swap's cells (a start time set) ends the swap. A true result
	 * means the board changed, so the caller stops its scan for this frame.
	 */
	public boolean render(long time) {
		if (elementStatus == 2 && moveFromTime != 0 && time - moveFromTime >= moveTime * 1000) {
			moveFromTime = 0;
			BoardElm.getInstance().doEleMoveFnsResponse(moveRow1, moveCol1, moveRow2, moveCol2, swapBack);
			return true;
		}
		if (elementStatus == 4 && bFallDownTimeout(time)) {
			BoardElm.getInstance().doElesFallDownFnsResponse(time);
			return true;
		}
		return false;
	}

	/**
	 * A running swap or fall starts its time again from the resume time.
	 */
	public void resume(long time) {
		if (moveFromTime != 0) {
			moveFromTime = time;
		}
		if (elementStatus == 4) {
			fallFromTime = time;
		}
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getDisappear() {
		return disappear;
	}

	public void setDisappear(int disappear) {
		this.disappear = disappear;
	}

	public boolean getOverlappingEleFlag() {
		return overlappingEleFlag;
	}

	public void setOverlappingEleFlag(boolean flag) {
		overlappingEleFlag = flag;
	}

	/**
	 * Shows the special look for the range: 1 row, 2 column, 3 both, 4 and 5 bomb.
	 */
	public void upgrade() {
		TextureRegion[] frames;
		switch (range) {
		case 1:
			frames = Assets.TrhintHArray;
			break;
		case 2:
			frames = Assets.TrhintVArray;
			break;
		case 3:
			frames = Assets.Trl;
			break;
		default:
			frames = Assets.Trbomb;
		}
		if (rangeAni != null) {
			rangeAni.remove();
		}
		rangeAni = new MyAnimationActor(0.15f, frames, 0, 0, true);
		rangeAni.setSize(getWidth(), getHeight());
		addActor(rangeAni);
		rangeAni.play();
	}

	public void setTimeAttr(float time) {
		timeValue = time;
		timeAttr = new MyImage(Assets.TrpTime[0]);
		timeAttr.setSize(getWidth() / 2, getHeight() / 2);
		addActor(timeAttr);
	}

	public float getTimeValue() {
		return timeValue;
	}

	public void addIceAttr() {
		iceImg = new MyImage(Assets.Trice);
		iceImg.setSize(getWidth(), getHeight());
		addActor(iceImg);
	}

	public boolean bHaveIceAttr() {
		return iceImg != null;
	}

	public void removeIceAttr() {
		if (iceImg != null) {
			iceImg.remove();
			iceImg = null;
		}
	}

	/**
	 * The hint pulse: the piece grows and shrinks about its centre until stopScaleAni.
	 */
	public void startScaleAni() {
		if (scaleAni == null) {
			setOrigin(getWidth() / 2, getHeight() / 2);
			scaleAni = Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f),
					Actions.scaleTo(1f, 1f, 0.3f)));
			addAction(scaleAni);
		}
	}

	public void stopScaleAni() {
		if (scaleAni != null) {
			removeAction(scaleAni);
			scaleAni = null;
			setScale(1);
		}
	}

	/**
	 * Called as the piece leaves the grid. A piece removed by a match (status 8) flashes on the
	 * board: a special with its range's effect, a piece caught in a blast with a fire burst.
	 */
	public void dispose() {
		stopScaleAni();
		if (elementStatus != 8 || getParent() == null) {
			return;
		}
		BoardElm board = BoardElm.getInstance();
		MyAnimationActorPool pool = null;
		if (range == 1 || range == 2) {
			pool = board.thumbIconAniPool;
		} else if (range == 3) {
			pool = board.crossIconAniPool;
		} else if (range > 3) {
			pool = board.bombIconAniPool;
		} else if (disappear > 0) {
			pool = board.firebombAniPool;
		}
		if (pool != null) {
			MyAnimationActor ani = pool.obtain();
			ani.setCenterPointPosition(getX() + getParent().getX() + getWidth() / 2,
					getY() + getParent().getY() + getHeight() / 2);
			ani.play();
			board.addActor(ani);
		}
	}
}
