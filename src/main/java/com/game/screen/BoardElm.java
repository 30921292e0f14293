/*
 * Runs a nine-by-seven match-three board as a scene2d Group that also takes touch input. The
 * constructor deals a grid of Element actors with no ready runs, and a touch followed by a drag
 * onto a neighbour starts an animated swap. doEleMoveFnsResponse and doElesFallDownFnsResponse
 * take over once a swap or a fall has run its course. From there eliminationOpt finds runs,
 * creates specials, fires blasts and removes pieces, elementsFallDown refills the columns, and
 * showFallDownResponse animates the refill. elementArray ([row][column], row 0 at the bottom) and
 * the children of elesMap hold the same pieces and must be changed together. Every tween runs on
 * tweenManager, which render advances each frame along with rising rows, hint timing and the king
 * pieces that end a level.
 */
package com.game.screen;

import static com.game.screen.ElementAttr.eElementAttr.BLUE_RECT;
import static com.game.screen.ElementAttr.eElementAttr.GREEN_TRI;
import static com.game.screen.ElementAttr.eElementAttr.RED_TRI;
import static com.game.screen.ElementAttr.eElementAttr.YELLOW_HEX;
import static com.game.screen.ElementAttr.eElementAttr.YELLOW_RECT;

import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.data.Coordinate;
import com.game.data.GameStatus;
import com.game.data.MyLevelPre;
import com.game.effect.MoveTweenAccessor;
import com.game.effect.MyFall;
import com.game.game.JewelsStarGame;
import com.game.screen.ElementAttr.eElementAttr;
import com.game.ui.MyAnimationActor;
import com.game.ui.MyAnimationActorPool;
import com.game.ui.MyGroup;
import com.game.ui.MyImage;
import com.game.ui.MyNumberCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoardElm extends Group implements InputProcessor {

	/**
	 * Log tag shared by every Log call in this class.
	 */
	private static final String TAG = "BoardElm";

	/**
	 * Holds the live pieces as children. render, bdoRising, doRising, getKings, resume and
	 * stopTipShow cast every child to Element, so only Element actors may be added here.
	 */
	private MyGroup elesMap;
	/**
	 * Background blocks, created only when baseScreen is a BlockGameScreen, NormalGameScreen or
	 * PuzzleGameScreen. Its uses in this class sit behind the same type test or run from the
	 * listener that removeEles attaches to its blocks.
	 */
	private MyGroup backMap;
	/**
	 * Covers the whole board; removeEles and destoryPre hand removed pieces to addHalves, and
	 * render draws it after the pieces.
	 */
	private MyFall destoryElesMap;
	/**
	 * Grid size. elementArray, thunderColCombAni and the cell size computed in initBoard are all
	 * derived from Row and Column at construction.
	 */
	int Row = 9;
	int Column = 7;
	/**
	 * Number of ordinary kinds dealt. crateEleAttrList takes enum ordinals 1..elementTypeNum, so
	 * the value must stay below the number of eElementAttr constants.
	 */
	public int elementTypeNum = 7;
	/**
	 * Indexed [row][column] with row 0 at the bottom of elesMap; destory sets it to null.
	 */
	private Element[][] elementArray = null;
	private List<Coordinate> emptyList = new ArrayList<Coordinate>();
	/**
	 * Margins taken off the board size before the cell size is computed. Only leftGap and
	 * bottomGap also offset elesMap; topGap leaves space above the grid.
	 */
	public float leftGap = 0;
	public float rightGap = 0;
	public float topGap = 40;
	public float bottomGap = 0;
	/**
	 * Size of the touch area. initElement copies it from elesMap, and checkAvailablePoint tests
	 * against it.
	 */
	private float touchWidth;
	private float touchHeight;
	/**
	 * Time in ms of the last activity. 0 disables hints until show or start sets it, and swaps,
	 * rises and falls reset it.
	 */
	private long tipBeginTime = 0;
	/**
	 * [row, column] of the focused piece (ele1) and of the cell under the drag (ele2).
	 */
	private int[] ele1 = new int[2];
	private int[] ele2 = new int[2];
	/**
	 * Stage coordinates of the touch and the drag. x1 also marks an active drag: 0 means none.
	 */
	private float x1, y1, x2, y2;
	/**
	 * Stage origin of the touch area. The constructor sets it to the board position, and
	 * initElement, which runs later inside initBoard, replaces it with the board position plus the
	 * elesMap offset.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Side of a square cell. initBoard makes both values equal, so code may use eleW for vertical
	 * distances as well.
	 */
	private float eleW;
	private float eleH;
	/**
	 * Request for random lightning strikes. removeRepeatEle and checkNewList set it, and the next
	 * doElesFallDownFnsResponse that finds no match uses it and clears it.
	 */
	public boolean bRandomHit =false;
	public int randomHitCount = 0;
	
	/**
	 * Kings still to spawn. elementsFallDown turns the first new piece of a refilled column into a
	 * king while this count is above 0, and lowers it each time.
	 */
	private int kingsToShow = 0;

	/**
	 * Created in initBoard and attached by removeEles to every background block it upgrades.
	 */
	private BackBlock.BackBlockDestoriedListener backBlockDestoriedListener = null;

	private JewelsStarGame game;
	/**
	 * Supplies the level, score, game status and timers, and receives the game-over and
	 * level-complete requests.
	 */
	private BaseScreen baseScreen;

	private ElementAttr.eElementAttr[][] attrs = {

			{ BLUE_RECT, BLUE_RECT, RED_TRI, RED_TRI, BLUE_RECT, 
				GREEN_TRI, BLUE_RECT, BLUE_RECT, },
				
				{ BLUE_RECT, BLUE_RECT, RED_TRI, RED_TRI, GREEN_TRI, 
				BLUE_RECT, GREEN_TRI, BLUE_RECT, },

				{ YELLOW_RECT, GREEN_TRI, BLUE_RECT, GREEN_TRI, RED_TRI,
				YELLOW_HEX, YELLOW_RECT, GREEN_TRI, },

				{ YELLOW_HEX, YELLOW_HEX, YELLOW_RECT, RED_TRI, BLUE_RECT,
				RED_TRI, YELLOW_HEX, YELLOW_HEX, },

				{ BLUE_RECT, RED_TRI, YELLOW_HEX, BLUE_RECT, RED_TRI,
				BLUE_RECT, BLUE_RECT, RED_TRI, },

				{ YELLOW_HEX, BLUE_RECT, RED_TRI, RED_TRI, BLUE_RECT, 
				YELLOW_HEX, YELLOW_HEX, BLUE_RECT, },
				
				{ BLUE_RECT, BLUE_RECT, RED_TRI, RED_TRI, GREEN_TRI, 
				BLUE_RECT, GREEN_TRI, BLUE_RECT, },

				{ YELLOW_RECT, GREEN_TRI, BLUE_RECT, GREEN_TRI, RED_TRI,
				YELLOW_HEX, YELLOW_RECT, GREEN_TRI, }, };

	/**
	 * Cell size in stage units. The touch handlers divide both axes by it because cells are
	 * square.
	 */
	public float getEleWidth() {
		return eleW;
	}

	/**
	 * Read again by initElement, refreshElement and each spawn in elementsFallDown, so a change
	 * applies to the next piece dealt.
	 */
	public void setElementTypeNum(int num) {
		this.elementTypeNum = num;
	}

	/**
	 * True when the two cells to the left, or the two cells below, share an attr, so placing that
	 * attr here would complete a run of three. It reads only cells already filled, which holds
	 * because callers fill rows bottom-up and columns left to right. Example: row 0 holding A, A
	 * at columns 0 and 1 gives true at column 2.
	 */
	public boolean bCheck2Line(Element[][] arrayEle, int rowIndx, int columnIndex) {

		if ((columnIndex > 1 && arrayEle[rowIndx][columnIndex - 1].getAttr() == arrayEle[rowIndx][columnIndex - 2]
				.getAttr())
				|| (rowIndx > 1 && arrayEle[rowIndx - 1][columnIndex].getAttr() == arrayEle[rowIndx - 2][columnIndex]
						.getAttr()))
			return true;
		else
			return false;
	}

	/**
	 * Returns a copy of lists without the attr of the left pair and without the attr of the lower
	 * pair, removing at most one entry for each. The copy keeps the shared list from
	 * crateEleAttrList intact. Example: left pair RED_TRI, lower pair BLUE_RECT and five kinds
	 * leave three choices. When both pairs name the same attr, the second loop finds nothing more
	 * to remove.
	 */
	public List<eElementAttr> filterSpeAttr(Element[][] arrayEle, int rowIndx, int columnIndex,
			List<eElementAttr> lists) {
		List<eElementAttr> tmpList = new ArrayList<eElementAttr>(lists);
		if (columnIndex > 1
				&& arrayEle[rowIndx][columnIndex - 1].getAttr() == arrayEle[rowIndx][columnIndex - 2].getAttr()) {
			for (int i = 0; i < tmpList.size(); i++) {
				eElementAttr tmp = tmpList.get(i);
				if (arrayEle[rowIndx][columnIndex - 1].getAttr().ordinal() == tmp.ordinal()) {
					tmpList.remove(i);
					break;
				}
			}

		}

		if (rowIndx > 1 && arrayEle[rowIndx - 1][columnIndex].getAttr() == arrayEle[rowIndx - 2][columnIndex].getAttr()) {
			for (int i = 0; i < tmpList.size(); i++) {
				eElementAttr tmp = tmpList.get(i);
				if (arrayEle[rowIndx - 1][columnIndex].getAttr().ordinal() == tmp.ordinal()) {
					tmpList.remove(i);
					break;
				}
			}
		}
		return tmpList;
	}

	/**
	 * Ordinal 0 is skipped. A typeNum of 5 gives the constants with ordinals 1 to 5.
	 */
	private List<eElementAttr> crateEleAttrList(int typeNum) {
		List<eElementAttr> list = new ArrayList<eElementAttr>();
		for (int i = 0; i < typeNum; i++) {
			list.add(eElementAttr.values()[i + 1]);
		}

		return list;
	}

	/**
	 * Deals the first board. Each cell picks a random attr from the kinds that cannot complete a
	 * run with the pair to its left or below, so no row or column starts with three in a row. eleW
	 * and eleH must already be set, which initBoard does first.
	 */
	private void initElement() {

		// The touch area is the grid's own rectangle in stage coordinates, offset from the board
		// by elesMap's position.
		touchX = elesMap.getX() + getX();
		touchY = elesMap.getY() + getY();
		touchWidth = elesMap.getWidth();
		touchHeight = elesMap.getHeight();
		List<eElementAttr> list = crateEleAttrList(elementTypeNum);

		for (int i = 0; i < Row; i++) {
			float eleY = eleH * i;
			for (int j = 0; j < Column; j++) {

				float eleX = eleW * j;

				// Shares the same list on every cell; filterSpeAttr returns a new one, so the
				// shared list is never narrowed.
				List<eElementAttr> eachList = list;
				boolean ret = bCheck2Line(elementArray, i, j);
				if (ret) {
					eachList = filterSpeAttr(elementArray, i, j, eachList);
				}

				// MathUtils.random(int, int) includes both ends, so every index of eachList can be
				// picked.
				int ran = MathUtils.random(0, eachList.size() - 1);
				eElementAttr attr = eachList.get(ran);

				Log.i(TAG, "i = " + i + " ,j = " + j + " ,ret = " + ret + "  ,ran = " + ran);

				// The position is relative to elesMap: column j, row i puts the piece at (j·eleW,
				// i·eleH).
				Element ele = new Element(i, j, attr, eleX, eleY, 
						eleW, eleH);

				elementArray[i][j] = ele;
				elesMap.addActor(elementArray[i][j]);
			}
		}
	}

	/**
	 * Size and position must be set before initBoard, because the cell size comes from getWidth
	 * and getHeight. The effect actors are added after the grid, so they draw above it.
	 */
	public BoardElm(JewelsStarGame game, final BaseScreen baseScreen, float x, float y, float w, float h,
		int elementTypeNum) {
		this.game = game;
		this.baseScreen = baseScreen;
		this.setPosition(x, y);
		this.setSize(w, h);
		this.touchX = x;
		this.touchY = y;
		this.elementTypeNum = elementTypeNum;

		// getInstance returns the most recently constructed board.
		instance = this;
		elementArray = new Element[Row][Column];

		tweenManager = new TweenManager();
		// One accessor registered for Actor serves the tweens this class starts on board actors.
		Tween.registerAccessor(Actor.class, new MoveTweenAccessor());
		initBoard();

		// Two focus frames loop at 0.5 s each; setFocus centres the animation on the touched cell.
		focusFrames = new TextureRegion[] { Assets.Trtargeted, Assets.Trtargeted2 };
		focusAni = new MyAnimationActor(0.5f, focusFrames, 0, 0, true);
		addActor(focusAni);

		thunderColAni = new MyAnimationActor(0.1f, Assets.TrthunderArray, 0, 0, false);
		addActor(thunderColAni);

		thunderRowAni = new MyAnimationActor(0.1f, Assets.TrthunderArray, 0, 0, false);
		// The column thunder is reused for rows: it is rotated 270 degrees about a point half the
		// frame width in from both edges, and scaled to 0.8 in height.
		thunderRowAni.setRotation(270);
		thunderRowAni.setRotationXY(Assets.TrthunderArray[0].getRegionWidth() / 2,
				Assets.TrthunderArray[0].getRegionWidth() / 2);
		thunderRowAni.setScaleY(0.8f);
		addActor(thunderRowAni);

		// One strike animation per column. doElesFallDownFnsResponse never plays more random
		// strikes than this array holds.
		thunderColCombAni = new MyAnimationActor[Column];
		for (int i = 0; i < thunderColCombAni.length; i++) {
			thunderColCombAni[i] = new MyAnimationActor(0.2f, Assets.TrthunderArray, 0, 0, false);
			addActor(thunderColCombAni[i]);
		}

		crossIconAni = new MyAnimationActor(0.1f, Assets.Trjg, 0, 0, false);
		// Only starbombAniPool is drawn from in this class, by range 5 blasts. destoryPre clears
		// it and firebombAniPool; the other pools are public.
		crossIconAniPool = new MyAnimationActorPool(crossIconAni, 6, 20);
		thumbIconAni = new MyAnimationActor(0.1f, Assets.Trlight, 0, 0, false);
		thumbIconAniPool = new MyAnimationActorPool(thumbIconAni, 6, 20);
		bombIconAni = new MyAnimationActor(0.1f, Assets.Trbomb, 0, 0, false);
		bombIconAniPool = new MyAnimationActorPool(bombIconAni, 6, 20);
		firebombAni = new MyAnimationActor(0.1f, Assets.TrebombArray, 0, 0, false);
		firebombAniPool = new MyAnimationActorPool(firebombAni, 6, 20);
		starbombAni = new MyAnimationActor(0.15f, Assets.TrebombArray, 0, 0, false);
		starbombAniPool = new MyAnimationActorPool(starbombAni, 1, 3);
	}
	
	private static BoardElm instance;
	public static BoardElm getInstance() {
		return instance;
	}

	/**
	 * Computes the square cell as the smaller of the width and height shares. Example: a 700×1000
	 * board with topGap 40 gives 700/7 = 100 and 960/9 ≈ 106.7, so the cell is 100 and elesMap is
	 * 700×900. It then deals the pieces, adds the MyFall layer, and on block-based screens builds
	 * backMap under the pieces. The listener it creates closes over baseScreen.
	 */
	public void initBoard() {
		
		kingsToShow = 0;
		elesMap = new MyGroup();
		eleW = (getWidth() - leftGap - rightGap) / Column;
		eleH = (getHeight() - topGap - bottomGap) / Row;

		// Both sides take the minimum so the grid fits within the board in both directions.
		float cellSize = Math.min(eleW, eleH);
		eleW = cellSize;
		eleH = cellSize;
		elesMap.setPosition(leftGap, bottomGap);
		// eleW is used for the height too; this is only correct because the cell was just made
		// square.
		elesMap.setSize(eleW * Column, eleW * Row);
		addActor(elesMap);

		initElement();

		// Added after elesMap, so falling halves draw above the pieces.
		destoryElesMap = new MyFall(0, 0, getWidth(), getHeight());
		addActor(destoryElesMap);

		if((baseScreen instanceof BlockGameScreen) || 
	        (baseScreen instanceof NormalGameScreen) || 
	        (baseScreen instanceof PuzzleGameScreen)) {
			backMap = new MyGroup();
			backMap.setPosition(elesMap.getSrcX(), elesMap.getSrcY());
			backMap.setSize(elesMap.getWidth(), elesMap.getHeight());
			backMap.setBackBlockSize(Row, Column);
			// The level number indexes MyLevelPre.blockData, so that table needs an entry for
			// every level that reaches this point.
			int level = baseScreen.getCurrentLevel().level;
			float backEleW = eleW;
			float eleY;
			float eleX;
	
			for (int i = 0; i <  Row; i++) {
				eleY = backEleW * i;
				for (int j = 0; j < Column; j++) {
					// Level data lists rows top first while grid row 0 is at the bottom, hence Row
					// - i - 1. Value 0 means no background block; values 2 and 1 set block state DARK
					// and SHALLOW.
					if (MyLevelPre.blockData[level][Row - i - 1][j] == 0) {
						continue;
					}
					eleX = backEleW * j;
					BackBlock back = new BackBlock(Assets.Trwhite, i, j);
	
					back.setPosition(eleX, eleY);
					if (MyLevelPre.blockData[level][Row - i - 1][j] == 2) {
						back.setBlockState(BackBlock.State.DARK);
					} else if (MyLevelPre.blockData[level][Row - i - 1][j] == 1) {
						back.setBlockState(BackBlock.State.SHALLOW);
					}
					// Registering the block by row and column lets removeEles find the block under
					// a removed piece.
					backMap.setBackBlockIndexValue(i, j, back);
					backMap.addActor(back);
				}
			}
	
			// Inserting backMap before elesMap in the child order draws the blocks behind the
			// pieces.
			addActorBefore(elesMap, backMap);
		}
		// When a block finishes being destroyed, it is dropped from backMap. When the last one
		// goes, kings are queued by level: above 20 gives 3, above 10 gives 2, otherwise 1.
		// Example: level 15 queues 2 kings, which spawn on later refills.
		backBlockDestoriedListener = new BackBlock.BackBlockDestoriedListener() {

			@Override
			public void onDestoriedComplete(BackBlock b) {
				backMap.removeActor(b);
				b.remove();
				backMap.removeBackBlock(b.row, b.col);
				if (bBackMapEmpty()) {
					if (baseScreen.getCurrentLevel().level > 20) {
						setShowKingElement(3);
					} else if (baseScreen.getCurrentLevel().level > 10) {
						setShowKingElement(2);
					} else {
						setShowKingElement(1);
					}
				}
			}
		};
	}
	public void backBlockDestoryedCallBack() {
	}

	/**
	 * True when backMap's block list is empty. The listener calls it after each removal to decide
	 * whether kings are due.
	 */
	public boolean bBackMapEmpty() {
		return backMap.backBlockArray.size() == 0;
	}

	/**
	 * Shakes the grid with 17 tweens of 0.04 s each (about 0.68 s). The first 16 visit the corners
	 * of a square 2.5 units around elesMap's source position, four times over, and the last
	 * returns it to that position. Both timelines run on tweenManager and advance in render.
	 */
	public void showShake() {
		float timegap = 0.04f;
		float coordinategap = 2.5f;
		Timeline.createSequence().push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
				.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() + coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() - coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap)
						.target(elesMap.getSrcX() + coordinategap, elesMap.getSrcY() - coordinategap))
				.push(Tween.to(elesMap, MoveTweenAccessor.XY, timegap).target(elesMap.getSrcX(), elesMap.getSrcY()))
				.start(tweenManager);
		// backMap gets the same shake, so the blocks stay aligned under the pieces.
		if((baseScreen instanceof BlockGameScreen) || 
				        (baseScreen instanceof NormalGameScreen) || 
				        (baseScreen instanceof PuzzleGameScreen)) {
			Timeline.createSequence()
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
				.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() + coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() - coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap)
						.target(backMap.getSrcX() + coordinategap, backMap.getSrcY() - coordinategap))
				.push(Tween.to(backMap, MoveTweenAccessor.XY, timegap).target(backMap.getSrcX(), backMap.getSrcY()))
				.start(tweenManager);
		}
		
	}

	/**
	 * Sets the number of kings elementsFallDown still has to spawn.
	 */
	public void setShowKingElement(int count) {
		kingsToShow = count;
	}

	/**
	 * Brings a king in. It starts at scale 10, alpha 0, at the bottom centre of elesMap, and over
	 * 0.8 s tweens in parallel to its target position, scale 1, rotation 359 and alpha 1. On
	 * completion it sets the fall time, plays its show animation and a sound, and shows the level
	 * 0 tips. The start state is set after start(), before tweenManager's next update, which is
	 * when the tweens read their starting values.
	 */
	private void showKingElementAni(final Element king) {
		float targetAlpha = 1;
		float targetSize = 1.0f;
		float rotateAngle = 359;
		float scaleTime = 0.8f;

		Timeline.createParallel().beginParallel().push(Tween
			.to(king, MoveTweenAccessor.XY, scaleTime).target(king.getMoveToX(), king.getMoveToY()))
			.push(Tween.to(king, MoveTweenAccessor.SCALE_XY, scaleTime).target(targetSize, targetSize))
			.push(Tween.to(king, MoveTweenAccessor.ROTATION, scaleTime).target(rotateAngle))
			.push(Tween.to(king, MoveTweenAccessor.ALPHA, scaleTime).target(targetAlpha)).setUserData(king)
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					((Element) source.getUserData()).setFallTime(0.8f);
					((Element) source.getUserData()).playShow();
					AudioMng.getInstance().playAudio("sfx_blitz.ogg", false);
					if(baseScreen.getCurrentLevel().level == 0) {
						baseScreen.showBringDownWormsTips();
					}
				}
			}).start(tweenManager);

		king.setOrigin(king.getWidth() / 2, king.getHeight() / 2);
		king.setScale(10);
		Color color = king.getColor();
		color.a = 0f;
		king.setColor(color);
		king.setPosition((elesMap.getWidth() - king.getWidth()) / 2, 0);
		showShake();
	}

	/**
	 * If the cell to the left of ele holds a normal piece, returns the cells around that slot
	 * other than ele: above, below and two to the left. A piece there with ele's attr could be
	 * swapped into the slot to make three.
	 */
	private List<Element> getUpBtLeft(Element ele) {
		List<Element> list = new ArrayList<Element>();
		if (ele.columnIndex >= 1 && elementArray[ele.rowIndex][ele.columnIndex - 1].getAttr() != eElementAttr.EMPTY
				&& elementArray[ele.rowIndex][ele.columnIndex - 1].getAttr() != eElementAttr.BLOCK) {
			if (ele.rowIndex >= 1) {
				list.add(elementArray[ele.rowIndex - 1][ele.columnIndex - 1]);
			}
			if (ele.rowIndex <= elementArray.length - 2) {
				list.add(elementArray[ele.rowIndex + 1][ele.columnIndex - 1]);
			}
			if (ele.columnIndex >= 2) {
				list.add(elementArray[ele.rowIndex][ele.columnIndex - 2]);
			}
		}
		return list;
	}

	/**
	 * Mirror of getUpBtLeft for the slot right of ele: above it, below it and one further right,
	 * if that slot holds a normal piece.
	 */
	private List<Element> getUpBtRight(Element ele) {
		List<Element> list = new ArrayList<Element>();
		if (ele.columnIndex < elementArray[0].length - 1 && elementArray[ele.rowIndex][ele.columnIndex + 1].getAttr() != eElementAttr.EMPTY
				&& elementArray[ele.rowIndex][ele.columnIndex + 1].getAttr() != eElementAttr.BLOCK) {
			if (ele.rowIndex >= 1) {
				list.add(elementArray[ele.rowIndex - 1][ele.columnIndex + 1]);
			}
			if (ele.rowIndex <= elementArray.length - 2) {
				list.add(elementArray[ele.rowIndex + 1][ele.columnIndex + 1]);
			}
			if (ele.columnIndex < elementArray[0].length - 2) {
				list.add(elementArray[ele.rowIndex][ele.columnIndex + 2]);
			}
		}
		return list;
	}

	/**
	 * For the slot above ele, returns the cell above that slot and the cells left and right of it,
	 * if the slot holds a normal piece.
	 */
	private List<Element> getUpLeftRight(Element ele) {
		List<Element> list = new ArrayList<Element>();
		if (ele.rowIndex < elementArray.length - 1 && elementArray[ele.rowIndex + 1][ele.columnIndex].getAttr() != eElementAttr.EMPTY
				&& elementArray[ele.rowIndex + 1][ele.columnIndex].getAttr() != eElementAttr.BLOCK) {
			if (ele.rowIndex < elementArray.length - 2) {
				list.add(elementArray[ele.rowIndex + 2][ele.columnIndex]);
			}
			if (ele.columnIndex > 0) {
				list.add(elementArray[ele.rowIndex + 1][ele.columnIndex - 1]);
			}
			if (ele.columnIndex < elementArray[0].length - 1) {
				list.add(elementArray[ele.rowIndex + 1][ele.columnIndex + 1]);
			}
		}
		return list;
	}

	/**
	 * For the slot below ele, returns the cell below that slot and the cells left and right of it,
	 * if the slot holds a normal piece.
	 */
	private List<Element> getBtLeftRight(Element ele) {
		List<Element> list = new ArrayList<Element>();
		if (ele.rowIndex > 0 && elementArray[ele.rowIndex - 1][ele.columnIndex].getAttr() != eElementAttr.EMPTY
				&& elementArray[ele.rowIndex - 1][ele.columnIndex].getAttr() != eElementAttr.BLOCK) {
			if (ele.rowIndex > 1) {
				list.add(elementArray[ele.rowIndex - 2][ele.columnIndex]);
			}
			if (ele.columnIndex > 0) {
				list.add(elementArray[ele.rowIndex - 1][ele.columnIndex - 1]);
			}
			if (ele.columnIndex < elementArray[0].length - 1) {
				list.add(elementArray[ele.rowIndex - 1][ele.columnIndex + 1]);
			}
		}
		return list;
	}

	/**
	 * Returns the neighbours below, left and right of ele with no attr test; the cell above is not
	 * included. checkBlockList picks the blocks from these.
	 */
	private List<Element> getBtLeftRightSide(Element ele) {
		List<Element> list = new ArrayList<Element>();
		if (ele.rowIndex > 0) {
			list.add(elementArray[ele.rowIndex - 1][ele.columnIndex]);
		}
		if (ele.columnIndex > 0) {
			list.add(elementArray[ele.rowIndex][ele.columnIndex - 1]);
		}
		if (ele.columnIndex < elementArray[0].length - 1) {
			list.add(elementArray[ele.rowIndex][ele.columnIndex + 1]);
		}
		return list;
	}

	/**
	 * Finds one swap that would form three and returns {pair piece, pair piece, piece to move}, or
	 * null. It scans in a fixed order, and the first hit wins: horizontal adjacent pairs, vertical
	 * adjacent pairs, horizontal A_A gaps, then vertical gaps. This favours low rows and columns.
	 * showTips animates the three pieces it returns, and a null result makes the callers reshuffle
	 * with refreshElement.
	 */
	private synchronized Element[] getChangeHitEles(Element[][] elementArray) {
		Element[][] tmpArray = elementArray;
		Element[] retEles = new Element[3];

		if (MathUtils.random(10) / 2 == 0) {
		}

		for (int i = 0; i < tmpArray.length; i++) {
			retEles[0] = null;
			retEles[1] = null;
			for (int j = 0; j < tmpArray[0].length - 1; j++) {
				Element tmp = tmpArray[i][j];
				if (tmp == null)
					continue;

				// Example: row i holds B A A C, and the cell above the B holds A. The pair starts
				// at column 1; getUpBtLeft on it lists the cells around column 0, and the A above
				// matches, so the three are returned.
				if (tmp.getAttr() == tmpArray[i][j + 1].getAttr() && tmp.getAttr() != eElementAttr.EMPTY
						&& tmp.getAttr() != eElementAttr.BLOCK) {

					List<Element> list = getUpBtLeft(tmp);

					for (int k = 0; k < list.size(); k++) {
						Element item = list.get(k);
						if (item.getAttr() == tmp.getAttr() && item.getAttr() != eElementAttr.EMPTY
								&& tmpArray[tmp.rowIndex][tmp.columnIndex - 1].getAttr() != eElementAttr.EMPTY
								&& item.getAttr() != eElementAttr.BLOCK
								&& tmpArray[tmp.rowIndex][tmp.columnIndex - 1].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i][j + 1];
							retEles[2] = item;
							printEle("getUpBtLeft retEles[0]", retEles[0]);
							printEle("getUpBtLeft retEles[1]", retEles[1]);
							return retEles;
						}
					}
					// The check on j leaves room for a slot to the right of the pair before
					// getUpBtRight is asked about it.
					if (j < tmpArray[0].length - 2) {
						list = getUpBtRight(tmpArray[i][j + 1]);
						for (int k = 0; k < list.size(); k++) {
							Element item = list.get(k);
							if (item.getAttr() == tmp.getAttr() && item.getAttr() != eElementAttr.EMPTY
									&& tmpArray[i][j + 1 + 1].getAttr() != eElementAttr.EMPTY
									&& item.getAttr() != eElementAttr.BLOCK
									&& tmpArray[i][j + 1 + 1].getAttr() != eElementAttr.BLOCK) {
								retEles[0] = tmp;
								retEles[1] = tmpArray[i][j + 1];
								retEles[2] = item;
								printEle("getUpBtRight retEles[0]", retEles[0]);
								printEle("getUpBtRight retEles[1]", retEles[1]);
								return retEles;
							}
						}
					}
				}
			}
		}

		for (int j = 0; j < tmpArray[0].length; j++) {
			retEles[0] = null;
			retEles[1] = null;
			for (int i = 0; i < tmpArray.length - 1; i++) {
				Element tmp = tmpArray[i][j];
				if (tmp == null)
					continue;

				// A vertical pair at rows i and i+1: a match is looked for next to the slot above
				// the pair, then next to the slot below it.
				if (tmp.getAttr() == tmpArray[i + 1][j].getAttr() && tmp.getAttr() != eElementAttr.EMPTY
						&& tmp.getAttr() != eElementAttr.BLOCK) {
					List<Element> list = getUpLeftRight(tmpArray[i + 1][j]);

					for (int k = 0; k < list.size(); k++) {
						Element item = list.get(k);
						if (item.getAttr() == tmp.getAttr() && item.getAttr() != eElementAttr.EMPTY
								&& tmpArray[i + 1 + 1][j].getAttr() != eElementAttr.EMPTY
								&& item.getAttr() != eElementAttr.BLOCK
								&& tmpArray[i + 1 + 1][j].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i + 1][j];
							retEles[2] = item;
							printEle("getUpLeftRight retEles[0]", retEles[0]);
							printEle("getUpLeftRight retEles[1]", retEles[1]);
							return retEles;
						}
					}

					list = getBtLeftRight(tmpArray[i][j]);
					for (int k = 0; k < list.size(); k++) {
						Element item = list.get(k);
						if (item.getAttr() == tmp.getAttr() && item.getAttr() != eElementAttr.EMPTY
								&& tmpArray[i - 1][j].getAttr() != eElementAttr.EMPTY
								&& item.getAttr() != eElementAttr.BLOCK
								&& tmpArray[i - 1][j].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i + 1][j];
							retEles[2] = item;
							printEle("getBtLeftRight retEles[0]", retEles[0]);
							printEle("getBtLeftRight retEles[1]", retEles[1]);
							return retEles;
						}
					}
				}
			}
		}

		// A gap pattern: the cells at j and j+2 match, and a matching piece directly above or
		// below column j+1 could be swapped into the middle.
		for (int i = 0; i < tmpArray.length; i++) {
			retEles[0] = null;
			retEles[1] = null;
			for (int j = 0; j < tmpArray[0].length - 2; j++) {
				Element tmp = tmpArray[i][j];
				if (tmp == null)
					continue;

				if (tmp.getAttr() == tmpArray[i][j + 2].getAttr() && tmp.getAttr() != eElementAttr.EMPTY
						&& tmp.getAttr() != eElementAttr.BLOCK) {
					if (i < tmpArray.length - 1) {
						if (tmpArray[i + 1][j + 1].getAttr() == tmp.getAttr() && tmpArray[i + 1][j + 1].getAttr() != eElementAttr.EMPTY
								&& tmpArray[i + 1][j + 1].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i][j + 2];
							retEles[2] = tmpArray[i + 1][j + 1];
							printEle("中上节点交换", retEles[0]);
							printEle("中上节点交换", retEles[1]);
							return retEles;
	
						}
					}
					if (i > 0) {
						if (tmpArray[i - 1][j + 1].getAttr() == tmp.getAttr() && tmpArray[i - 1][j + 1].getAttr() != eElementAttr.EMPTY
								&& tmpArray[i - 1][j + 1].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i][j + 2];
							retEles[2] = tmpArray[i - 1][j + 1];
							printEle("中下节点交换", retEles[0]);
							printEle("中下节点交换", retEles[1]);
							return retEles;
						}
					}
				}
			}
		}

		// Vertical gap: the cells at i and i+2 match, and a matching piece left or right of row
		// i+1 could be swapped into the middle.
		for (int j = 0; j < tmpArray[0].length; j++) {
			retEles[0] = null;
			retEles[1] = null;
			for (int i = 0; i < tmpArray.length - 2; i++) {
				Element tmp = tmpArray[i][j];
				if (tmp == null)
					continue;

				if (tmp.getAttr() == tmpArray[i + 2][j].getAttr() && tmp.getAttr() != eElementAttr.EMPTY
						&& tmp.getAttr() != eElementAttr.BLOCK) {
					if (j > 0) {
						if (tmpArray[i + 1][j - 1].getAttr() == tmp.getAttr() && tmpArray[i + 1][j - 1].getAttr() != eElementAttr.EMPTY
								&& tmpArray[i + 1][j - 1].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i + 2][j];
							retEles[2] = tmpArray[i + 1][j - 1];
							printEle("中左节点交换", retEles[0]);
							printEle("中左节点交换", retEles[1]);
							return retEles;

						}
					}
					if (j < tmpArray[0].length - 1) {
						if (tmpArray[i + 1][j + 1].getAttr() == tmp.getAttr() && tmpArray[i + 1][j + 1].getAttr() != eElementAttr.EMPTY
								&& tmpArray[i + 1][j + 1].getAttr() != eElementAttr.BLOCK) {
							retEles[0] = tmp;
							retEles[1] = tmpArray[i + 2][j];
							retEles[2] = tmpArray[i + 1][j + 1];
							printEle("中右节点交换", retEles[0]);
							printEle("中右节点交换", retEles[1]);
							return retEles;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks for an existing match: it returns true if any row or column
	 * holds three equal ordinary settled pieces in a row. n counts consecutive equal pairs and
	 * resets on a break or a null cell; two pairs (e.g. A A A) suffice.
	 */
	private synchronized boolean checkHasMatch(Element[][] elementArray) {

		Element[][] tmpArray = elementArray;
		for (int i = 0; i < tmpArray.length; i++) {
			int n = 0;
			for (int j = 0; j < tmpArray[0].length - 1; j++) {
				if (tmpArray[i][j] != null && tmpArray[i][j + 1] != null
						&& tmpArray[i][j].getAttr() == tmpArray[i][j + 1].getAttr()
						&& tmpArray[i][j].getAttr() != eElementAttr.EMPTY
						&& tmpArray[i][j].getAttr() != eElementAttr.BLOCK
						&& 1 == tmpArray[i][j].getElementStatus()
						&& 1 == tmpArray[i][j + 1].getElementStatus()) {
					n++;
					if (n >= 2)
						return true;
				} else {
					n = 0;
				}
			}

		}

		for (int i = 0; i < tmpArray[0].length; i++) {
			int n = 0;
			for (int j = 0; j < tmpArray.length - 1; j++) {
				if (tmpArray[j][i] != null && tmpArray[j + 1][i] != null
						&& tmpArray[j][i].getAttr() == tmpArray[j + 1][i].getAttr()
						&& tmpArray[j][i].getAttr() != eElementAttr.EMPTY
						&& tmpArray[j][i].getAttr() != eElementAttr.BLOCK
						&& 1 == tmpArray[j][i].getElementStatus()
						&& 1 == tmpArray[j + 1][i].getElementStatus()) {
					n++;
					if (n >= 2)
						return true;
				} else {
					n = 0;
				}
			}

		}
		return false;

	}

	/**
	 * time is the current time in ms. Each time more than a second has passed since the last
	 * tick, risingTime goes up by one; the first call ticks at once because risingTickTime starts
	 * at 0. After more than 10 ticks on a settled board, one rise happens and the count restarts.
	 */
	public void renderRisingTime(long time) {

		// Counts one tick per second that passes. The comparison uses the caller's time, while the
		// stored tick time comes from the clock.
		if (time > risingTickTime + 1000) {
			risingTickTime = System.currentTimeMillis();
			risingTime = risingTime + 1;

		}

		if (bdoRising()) {

			doRising();
			risingTime = 0;

		}

	}

	private final float risingGapTime = 10;
	private float risingTime = 0;
	private long risingTickTime = 0;

	/**
	 * True only when more than risingGapTime ticks have passed and every child of elesMap has
	 * status 1. A piece that is still moving postpones the rise without resetting the counter.
	 */
	public boolean bdoRising() {
		boolean result = false;
		if (risingTime > risingGapTime) {
			SnapshotArray<Actor> array = elesMap.getChildren();
			for (int i = 0; i < array.size; i++) {
				Element ele = (Element) array.get(i);
				if (ele.getElementStatus() != 1)
					return result;

			}
			result = true;
		}

		return result;

	}

	/**
	 * Pushes the board up one row. Top-row pieces are removed, the rest tween up one cell over 1
	 * s, elementArray shifts up, and row 0 is filled with new BLOCK pieces. The game ends if a
	 * block has reached the top row in either of the two rightmost columns. The hint timer
	 * restarts and baseScreen.addTimeStyle2 is called.
	 */
	public void doRising() {
		SnapshotArray<Actor> array = elesMap.getChildren();
		for (int i = 0; i < array.size; i++) {
			Element ele = (Element) array.get(i);
			if (ele.rowIndex == Row - 1) {
				elesMap.removeActor(ele);
				ele.dispose();
				// Removing a child shifts the later ones down, so the index steps back to look at
				// the same slot again.
				i--;

			}
		}
		array = elesMap.getChildren();
		for (int i = 0; i < array.size; i++) {
			Element ele = (Element) array.get(i);
			// Status 128 during the rise keeps checkHasMatch, bdoRising, bSwap and setFocus from
			// using the piece, since all of them need status 1. The tween callback restores 1.
			ele.setElementStatus(128);
			Timeline.createParallel().beginParallel().push(Tween.to(ele, MoveTweenAccessor.Y, 1f)
					.target(ele.getY() + eleH)).setUserData(ele).setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							((Element) source.getUserData()).setElementStatus(1);
						}
					}).start(tweenManager);

			// rowIndex moves up in step with the array shift below, so a piece and its cell stay
			// matched.
			ele.rowIndex = ele.rowIndex + 1;
		}

		// Copying from the top row down lets each cell take the piece from below before that piece
		// is overwritten. The old top-row pieces have already left elesMap.
		for (int j = 0; j < elementArray[0].length; j++) {
			for (int i = elementArray.length - 1; i > 0; i--) {
				elementArray[i][j] = elementArray[i - 1][j];
			}

		}

		for (int j = 0; j < Column; j++) {
			Element ele = new Element(0, j, eElementAttr.BLOCK, eleW * j, 0, 
					eleW, eleH);
			elementArray[0][j] = ele;
			// addActorAt puts the new blocks first in the child list, so they draw before the
			// other pieces.
			elesMap.addActorAt(j, elementArray[0][j]);
		}
		Log.i(TAG, "after doRising");
		printEle();

		if (elementArray[Row - 1][Column - 1].getAttr() == eElementAttr.BLOCK
				|| elementArray[Row - 1][Column - 2].getAttr() == eElementAttr.BLOCK) {
			baseScreen.timeoutTaskPre(GameStatus.OVER);
		}
		tipBeginTime = System.currentTimeMillis();
		stopTipShow();
		
		baseScreen.addTimeStyle2(20);
		
	}

	/**
	 * Finishes the fall of one piece. It sets status 1, snaps the piece to its cell if the integer
	 * part of its position has drifted, clears the fall data and checks for a king. Example:
	 * rowIndex 3 with a 100-unit cell gives y 300, so a piece stopped at 297.5 is set to 300. A
	 * negative fall count leaves the piece as it is.
	 */
	public void doEachEleFalldown(Element ele) {
		int fallToDstRow = ele.getFalldownSpanceNum();
		printEle(ele);
		Log.i(TAG, "fallToDstRow = " + fallToDstRow);
		if (fallToDstRow >= 0) {
			ele.setElementStatus(1);
			printEle("cleanFallDownData", elementArray[ele.rowIndex][ele.columnIndex]);
			float y = eleW * ele.rowIndex;
			float x = eleW * ele.columnIndex;
			if (((int) x != (int) ele.getX()) || ((int) y != (int) ele.getY())) {
				Log.e(TAG, "doEachEleFalldown ele.rowIndex = " + ele.rowIndex + ", columnIndex = "
						+ ele.columnIndex + ", x = " + x + ", y = "
						+ y + ", ele.getX() = "
						+ ele.getX() + ", ele.getY() = "
						+ ele.getY());
				ele.setPosition(x, y);
			}
			ele.cleanFallDownData();
			checkKingElement(ele);
		}
	}

	/**
	 * A king in row 0 completes the level if it is the only king, or if all kings are in row 0.
	 * Example: kings at rows 0 and 2 sum to 2, so play goes on. A sum below 1 means every king is
	 * in row 0, because row indices are never negative.
	 */
	public void checkKingElement(Element ele) {
		if (ele.getAttr() == eElementAttr.KING) {
			ele.playShow();

			if (ele.rowIndex == 0) {
				List<Element> kingList = getKings();
				if (kingList.size() > 1) {
					int rowSum = 0;
					for (int i = 0; i < kingList.size(); i++) {
						rowSum += kingList.get(i).rowIndex;
					}

					if (rowSum < 1) {
						baseScreen.timeoutTaskPre(GameStatus.COMPLETE);
					}
				} else {
					baseScreen.timeoutTaskPre(GameStatus.COMPLETE);
				}
			}
		}
	}

	/**
	 * Settles every falling piece (status 4) whose fall time has run out. If the board then has no
	 * match, it fires any pending random strikes and removes settled EMPTY and KING pieces in row
	 * 0, then refills. If nothing is removed and no move exists, it reshuffles. A match goes to
	 * eliminationOpt instead. The hint timer restarts in every case.
	 */
	public synchronized void doElesFallDownFnsResponse(long time) {
		Log.i(TAG, "doElesFallDownFnsResponse begin");
		printEle();
		SnapshotArray<Actor> array = elesMap.getChildren();
		if(array.size != (Column * Row)) {
			Log.e(TAG, "array.size= " + array.size);
		}
		for (int i = 0; i < array.size; i++) {
			Element ele = (Element) array.get(i);
			if (ele.getElementStatus() == 4) {
				if (ele.bFallDownTimeout(time)) {
					doEachEleFalldown(ele);

				}

			}
		}
		printEle();
		Log.i(TAG, "doElesFallDownFnsResponse end");
		if (!checkHasMatch(elementArray)) {
			List<Element> list = new ArrayList<Element>();
			if(bRandomHit){
				// RandomNum gives distinct columns and distinct rows, paired by index, so no two
				// strikes share a row or a column. Example: 3 strikes hit 3 cells in different
				// rows and columns. The requested counts, at most Column - 1, fit both ranges.
				int[] col = RandomNum(randomHitCount, Column);	
				int[] row = RandomNum(randomHitCount, Row);	
			for(int i =0; i < randomHitCount &&  i < thunderColCombAni.length; i++){
					// Kings and EMPTY cells are spared from strikes.
					if (elementArray[row[i]][col[i]].getAttr() != eElementAttr.KING
							&& elementArray[row[i]][col[i]].getAttr() != eElementAttr.EMPTY) {
						Log.w(TAG, "row[" + i + "]" + row[i] + " , col[" + i +"]"+ col[i]);
						list.add(elementArray[row[i]][col[i]]);
						
						// The strike is placed at the cell's position plus elesMap's offset, which
						// converts it to this group's coordinates.
						thunderColCombAni[i]
								.setPosition(
										elementArray[row[i]][col[i]]
												.getX()
												+ elesMap.getSrcX()
												- 20,
										elementArray[row[i]][col[i]]
												.getY()
												+ elesMap.getSrcY()
												- 30);
						thunderColCombAni[i].play();

						AudioMng.getInstance().playAudio("lightning.ogg", false);
					}
			}
				
				// The request is used once and cleared, whether or not any cell qualified.
				bRandomHit = false;
				randomHitCount = 0;
			}
			
			for (int i = 0; i < array.size; i++) {
				Element ele = (Element) array.get(i);

				// Settled EMPTY and KING pieces in the bottom row leave the board here.
				if (ele.rowIndex == 0 && ele.getElementStatus() == 1
						&& (ele.getAttr() == eElementAttr.EMPTY || ele.getAttr() == eElementAttr.KING)) {
					list.add(ele);
				}
			}

			// removeEles marks the removed pieces with status 8, and elementsFallDown counts those
			// marks as gaps, so this order is required.
			if (list.size() > 0) {
				Log.i(TAG, "thunderColCombAni removeEles");
				removeEles(list);
				elementsFallDown();
			} else {
				Element[] hintEles = getChangeHitEles(elementArray);
				if (hintEles == null) {
					// Nothing can be matched, so the ordinary pieces are recoloured in place.
					refreshElement();
				}
			}
		} else {
			Log.i(TAG, "checkHasMatch() = true");
			eliminationOpt(elementArray);
		}
		tipBeginTime = System.currentTimeMillis();
	}

	/**
	 * Starts the fall tween for each listed piece that is not already falling (status 4). New
	 * pieces (status 32) move from their spawn point to their set target, and kings get the entry
	 * animation instead. Any other piece targets y = rowIndex·eleH − spaceNum·eleW, and its
	 * rowIndex drops by spaceNum, clamped to 0..Row-1. Example: row 5 with 2 gaps and a cell of
	 * 100 targets y 300 and becomes row 3. Each piece ends up in elementArray at its new cell.
	 */
	private void showFallDownResponse(List<Element> fallDownList) {
		long t = System.currentTimeMillis();
		for (int i = 0; i < fallDownList.size(); i++) {
			Element ele = fallDownList.get(i);
			int spaceNum = ele.getFalldownSpanceNum();
			int state = ele.getElementStatus();
			printEle("showFallDownResponse", ele);
			// elements that are already falling keep their running tween
			if (state != 4) {
				if (state == 32) {
					if (ele.getAttr() == eElementAttr.KING) {
						ele.setFallTime(0.8f);
						showKingElementAni(ele);
					} else {
						// The bounce takes 4/5 of fallTime after a delay of 1/5 of fallTime, so
						// the whole fall lasts fallTime.
						Tween.to(ele, MoveTweenAccessor.XY, ele.fallTime * 4.0f / 5)
						.ease(Bounce.OUT).delay(ele.fallTime * 1.0f/5)
						.target(ele.getMoveToX(),ele.getMoveToY())
						.start(tweenManager);
					}
				} else {
					ele.setMoveToPosition(ele.getX(), ele.rowIndex * eleH
							- spaceNum * eleW);
					ele.rowIndex = ele.rowIndex - spaceNum;
					if (ele.rowIndex < 0) {
						ele.rowIndex = 0;
					}
					if (ele.rowIndex >= Row) {
						ele.rowIndex = Row - 1;
					}
					Tween.to(ele, MoveTweenAccessor.XY, ele.fallTime * 4.0f / 5).ease(Bounce.OUT)
					.delay(ele.fallTime * 1.0f/5)
					.target(ele.getMoveToX(),ele.getMoveToY()).start(tweenManager);
					
					if (ele.getAttr() == eElementAttr.KING) {					
						((MyAnimationActor)ele.show).setLast2CurrentKeyFrame();
					}
				}
				// Consistency check only: it logs when the target does not match the cell for the
				// new rowIndex.
				float y = eleW * ele.rowIndex;
				float x = eleW * ele.columnIndex;
				if (((int) x != (int) ele.getX())
						|| ((int) y != (int) ele.getMoveToY())) {
					printEleError("showFallDownResponse", ele);
					Log.e(TAG, "showFallDownResponse ->to desElement ele.rowIndex="
							+ ele.rowIndex + ", columnIndex = "
							+ ele.columnIndex + ", x = " + x + ", y = "
							+ y + ", tmp.getX() = " + ele.getX()
							+ ", getMoveToY = " + ele.getMoveToY());
				}
				// Status 4 and the start time let doElesFallDownFnsResponse settle the piece once
				// bFallDownTimeout reports the time is up.
				ele.setElementStatus(4);
				ele.setFallFromTime(t);
			}
			try {
			// Pieces whose indices fall outside the grid are not written into elementArray.
			if ((ele.rowIndex >= 0 && ele.rowIndex < Row)
					&& ele.columnIndex >= 0 && ele.columnIndex < Column) {
				
				elementArray[ele.rowIndex][ele.columnIndex] = ele;
			}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		Log.i(TAG, "showFallDownResponse end");

	}

	/**
	 * Refills columns after a removal, scanning each column from row 0 upward. Status 8 (just
	 * removed) becomes 16 and counts as a gap. A settled piece above gaps gets the number of gaps
	 * below it as its fall distance. Pieces already falling (status 4) above the lowest gap get
	 * the count of gaps below their target row added to their pending fall and are retargeted. Finally one new piece
	 * per gap is spawned above the board, for rows Row-1 down to Row-spaceNum.
	 */
	private void elementsFallDown() {
		Element[][] tmpArray = elementArray;
		List<Element> fallDownList = new ArrayList<Element>();
		List<Element> tmpList = new ArrayList<Element>();
		for (int j = 0; j < tmpArray[0].length; j++) {

			int beforeSpaceNum = 0;
			int spaceNum = 0;
			// 255 means no gap has been seen yet in this column; it is larger than any row index.
			int destoryingRowIndex = 255;
			tmpList.clear();

			// Example: rows 2 and 4 of a nine-row column were removed. Row 3 gets a fall of 1,
			// rows 5 to 8 get 2, and two new pieces spawn for rows 8 and 7.
			for (int i = 0; i < tmpArray.length; i++) {
				Element ele = tmpArray[i][j];
				if (ele.getElementStatus() == 8) {
					ele.setElementStatus(16);
					if (destoryingRowIndex == 255) {
						destoryingRowIndex = i;
					}
					spaceNum++;
				} else if (ele.getElementStatus() == 4) {
					// Only logged; it does not change any fall distance.
					beforeSpaceNum = Math.max(beforeSpaceNum,
							ele.getFalldownSpanceNum());
				} else if (ele.getElementStatus() != 16) {
					// Pieces below the first gap have spaceNum 0 and stay where they are.
					if (spaceNum > 0) {
						printEle(ele, spaceNum);
					
						ele.setFalldownSpanceNum(spaceNum);
						tmpList.add(ele);
					}
				}
			}
			Log.i(TAG, "col = " + j + ", spaceNum = " + spaceNum
					+ ", beforeSpaceNum = " + beforeSpaceNum);

			if (spaceNum > 0) {
				for (int i = 0; i < tmpList.size(); i++) {
					fallDownList.add(tmpList.get(i));
				}
				for (int i = 0; i < tmpArray.length; i++) {
					Element ele = tmpArray[i][j];
					if (ele.getElementStatus() == 4
							&& ele.rowIndex > destoryingRowIndex) {
						// it moves by the cells cleared below its own target row
						int fallNum = 0;
						// Example: the lowest gap is row 1, gaps are marked at rows 1 and 3, and a
						// falling piece is heading for row 5. The piece moves down two more cells,
						// to row 3.
						for (int k = destoryingRowIndex; k < ele.rowIndex; k++) {
							if (tmpArray[k][j].getElementStatus() == 16) {
								fallNum++;
							}
						}

						ele.setFalldownSpanceNum(ele.getFalldownSpanceNum()
								+ fallNum);
						Log.i(TAG, "Before toY = " + ele.getMoveToY()
								+ ", now toY = " + (ele.getMoveToY() - fallNum
										* eleW));
						ele.setMoveToPosition(ele.getMoveToX(), ele.getMoveToY()
								- fallNum * eleW);
						if (ele.getAttr() != eElementAttr.KING) {
						Tween.to(ele, MoveTweenAccessor.XY, ele.fallTime).ease(Bounce.OUT)
						.target(ele.getMoveToX(),ele.getMoveToY())
						.start(tweenManager);
						} else {
							Tween.to(ele, MoveTweenAccessor.XY, ele.fallTime)
							.target(ele.getMoveToX(),ele.getMoveToY())
							.start(tweenManager);
							
							((MyAnimationActor)ele.show).setLast2CurrentKeyFrame();
						}

							ele.setFallFromTime(System.currentTimeMillis());
						ele.rowIndex = ele.rowIndex - fallNum;
						if (ele.rowIndex < 0) {
							ele.rowIndex = 0;
						}
						if (ele.rowIndex >= Row) {
							ele.rowIndex = Row - 1;
						}
						// Logged only when the target y does not equal the cell for the new
						// rowIndex.
						if(ele.rowIndex * eleH != ele.getMoveToY()) {
							Log.e(TAG, "ele.getMoveToY() = " + ele.getMoveToY());
						} 
						
						
						fallDownList.add(ele);

						printEle("changeBefore falldown Ele", ele);
					}
				}
				// New piece i is created above the board at elesMap's source y plus the board
				// height, targeted at row Row-1-i, and given status 32 so showFallDownResponse
				// runs its entry tween.
				for (int i = 0; i < spaceNum; i++) {

					int min = Math.min(elementTypeNum,
							eElementAttr.END.ordinal());
					// randomdiff includes both ends, so the attrs run from the ordinal after BEGIN
					// up to the smaller of elementTypeNum and END's ordinal.
					eElementAttr attr = eElementAttr.values()[randomdiff(
							eElementAttr.BEGIN.ordinal() + 1, min)];
					Element newElement = new Element(Row - 1 - i, j, attr, eleW
							* j, elesMap.getSrcY() + getHeight(), eleW, eleW);
					newElement.setMoveToPosition(newElement.getX(), eleW
							* (Row - 1 - i));
					newElement.setElementStatus(32);

					newElement.setFalldownSpanceNum(i);

					// While kings are pending, the first new piece of each refilled column becomes
					// a king until kingsToShow reaches 0.
					if (kingsToShow > 0 && i == 0) {
						newElement.setAttr(eElementAttr.KING, Assets.TrKingStar[kingsToShow - 1]);
						setShowKingElement(--kingsToShow);

					} 
					else {
						// A roll of 1..(level·2 + 80) adds extras. Three values give a time bonus,
						// two give ice and one makes the piece EMPTY. Example: level 10 rolls
						// 1..100, so the chances are 3%, 2% and 1%. Higher levels make all three
						// rarer.
						int flag = MathUtils.random(1, (baseScreen.getCurrentLevel().level * 2 + 80));
						
						if (flag == 10 || flag == 11 || flag == 13) {
							newElement.setTimeAttr(5f);
						}
						if (flag == 21 || flag == 22) {
							newElement.addIceAttr();
						}
						if (flag == 3) {
							newElement.setAttr(eElementAttr.EMPTY);
						}
					}

					elesMap.addActor(newElement);
					fallDownList.add(newElement);
					if(newElement.rowIndex * eleH != newElement.getMoveToY()) {
						Log.e(TAG, "ele.getMoveToY() = " + newElement.getMoveToY());
					} 
					printEle("elementsFallDown -> newElement", newElement);
				}

			}

		}

		// showFallDownResponse places every listed piece in elementArray at its new row.
		showFallDownResponse(fallDownList);
		printEle();

	}


	/**
	 * Returns a value in [start, end] that is never the third equal result in a row. The first two
	 * calls only fill the history. Example: with history {3, 3}, a roll of 3 retries, and a retry
	 * rolling 5 makes the history {3, 5}. The retry updates the history itself before its value is
	 * returned.
	 */
	public int randomdiff(int start, int end) {

		int value = MathUtils.random(start, end);

		if (randomArray[0] == -1) {
			randomArray[0] = value;
		} else if (randomArray[1] == -1) {
			randomArray[1] = value;
		} else {

			if ((randomArray[0] == randomArray[1]) && (randomArray[1] == value)) {
				value = randomdiff(start, end);
			} else {
				randomArray[0] = randomArray[1];
				randomArray[1] = value;
			}
		}
		Log.i(TAG, "randomdiff - > value" + value);
		return value;
	}

	/**
	 * Last two values from randomdiff; -1 marks an empty slot.
	 */
	private int[] randomArray = { -1, -1 };

	/**
	 * Removes each listed piece that findActor can still find by name in this group's tree, so a
	 * piece listed twice is scored and removed only once. Each piece adds to the score, gets
	 * status 8 and splits into falling halves. It also triggers any time bonus, upgrades the
	 * background block under it, and sends a king flying off. The piece stays in elementArray with
	 * status 8 so elementsFallDown can count the gaps. Afterwards the total score floats up and
	 * fades over 1 s.
	 */
	private void removeEles(List<Element> list) {
		int score = 0;
		for (int j = 0; j < list.size(); j++) {
			Element ele = list.get(j);
			Log.i(TAG, "removeEles -> , j = " + j + " ,ele.rowIndex = "
					+ ele.rowIndex + " ,ele.columnIndex = " + ele.columnIndex
					+ " ,ele.getName() = " + ele.getName());
			if (null != findActor(ele.getName())) {

				score += ele.getScore();				
				baseScreen.setScore(baseScreen.getScore()+ele.getScore());
				baseScreen.addPercent(ele.getScore());
				ele.setElementStatus(8);
				ele.dispose();

				destoryElesMap.addHalves(ele);

				// The spin direction alternates like a chessboard: when row plus column is even
				// the piece turns to +720 degrees, otherwise to -720, over 2 s. Example: row 2,
				// column 3 gives -720.
				ele.addAction(Actions.forever(Actions.rotateTo(((ele.rowIndex + ele.columnIndex) % 2 == 0 ? 1 : -1) * 720,
						2)));

				ele.setOrigin(ele.getWidth() / 2, ele.getHeight() / 2);

				if (ele.timeAttr != null) {
					// The bonus position is converted from elesMap coordinates by adding elesMap's
					// offset and the board's own position.
					baseScreen.addTime(ele.getX() + elesMap.getSrcX() + getX(),
							ele.getY() + elesMap.getSrcY() + getY(), ele.getTimeValue());
				}
				
				elesMap.removeActor(ele);
				
				elementArray[ele.rowIndex][ele.columnIndex].setElementStatus(8);
				
				if((baseScreen instanceof BlockGameScreen) || 
			        (baseScreen instanceof NormalGameScreen) || 
			        (baseScreen instanceof PuzzleGameScreen)) {
					BackBlock backBlock = backMap.getBackBlock(ele.rowIndex,
							ele.columnIndex);
					if (backBlock != null) {
						// Each removal over a block upgrades it. The listener runs when the block
						// reports it is destroyed and removes it from backMap.
						backBlock.upgrade();
						if (backBlockDestoriedListener != null) {
							backBlock.setOnDestoriedCompleteListener(backBlockDestoriedListener);
						}
	
					}
				}

				if (ele.getAttr() == eElementAttr.KING) {
					showKingDestoryToLeft(ele);
				}
				
			} else {
				Log.e(TAG, "存在交叉点  null == findActor(tmp.getName())");
			}
		}
		
		
		MyNumberCombination number = new MyNumberCombination(0,(TextureAtlas.AtlasRegion)Assets.Trscorefont, 6, getWidth()/2 - 40, getHeight()/2, 120,
				Assets.Trscorefont.getRegionHeight(), false);
		number.setNumber(score);
		Timeline.createParallel().beginParallel()
				.push(Tween.to(number, MoveTweenAccessor.Y, 1f).target(number.getY() + 100)).push(Tween.to(number, MoveTweenAccessor.ALPHA, 1f).target(0))
				.beginSequence().push(Tween.to(number, MoveTweenAccessor.SCALE_XY, 0.2f).target(1.2f, 1.2f))
				.delay(0.2f).push(Tween.to(number, MoveTweenAccessor.SCALE_XY, 0.6f).target(1, 1)).end()
				.setUserData(number).setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						removeActor((Actor) source.getUserData());
					}
				}).start(tweenManager);
		
		addActor(number);
		
		AudioMng.getInstance().playAudio("sfx_combo.ogg", false);
		
		
	}

	/**
	 * Calls upgrade on each listed piece.
	 */
	private void optRepeatEle(List<Element> repeatList) {
		for (Element ele : repeatList) {
			ele.upgrade();
		}
	}

	/**
	 * Clears the overlap flag on every piece in the runs, then sets it on any piece that appears
	 * again. Such a piece is the crossing of a row run and a column run. removeThan4Ele reads
	 * these flags to place its special piece.
	 */
	private List<Element> setOverlappingEleFlag(List<List<Element>> list) {
		List<Element> all = new ArrayList<Element>();
		List<Element> repeatList = new ArrayList<Element>();
		for (int i = 0; i < list.size(); i++) {
			List<Element> run = list.get(i);
			for (int j = 0; j < run.size(); j++) {
				run.get(j).setOverlappingEleFlag(false);
				all.add(run.get(j));
			}
		}

		for (int i = 0; i < all.size() - 1; i++) {

			for (int j = i + 1; j < all.size(); j++) {
				if (all.get(i).equals(all.get(j))) {
					all.get(j).setOverlappingEleFlag(true);

					repeatList.add(all.get(j));
				}

			}

		}

		return repeatList;

	}

	/**
	 * Flattens the runs into one list. Each crossing with no blast mark is dropped entirely, so
	 * the crossing piece stays on the board. A plain crossing piece becomes a range 5 special and
	 * is upgraded; a crossing that is already a special requests random strikes. Example: an L
	 * made of two runs of three sharing a corner gives six entries, and four are removed. Stepping
	 * i back after removing both copies checks the same index again.
	 */
	private List<Element> removeRepeatEle(List<List<Element>> list) {
		List<Element> all = new ArrayList<Element>();
		List<Element> repeatList = new ArrayList<Element>();
		for (int i = 0; i < list.size(); i++) {
			List<Element> run = list.get(i);
			for (int j = 0; j < run.size(); j++) {
				all.add(run.get(j));
			}
		}

		for (int i = 0; i < all.size() - 1; i++) {

			for (int j = i + 1; j < all.size(); j++) {
				
				if (all.get(i).equals(all.get(j)) && 
					all.get(j).getDisappear() == 0) {
					if(all.get(j).getRange() == 0) {
						all.get(j).setRange(5);
						printEle("removeRepeatEle",all.get(j));
						repeatList.add(all.get(j));
					} else {
						bRandomHit = true;
						randomHitCount = MathUtils.random(1, Column * 2 / 3);
					}
					// The later copy is removed first, so index i still points to the earlier
					// copy.
					all.remove(j);
					all.remove(i);

					i--;
					break;
				}

			}

		}
		optRepeatEle(repeatList);
		return all;

	}

	/**
	 * Turns runs longer than three into specials and returns them so eliminationOpt keeps them on
	 * the board. The crossing piece is chosen when the run has one, otherwise the middle piece
	 * (e.g. size 4 gives index 2). A run lying in one row gets range 1 and a column run gets range
	 * 2. Any run of five or more gets range 3. A run whose first piece carries a disappear mark
	 * from a checkNewList blast creates no special. Blocks that checkBlockList appended are not
	 * counted in the run's length.
	 */
	private List<Element> removeThan4Ele(List<List<Element>> list) {
		List<Element> repeatList = new ArrayList<Element>();
		for (int i = 0; i < list.size(); i++) {
			List<Element> run = list.get(i);
			int size = run.size();
			for (Element ele : run) {
				if (ele.getAttr() == eElementAttr.BLOCK) size--;
			}
			if (size > 3) {
				
				if(run.get(0).getDisappear() == 0) {
					int index = size / 2;
					for(int j = 0; j < run.size(); j++) {
						if(run.get(j).getOverlappingEleFlag()) {
							index = j;
							break;
						}
					}
					if (run.get(0).rowIndex == run.get(1).rowIndex) {
						run.get(index).setRange(1); 
					} else {
						run.get(index).setRange(2); 
					}
					if (size > 4) {
						run.get(index).setRange(3); 
					}
					printEle("removeThan4Ele",run.get(index));
					repeatList.add(run.get(index));
				}
			}
		}
		optRepeatEle(repeatList);
		return repeatList;

	}
	
	/**
	 * Appends the BLOCK pieces below, left of or right of each non-block piece in the run. As the
	 * list grows, the appended blocks are skipped by the attr test. The overlap flag keeps a block
	 * shared by two runs from being added twice; setOverlappingEleFlag clears it again afterwards.
	 */
	private List<Element> checkBlockList(List<Element> list) {
		for (int i = 0; i < list.size(); i++) {
			Element ele = list.get(i); 
			if (ele.getAttr() != eElementAttr.BLOCK) {
				List<Element> sideList = getBtLeftRightSide(ele);
				for(Element sideEle : sideList){
					if(sideEle.getAttr() == eElementAttr.BLOCK && 
					   !sideEle.getOverlappingEleFlag()) {
					   	
						sideEle.setOverlappingEleFlag(true);
						list.add(sideEle);					
					}			
				}
			}
		}
		return list;

	}
	
	/**
	 * Expands the list for every piece with a range, including pieces the blasts themselves add,
	 * so blasts chain. Range 1 clears the piece's row, 2 its column, 3 both, 4 the four neighbours
	 * and 5 all eight. Only settled non-king pieces not already listed are added. Every entry then
	 * gets the blast's disappear mark, which removeThan4Ele and removeRepeatEle test. Each special
	 * also has a 1 in (level + 11) chance to request random strikes; at level 9 that is 1 in 20.
	 */
	private List<Element> checkNewList(List<Element> list) {
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).getRange() > 0) {
				Element ele = list.get(i);
				switch (ele.getRange()) {
				case 1:
					int row = ele.rowIndex;
					for (int n = 0; n < elementArray[0].length; n++) {
						if(!list.contains(elementArray[row][n]) &&
							1 == elementArray[row][n].getElementStatus() &&
							elementArray[row][n].getAttr() != eElementAttr.KING) {
							list.add(elementArray[row][n]);		
						}
					}
					// All entries are marked, including those listed before this blast.
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setDisappear(1);
					}					
					thunderRowAni.setPosition(-40,
							elementArray[row][0].getY()
									+ elesMap.getSrcY());
					thunderRowAni.play();
					AudioMng.getInstance().playAudio("lightning.ogg", false);
					break;
				case 2:
					int col = ele.columnIndex;

					for (int n = 0; n < elementArray.length; n++) {
						if(!list.contains(elementArray[n][col]) &&
							1 == elementArray[n][col].getElementStatus() &&
							elementArray[n][col].getAttr() != eElementAttr.KING) {
							list.add(elementArray[n][col]);		
						}
					}
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setDisappear(2);
					}
					thunderColAni
							.setPosition(
									elementArray[0][col].getX()
											+ elesMap.getSrcX()
											- 20,
									elementArray[0][col].getY()
											+ elesMap.getSrcY()
											- 20);

					thunderColAni.play();
					AudioMng.getInstance().playAudio("lightning.ogg", false);
					
					break;
				case 3:
					int index = ele.rowIndex;
					
					for (int n = 0; n < elementArray[0].length; n++) {
						if(!list.contains(elementArray[index][n]) &&
							1 == elementArray[index][n].getElementStatus() &&
							elementArray[index][n].getAttr() != eElementAttr.KING) {
							list.add(elementArray[index][n]);							
						}
					}
					
					MyImage imgRow = new MyImage(Assets.TrLaserW);
					imgRow.setPosition(-20, elementArray[index][0].getY() + elesMap.getSrcY() - 10);
					addActor(imgRow);

					// The laser blinks between alpha 0.1 and 1 in 0.1 s steps, and its callback
					// removes it from the stage when done.
					Timeline.createSequence().push(Tween.to(imgRow, MoveTweenAccessor.ALPHA, 0.1f).target(0.1f))
							.push(Tween.to(imgRow, MoveTweenAccessor.ALPHA, 0.1f).target(1))
							.push(Tween.to(imgRow, MoveTweenAccessor.ALPHA, 0.1f).target(0.1f))
							.push(Tween.to(imgRow, MoveTweenAccessor.ALPHA, 0.1f).target(1.0f)).setUserData(imgRow)
							.setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {
									((MyImage)source.getUserData()).remove();
								}
							}).start(tweenManager);
					
					index = ele.columnIndex;
					for (int n = 0; n < elementArray.length; n++) {
						if(!list.contains(elementArray[n][index]) &&
							1 == elementArray[n][index].getElementStatus() &&
							elementArray[n][index].getAttr() != eElementAttr.KING) {
							list.add(elementArray[n][index]);
							
						}
					}
					
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setDisappear(3);
					}
					MyImage imgCol = new MyImage(Assets.TrLaserH);
					imgCol.setX(elementArray[0][index].getX() + elesMap.getSrcX() - 20);
					addActor(imgCol);
					
					Timeline.createSequence().push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(0.1f))
							.push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(1))
							.push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(0.1f))
							.push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(1.0f))
							.push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(0.1f))
							.push(Tween.to(imgCol, MoveTweenAccessor.ALPHA, 0.1f).target(1.0f)).setUserData(imgCol)
							.setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {									
									((MyImage)source.getUserData()).remove();
								}
							}).start(tweenManager);
					
					AudioMng.getInstance().playAudio("lightning.ogg", false);
					break;
				case 4:
					
				 if (ele.rowIndex < elementArray.length - 1
				 && !list.contains(elementArray[ele.rowIndex + 1][ele.columnIndex])
				 && 1 ==  elementArray[ele.rowIndex + 1][ele.columnIndex].getElementStatus()
				 && elementArray[ele.rowIndex + 1][ele.columnIndex].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex + 1][ele.columnIndex]);
				 }

				 if (ele.rowIndex > 0 && !list.contains(elementArray[ele.rowIndex - 1][ele.columnIndex])
				 && 1 == elementArray[ele.rowIndex - 1][ele.columnIndex].getElementStatus()
				 && elementArray[ele.rowIndex - 1][ele.columnIndex].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex - 1][ele.columnIndex]);
				 }

				 if (ele.columnIndex > 0 && !list.contains(elementArray[ele.rowIndex][ele.columnIndex - 1])
				 && 1 == elementArray[ele.rowIndex][ele.columnIndex - 1].getElementStatus()
				 && elementArray[ele.rowIndex][ele.columnIndex - 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex][ele.columnIndex - 1]);
				 }

				 if (ele.columnIndex < elementArray[0].length - 1
				 && !list.contains(elementArray[ele.rowIndex][ele.columnIndex + 1])
				 && 1 == elementArray[ele.rowIndex][ele.columnIndex + 1].getElementStatus()
				 && elementArray[ele.rowIndex][ele.columnIndex + 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex][ele.columnIndex + 1]);
				 }
				
				 
				 for (int j = 0; j < list.size(); j++) {
					 list.get(j).setDisappear(4);
				 }
				 				 
				AudioMng.getInstance().playAudio("sfx_bomb.ogg", false);
				 break;
			 case 5:
				
				 if (ele.rowIndex < elementArray.length - 1
				 && !list.contains(elementArray[ele.rowIndex + 1][ele.columnIndex])
				 && 1 == elementArray[ele.rowIndex + 1][ele.columnIndex].getElementStatus()
				 && elementArray[ele.rowIndex + 1][ele.columnIndex].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex + 1][ele.columnIndex]);
				 }

				 if (ele.rowIndex > 0 && !list.contains(elementArray[ele.rowIndex - 1][ele.columnIndex])
				 && 1 == elementArray[ele.rowIndex - 1][ele.columnIndex].getElementStatus()
				 && elementArray[ele.rowIndex - 1][ele.columnIndex].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex - 1][ele.columnIndex]);
				 }

				 if (ele.columnIndex > 0 && !list.contains(elementArray[ele.rowIndex][ele.columnIndex - 1])
				 && 1 == elementArray[ele.rowIndex][ele.columnIndex - 1].getElementStatus()
				 && elementArray[ele.rowIndex][ele.columnIndex - 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex][ele.columnIndex - 1]);
				 }

				 if (ele.columnIndex < elementArray[0].length - 1
				 && !list.contains(elementArray[ele.rowIndex][ele.columnIndex + 1])
				 && 1 == elementArray[ele.rowIndex][ele.columnIndex + 1].getElementStatus()
				 && elementArray[ele.rowIndex][ele.columnIndex + 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex][ele.columnIndex + 1]);
				 }
				 
				 if (ele.columnIndex > 0 && ele.rowIndex > 0
				 && !list.contains(elementArray[ele.rowIndex - 1][ele.columnIndex - 1])
				 && 1 == elementArray[ele.rowIndex - 1][ele.columnIndex - 1].getElementStatus()
				 && elementArray[ele.rowIndex - 1][ele.columnIndex - 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex - 1][ele.columnIndex - 1]);
				 }

				 if (ele.columnIndex > 0 && ele.rowIndex < elementArray.length - 1
				 && !list.contains(elementArray[ele.rowIndex + 1][ele.columnIndex - 1])
				 && 1 == elementArray[ele.rowIndex + 1][ele.columnIndex - 1].getElementStatus()
				 && elementArray[ele.rowIndex + 1][ele.columnIndex - 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex + 1][ele.columnIndex - 1]);
				 }

				 if (ele.columnIndex < elementArray[0].length - 1 && ele.rowIndex > 0
				 && !list.contains(elementArray[ele.rowIndex - 1][ele.columnIndex + 1])
				 && 1 == elementArray[ele.rowIndex - 1][ele.columnIndex + 1].getElementStatus()
				 && elementArray[ele.rowIndex - 1][ele.columnIndex + 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex - 1][ele.columnIndex + 1]);
				 }

				 if (ele.columnIndex < elementArray[0].length - 1 && ele.rowIndex < elementArray.length - 1
				 && !list.contains(elementArray[ele.rowIndex + 1][ele.columnIndex + 1])
				 && 1 == elementArray[ele.rowIndex + 1][ele.columnIndex + 1].getElementStatus()
				 && elementArray[ele.rowIndex + 1][ele.columnIndex + 1].getAttr() != eElementAttr.KING) {
				 list.add(elementArray[ele.rowIndex + 1][ele.columnIndex + 1]);
				 }
				
				 for (int j = 0; j < list.size(); j++) {
					 list.get(j).setDisappear(5);
				 }
				 
				
				 // The pooled blast animation is centred on the piece in this group's coordinates.
				 MyAnimationActor ani = starbombAniPool.obtain();
				 ani.setCenterPointPosition(ele.getX() + elesMap.getSrcX() + ele.getWidth()/2, 
						 ele.getY() + elesMap.getSrcY() + ele.getHeight()/2);
				 
				 ani.play();
				 addActor(ani);
				 showShake();
				AudioMng.getInstance().playAudio("sfx_bomb.ogg", false);
			}
			
				
				if (MathUtils.random(0, baseScreen.getCurrentLevel().level + 10) == 1) {
					
						bRandomHit = true;
						randomHitCount = MathUtils.random(1, Column - 1);
				}
			}
		}
		return list;
	}

	/**
	 * Scans rows, then columns, for runs of three or more settled, equal, ordinary pieces,
	 * excluding EMPTY, BLOCK and KING. Each run is widened by checkBlockList and checkNewList.
	 * Crossings are then flagged, runs longer than three create specials, and crossings are
	 * handled. Specials and pieces losing their ice stay on the board; the rest are removed and
	 * the columns refilled. It works on the field elementArray.
	 */
	private void eliminationOpt(Element[][] elementArray) {
		Element[][] tmpArray = this.elementArray;
		List<List<Element>> list = new ArrayList<List<Element>>();
		List<Element> rowList = new ArrayList<Element>();
		for (int i = 0; i < tmpArray.length; i++) {
			int n = 0;
			rowList.clear();
			// n counts equal adjacent pairs. rowList takes the first piece of a run and then each
			// following piece. Example: A A A B adds A0 and A1 at j=0 and A2 at j=1 (n=2); the
			// break at j=2 closes a run of three.
			for (int j = 0; j < tmpArray[0].length - 1; j++) {
				if (tmpArray[i][j] != null && tmpArray[i][j + 1] != null
						&& tmpArray[i][j].getAttr() == tmpArray[i][j + 1].getAttr()
						&& tmpArray[i][j].getAttr() != eElementAttr.EMPTY
						&& tmpArray[i][j].getAttr() != eElementAttr.BLOCK
						&& tmpArray[i][j].getAttr() != eElementAttr.KING
						&& 1 == tmpArray[i][j].getElementStatus()
						&& 1 == tmpArray[i][j + 1].getElementStatus()) {
					n++;
					if((rowList.size() == 0) && tmpArray[i][j].getAttr() != eElementAttr.EMPTY && 
							tmpArray[i][j].getAttr() != eElementAttr.BLOCK){
						rowList.add(tmpArray[i][j]);
					}
					if(tmpArray[i][j + 1].getAttr() != eElementAttr.EMPTY && 
							tmpArray[i][j + 1].getAttr() != eElementAttr.BLOCK){
					rowList.add(tmpArray[i][j + 1]);
					}
					// A run that reaches the last cell in the row has no break to close it, so it
					// closes here.
					if (n >= 2 && j == tmpArray[0].length - 2) {

						// Copying rowList keeps the stored run safe when rowList is cleared.
						List<Element> checkList = new ArrayList<Element>(rowList);
						
						checkList = checkBlockList(checkList);
						checkList = checkNewList(checkList);
						
						list.add(checkList);
						rowList.clear();
						n = 0;
					}
				} else {
					if (n >= 2) {
						
						List<Element> checkList = new ArrayList<Element>(rowList);
						checkList = checkBlockList(checkList);
						checkList = checkNewList(checkList);
						list.add(checkList);
					}
					rowList.clear();
					n = 0;
				}
			}
		}
		rowList.clear();
		for (int i = 0; i < tmpArray[0].length; i++) {
			int n = 0;
			rowList.clear();
			for (int j = 0; j < tmpArray.length - 1; j++) {
				if (tmpArray[j][i] != null && tmpArray[j + 1][i] != null
						&& tmpArray[j][i].getAttr() == tmpArray[j + 1][i].getAttr()
						&& tmpArray[j][i].getAttr() != eElementAttr.EMPTY
						&& tmpArray[j][i].getAttr() != eElementAttr.BLOCK
						&& tmpArray[j][i].getAttr() != eElementAttr.KING
						&& 1 == tmpArray[j][i].getElementStatus()
						&& 1 == tmpArray[j + 1][i].getElementStatus()) {
					n++;
					if((rowList.size() == 0) && tmpArray[j][i].getAttr() != eElementAttr.EMPTY && 
							tmpArray[j][i].getAttr() != eElementAttr.BLOCK){
						rowList.add(tmpArray[j][i]);
					}
					if(tmpArray[j + 1][i].getAttr() != eElementAttr.EMPTY && 
						tmpArray[j + 1][i].getAttr() != eElementAttr.BLOCK){
					rowList.add(tmpArray[j + 1][i]);
					}
					if (n >= 2 && j == tmpArray.length - 2) {
						List<Element> checkList = new ArrayList<Element>(rowList);
						checkList = checkBlockList(checkList);
						checkList = checkNewList(checkList);

						list.add(checkList);
						rowList.clear();
						n = 0;
					}
				} else {
					if (n >= 2) {
						List<Element> checkList = new ArrayList<Element>(rowList);
						checkList = checkBlockList(checkList);
						checkList = checkNewList(checkList);

						list.add(checkList);
					}
					rowList.clear();
					n = 0;
				}
			}
		}

		setOverlappingEleFlag(list);

		List<Element> repeat4List = removeThan4Ele(list);
		List<Element> removeList = removeRepeatEle(list);
		// Pieces turned into specials are taken off the removal list, so they stay on the board
		// upgraded.
		for (int i = 0; i < repeat4List.size(); i++) {
			for (int j = 0; j < removeList.size(); j++) {
				if (repeat4List.get(i).equals(removeList.get(j))) {
					removeList.remove(j);
					break;
				}
			}
		}
		// An iced piece only loses its ice. It leaves the list, and j steps back so the next
		// entry, which shifts into its slot, is still checked.
		for (int j = 0; j < removeList.size(); j++) {
			if(removeList.get(j).bHaveIceAttr()) {
				removeList.get(j).removeIceAttr();
				removeList.remove(j);
				j--;
				AudioMng.getInstance().playAudio("sfx_ice.ogg", false);
			}
		}
		removeEles(removeList);
		elementsFallDown();

	}
	/**
	 * Returns count distinct values from [0, range) by rejection sampling, filling the result from
	 * its last slot. Callers pass a count between 1 and range.
	 */
	int[] RandomNum(int count, int range)
	{		
		int[] result = new int[count];
		boolean[] used = new boolean[range];
		Random r = new Random();			
		int x;
		do
		{
			 x = r.nextInt(range);
		    if(!used[x])
		    {
		         count--;
	             result[count] = x;
	             used[x] = true;
         }
		 } while(count > 0);																										
		return result;
		}
	/**
	 * Finishes a swap whose animation has ended. Both pieces go back to status 1, their cells and
	 * indices are exchanged, and a match is resolved with eliminationOpt, followed by the king
	 * check on both cells. With no match and bBack set, the swap animates back with back false, so
	 * the return trip does not reverse itself again. The drag and the focus are then cleared. If
	 * either cell is empty, nothing happens.
	 */
	public synchronized void doEleMoveFnsResponse(int row1, int co1, int row2, int co2, boolean bBack) {
		Log.i(TAG, "doEleMoveFnsResponse row1 = " + row1 + ", co1 = " + co1 + " ,row2 = " + row2 + " ,co2 = " + co2);

		if (elementArray[row1][co1] == null || elementArray[row2][co2] == null)
			return;
		elementArray[row1][co1].setElementStatus(1);
		elementArray[row2][co2].setElementStatus(1);
		elementArray[row1][co1].setSwapBack(false);
		elementArray[row2][co2].setSwapBack(false);
		swapEleData(row1, co1, row2, co2);
		printEle();

		if (checkHasMatch(elementArray)) {
			Log.i(TAG, "checkHasMatch() = true");
			eliminationOpt(elementArray);

			checkKingElement(elementArray[row1][co1]);
			checkKingElement(elementArray[row2][co2]);
		} else {

			Log.i(TAG, "row1 = " + row1 + ", ele1[0] = " + ele1[0] + ", co1 = " + co1 + ", ele1[1]" + ele1[1]);
			if (bBack) {
				Log.i(TAG, "row1 == ele1[0] && co1 == ele1[1] && row2 == ele2[0] && co2 == ele2[1]");
				swapElePosition(row2, co2, row1, co1, false);
			}
			x1 = 0;
			setUnFocus();
		}
		Log.i(TAG, " doEleMoveFnsResponse -> END1");
		printEle();
		Log.i(TAG, " doEleMoveFnsResponse -> END2");
	}

	private synchronized void swapEleData(Element ele1, Element ele2) {
	}

	/**
	 * Exchanges the two array slots and the pieces' row and column indices, so every piece's
	 * indices match the cell it now sits in. Screen positions are left to the move actions.
	 */
	private synchronized void swapEleData(int row1, int co1, int row2, int co2) {
		Element ele1 = elementArray[row1][co1];
		Element ele2 = elementArray[row2][co2];

		elementArray[row1][co1] = ele2;
		elementArray[row2][co2] = ele1;

		int index1 = ele1.rowIndex;
		ele1.rowIndex = ele2.rowIndex;
		ele2.rowIndex = index1;
		index1 = ele1.columnIndex;
		ele1.columnIndex = ele2.columnIndex;
		ele2.columnIndex = index1;
	}

	/**
	 * Allows a swap only when both cells hold settled, ordinary pieces and no piece on the board
	 * has bit 2 of its status set. swapElePosition gives swapping pieces status 2, so only one
	 * swap can run at a time.
	 */
	public boolean bSwap(int row1, int co1, int row2, int co2) {
		boolean result = false;
		if (elementArray[row1][co1].getElementStatus() == 1
				&& elementArray[row1][co1].getAttr() != eElementAttr.EMPTY
				&& elementArray[row1][co1].getAttr() != eElementAttr.BLOCK
				&& elementArray[row2][co2].getElementStatus() == 1
				&& elementArray[row2][co2].getAttr() != eElementAttr.EMPTY
				&& elementArray[row2][co2].getAttr() != eElementAttr.BLOCK) {
			for (int i = 0; i < elementArray.length; i++) {
				for (int j = 0; j < elementArray[0].length; j++) {
					Element ele = elementArray[i][j];
				
					if ((ele.getElementStatus() & 2) == 2) {
						printEle("bSwap", ele);

						return result;

					}

				}

			}

			return true;
		}
		return result;

	}

	/**
	 * Starts a swap if bSwap allows it. Each piece gets a MoveToAction to the other's current
	 * position, lasting Element.moveTime, and both get status 2. The second piece also records the
	 * move's cells, start time and back flag. elementArray is not changed until
	 * doEleMoveFnsResponse. The hint timer restarts and hints stop even when the swap is refused.
	 */
	public void swapElePosition(int row1, int co1, int row2, int co2, boolean back) {
		Log.i(TAG, "row1 = " + row1 + ", co1 = " + co1 + " ,row2 = " + row2 + " ,co2 = " + co2);
		printEle();

		if (bSwap(row1, co1, row2, co2)) {
			// These locals hide the drag fields of the same names, so the drag state is not
			// touched here.
			float x1 = elementArray[row2][co2].getX();
			float y1 = elementArray[row2][co2].getY();
			elementArray[row1][co1].setMoveFromPosition(elementArray[row1][co1].getX(),
					elementArray[row1][co1].getY());
			MoveToAction move1 = Actions.moveTo(x1, y1, Element.moveTime);
			elementArray[row1][co1].addAction(move1);

			// The first piece's action has not run yet (actions act on the next frame), so its
			// position is still its original one.
			float x2 = elementArray[row1][co1].getX();
			float y2 = elementArray[row1][co1].getY();

			MoveToAction move2 = Actions.moveTo(x2, y2, Element.moveTime);
			elementArray[row1][co1].setElementStatus(2);

			elementArray[row2][co2].setElementStatus(2);
			elementArray[row2][co2].setMoveRowCol(row1, co1, row2, co2);
			elementArray[row2][co2].setMoveFromPosition(elementArray[row2][co2].getX(), elementArray[row2][co2].getY());
			elementArray[row2][co2].addAction(move2);

			long moveF = System.currentTimeMillis();
			elementArray[row2][co2].setmoveFromTime(moveF);

			elementArray[row2][co2].setSwapBack(back);
			printEle("swapElePosition", elementArray[row2][co2]);
		}
		tipBeginTime = System.currentTimeMillis();
		stopTipShow();
	}

	/**
	 * Stops the hint scale animation on every piece.
	 */
	public void stopTipShow() {
		SnapshotArray<Actor> array = elesMap.getChildren();
		for (int i = 0; i < array.size; i++) {
			((Element) array.get(i)).stopScaleAni();
		}
	}

	/**
	 * Shows a hint after more than 6 s with no activity and restarts the timer. Since act calls
	 * this every frame, hints repeat every 6 s while the player stays idle.
	 */
	public boolean bShowTips() {
		boolean tipShow = false;
		// 检查x秒之类无操作
		if (tipBeginTime != 0 && System.currentTimeMillis() - tipBeginTime > 6000) {
			tipBeginTime = System.currentTimeMillis();
			showTips();
			tipShow = true;
		}
		return tipShow;
	}

	/**
	 * Animates the three pieces of a possible move and returns true. If there is no move, it
	 * recolours the board and returns false.
	 */
	public boolean showTips() {
		Element[] hintEles = getChangeHitEles(elementArray);
		if (hintEles != null) {
			for (int i = 0; i < hintEles.length; i++) {
				hintEles[i].startScaleAni();
			}

			return true;
		} else {
			refreshElement();

			return false;

		}

	}

	/**
	 * Re-rolls the attr of every ordinary piece (ordinal strictly between BEGIN and END) using the
	 * same filtering as initElement, so no new pair to the left or below is completed. Specials,
	 * blocks and other kinds keep their attr. The next hint or fall pass looks for a move again.
	 */
	private void refreshElement() {
		List<eElementAttr> list = crateEleAttrList(elementTypeNum);

		for (int i = 0; i < Row; i++) {
			for (int j = 0; j < Column; j++) {

				List<eElementAttr> eachList = list;
				boolean ret = bCheck2Line(elementArray, i, j);
				if (ret) {
					eachList = filterSpeAttr(elementArray, i, j, eachList);
				}

				int ran = MathUtils.random(0, eachList.size() - 1);
				eElementAttr attr = eachList.get(ran);

				Log.i(TAG, "i = " + i + " ,j = " + j + " ,ret = " + ret + "  ,ran = " + ran);

				if ((elementArray[i][j].getAttr().ordinal() > eElementAttr.BEGIN.ordinal())
						&& (elementArray[i][j].getAttr().ordinal() < eElementAttr.END.ordinal())) {
					elementArray[i][j].setAttr(attr);
				}

			}
		}

	}

	/**
	 * Starts the hint timer.
	 */
	public void show() {
		tipBeginTime = System.currentTimeMillis();
	}

	/**
	 * Shows the focus animation centred on the cell, but only for a settled ordinary piece.
	 */
	public void setFocus(int row, int col) {
		if (elementArray[row][col].getElementStatus() == 1
				&& elementArray[row][col].getAttr() != eElementAttr.EMPTY
				&& elementArray[row][col].getAttr() != eElementAttr.BLOCK) {

			focusAni.play();
			float x = elementArray[row][col].getX() + elesMap.getSrcX();
			float y = elementArray[row][col].getY() + elesMap.getSrcY();

			focusAni.setCenterPointPosition(eleW / 2 + x, eleH / 2 + y);
		}
	}

	public void setUnFocus() {

		focusAni.stop();
	}

	/**
	 * Advances every tween by the frame time and, on BlockGameScreen, the rising timer. It then
	 * gives each swapping (status 2) or falling (status 4) piece the current time through
	 * Element.render. A true result ends the loop for this frame. The MyFall layer is drawn last.
	 */
	public synchronized void render(SpriteBatch batch) {
		long time = System.currentTimeMillis();
		tweenManager.update(Gdx.graphics.getDeltaTime());
		
		if(baseScreen instanceof BlockGameScreen) {
			renderRisingTime(time);
		}
		
		SnapshotArray<Actor> array = elesMap.getChildren();
		if(array.size != (Column * Row)) {
			Log.e(TAG, "array.size= " + array.size);
		}
		for (int i = 0; i < array.size; i++) {
			Element ele = (Element) array.get(i);

			if (ele != null) {

				if ((ele.getElementStatus() == 2) || ele.getElementStatus() == 4) {

					if (ele.render(time))
						break;

				}
			}

		}
		
		destoryElesMap.render(batch);
	}

	/**
	 * Callback that create runs if one was set.
	 */
	public interface CreatedCallBackTask {
		void createdCallBackTaskRunnable();
	}

	private CreatedCallBackTask createdCallBackTask;

	public void setCreateCallBack(CreatedCallBackTask task) {
		createdCallBackTask = task;
	}

	/**
	 * Uses the scene2d act pass to check whether a hint is due.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (bShowTips()) {
		}
	}

	public void create() {
		if (createdCallBackTask != null) {
			createdCallBackTask.createdCallBackTaskRunnable();
		}

	}

	/**
	 * Clears pending kings and starts the hint timer.
	 */
	public void start() {
		kingsToShow = 0;
		tipBeginTime = System.currentTimeMillis();
		
	}

	public void pause() {
		
	}

	/**
	 * Passes the current time to every piece's resume.
	 */
	public void resume() {
		SnapshotArray<Actor> array = elesMap.getChildren();
		Element ele;
		long time = System.currentTimeMillis();
		for (int i = 0; i < array.size; i++) {
			ele = (Element) array.get(i);

			ele.resume(time);
		}
	}

	/**
	 * Key events are reported as handled, so the input chain stops here.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	/**
	 * Converts screen to stage coordinates, then to a cell: 250 units above the grid's bottom with
	 * cell width 100 gives row 2. checkAvailablePoint keeps the point inside the grid, so the
	 * indices stay in range. x1 doubles as the drag marker: 0 means no drag, also after a touch
	 * that focuses no piece.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 point = new Vector3(screenX, screenY, 0);
		getStage().getCamera().unproject(point);
		x1 = point.x;
		y1 = point.y;
		Log.i(TAG, "getGameStatus() = " + baseScreen.getGameStatus().ordinal());
		if (checkAvailablePoint(x1, y1) && baseScreen.getGameStatus() == GameStatus.START) {
			Log.i(TAG, "touchDown ->   x1 = " + x1 + " ,y1 = " + y1);
			int row = (int) ((y1 - getY() - elesMap.getSrcY()) / getEleWidth());
			int col = (int) ((x1 - getX() - elesMap.getSrcX()) / getEleWidth());
			Log.i(TAG, "row = " + row + ", col = " + col);

			// Only a settled piece can be focused; otherwise x1 is reset below and no drag starts.
			if (elementArray[row][col].getElementStatus() == 1) {
				ele1[0] = row;
				ele1[1] = col;
				Log.i(TAG, "ele1[0] = " + ele1[0] + ", ele1[1] = " + ele1[1]);

				setFocus(ele1[0], ele1[1]);
				return true;
			}

		}
		x1 = 0;
		return true;
	}

	/**
	 * While a drag is active and inside the grid, finds the cell under the pointer. Setting x1 to
	 * 0 after a swap means one drag makes at most one swap. Diagonal cells and the same cell are
	 * ignored, so the drag continues. It returns false, so the drag is not reported as handled.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (x1 != 0) {
			Vector3 point = new Vector3(screenX, screenY, 0);
			getStage().getCamera().unproject(point);
			x2 = point.x;
			y2 = point.y;

			if (checkAvailablePoint(x2, y2) && baseScreen.getGameStatus() == GameStatus.START) {

				ele2[0] = (int) ((y2 - getY() - elesMap.getSrcY()) / getEleWidth());
				ele2[1] = (int) ((x2 - getX() - elesMap.getSrcX()) / getEleWidth());
				
				// only swap with a direct neighbour of the focused element
				if ((Math.abs(ele1[0] - ele2[0]) + Math.abs(ele1[1] - ele2[1])) == 1) {
					swapElePosition(ele1[0], ele1[1], ele2[0], ele2[1], true);

					x1 = 0;
					setUnFocus();

					Log.i(TAG, "ele2[0] = " + ele2[0] + ", ele2[1] = " + ele2[1]);
				}

			}
		}

		return false;
	}

	/**
	 * Ending the touch ends the drag.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		x1 = 0;
		return true;
	}

	private TextureRegion[] focusFrames;

	private MyAnimationActor focusAni;
	private MyAnimationActor thunderColAni;
	private MyAnimationActor thunderRowAni;
	private MyAnimationActor[] thunderColCombAni;

	private MyAnimationActor crossIconAni;
	/**
	 * The pools are public and shared with code outside this class.
	 */
	public MyAnimationActorPool crossIconAniPool;

	private MyAnimationActor thumbIconAni;
	public MyAnimationActorPool thumbIconAniPool;

	private MyAnimationActor bombIconAni;
	public MyAnimationActorPool bombIconAniPool;

	private MyAnimationActor firebombAni;
	public MyAnimationActorPool firebombAniPool;

	private MyAnimationActor starbombAni;
	public MyAnimationActorPool starbombAniPool;
	
	/**
	 * Every tween in this class runs here. render advances it, and destory and destoryPre kill its
	 * tweens.
	 */
	public TweenManager tweenManager;

	/**
	 * Strict bounds reject points on the edges. Example: with touchX 0 and width 700, x = 700 is
	 * rejected, which keeps the column index below 7.
	 */
	public boolean checkAvailablePoint(float x, float y) {
		boolean bX1 = x > touchX;
		boolean bX2 = x < (touchX + touchWidth);
		boolean bY1 = y > touchY;
		boolean bY2 = y < (touchY + touchHeight);

		return ((bX1 && bX2) && (bY1 && bY2));

	}

	/**
	 * Removes all children, kills the tweens and clears the MyFall layer. elementArray becomes
	 * null, so no method that uses the grid may be called after this.
	 */
	public void destory() {
		clear();
		tweenManager.killAll();
		SnapshotArray<Actor> array = destoryElesMap.getChildren();
		if(array.size != (Column * Row)) {
			Log.e(TAG, "array.size= " + array.size);
		}
		destoryElesMap.clear();
		elementArray = null;

	}

	/**
	 * Collects the KING pieces among elesMap's children.
	 */
	public List<Element> getKings() {

		List<Element> king = new ArrayList<Element>();
		SnapshotArray<Actor> array = elesMap.getChildren();
		for (int i = 0; i < array.size; i++) {
			if (((Element) array.get(i)).getAttr() == eElementAttr.KING) {
				king.add((Element) array.get(i));
			}
		}

		return king;
	}

	/**
	 * A copy of the king's last frame flies over 1 s from the king's position to (-220, height/4),
	 * growing to scale 2 and turning 360 degrees, and is removed when done.
	 */
	public void showKingDestoryToLeft(Element king) {
		float toX = -220;
		float toY = getHeight() / 4;
		float scale = 2;
		MyImage kingImg = new MyImage(((MyAnimationActor) king.show).getLastKeyFrame());
		Timeline.createParallel()
			.push(Tween.to(kingImg, MoveTweenAccessor.XY, 1f)
			.target(toX , toY))
			.push(Tween.to(kingImg, MoveTweenAccessor.SCALE_XY, 1f).target(scale,scale))
			.push(Tween.to(kingImg, MoveTweenAccessor.ROTATION, 1f).target(360))
			.setUserData(kingImg)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					((MyImage) source.getUserData()).remove();
				}
			})
				.start(tweenManager);
		
		kingImg.setOrigin(kingImg.getWidth() / 2, kingImg.getHeight() / 2);
		kingImg.setPosition(king.getX(), king.getY());
		addActor(kingImg);
	}
	
	/**
	 * Same flight as showKingDestoryToLeft, but to (width/3, height/4) at scale 4.
	 */
	public void showKingDestoryToMid(Element king) {
		float toX = getWidth() / 3;
		float toY = getHeight() / 4;
		float scale = 4;
		MyImage kingImg = new MyImage(((MyAnimationActor) king.show).getLastKeyFrame());
		Timeline.createParallel()
			.push(Tween.to(kingImg, MoveTweenAccessor.XY, 1f)
			.target(toX , toY))
			.push(Tween.to(kingImg, MoveTweenAccessor.SCALE_XY, 1f).target(scale,scale))
			.push(Tween.to(kingImg, MoveTweenAccessor.ROTATION, 1f).target(360))
			.setUserData(kingImg)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					((MyImage) source.getUserData()).remove();
				}
			})
				.start(tweenManager);
		
		kingImg.setOrigin(kingImg.getWidth() / 2, kingImg.getHeight() / 2);
		kingImg.setPosition(king.getX(), king.getY());
		addActor(kingImg);
	}
	
	/**
	 * Clears the board at the end of a game. After killing all tweens, it tweens the first piece's
	 * x to -10 over 1 s. That tween's callback calls timeoutTask, or timeoutTask runs at once if
	 * the board is empty. Every piece gets status 64; non-kings split into halves, and the last
	 * king found flies to the middle. Pools and thunder are stopped and elesMap is emptied.
	 */
	public void destoryPre() {
		
		Element king = null;
		SnapshotArray<Actor> array = elesMap.getChildren();
		tweenManager.killAll();
		
		if (array != null && array.size > 0) {
			
			Tween
				.to(array.get(0), MoveTweenAccessor.X, 1.0f)
				.ease(Bounce.OUT)
				.target(-10)
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						baseScreen.timeoutTask();
							
					}
				})
					.start(tweenManager);
				
		} else {
			baseScreen.timeoutTask();
		}
		
		for (int i = 0; i < array.size; i++) {
			Element ele = (Element) array.get(i);
			ele.cleanFallDownData();
			ele.setElementStatus(64);

			if (ele.getAttr() != eElementAttr.KING) {
				destoryElesMap.addHalves(ele);
				ele.dispose();
			} else {
				king = ele;
			}

		}
		if(king != null) { 
			showKingDestoryToMid(king);
		}
		firebombAniPool.clear();
		starbombAniPool.clear();
		
		thunderColAni.stop();

		thunderRowAni.stop();

		
		elesMap.clear();
		kingsToShow = 0;
	}

	/**
	 * Logging helpers. Each one logs a piece's cell, name and fall state; printEleError and
	 * printErrorEle log at error level.
	 */
	public void printEle(Element ele, int spaceNum) {
		Log.i(TAG, "printEle rowIndex = " + ele.rowIndex + " ,columnIndex = " + ele.columnIndex + ", named = "
				+ ele.getName() + ",spaceNum = " + spaceNum + ",attr = " + ele.getAttr());
	}

	public void printEle(Element ele) {
		Log.i(TAG, "printEle rowIndex = " + ele.rowIndex + " ,columnIndex=" + ele.columnIndex + ",named = "
				+ ele.getName() + " ,status = " + ele.getElementStatus() + " ,spaceNum=" + ele.getFalldownSpanceNum() + ",toY="
				+ ele.getMoveToY());
	}

	public void printEle(String tag, Element ele) {
		Log.i(TAG, tag + ", rowIndex = " + ele.rowIndex + " ,columnIndex=" + ele.columnIndex + ",named = "
				+ ele.getName() + " ,status = " + ele.getElementStatus() + " ,spaceNum=" + ele.getFalldownSpanceNum() + ",toY="
				+ ele.getMoveToY() + ",range=" + ele.getRange() + ",disappear=" + ele.getDisappear());
	}

	public void printEleError(String tag, Element ele) {
		Log.e(TAG, tag + ", rowIndex = " + ele.rowIndex + " ,columnIndex=" + ele.columnIndex + ",named = "
				+ ele.getName() + " ,status = " + ele.getElementStatus() + " ,spaceNum=" + ele.getFalldownSpanceNum() + ",toY="
				+ ele.getMoveToY() +",range=" + ele.getRange() + ",disappear=" + ele.getDisappear());
	}
	public void printErrorEle(String tag, Element ele) {
		Log.e(TAG, tag + ", rowIndex = " + ele.rowIndex + " ,columnIndex=" + ele.columnIndex + ",named = "
				+ ele.getName() + " ,status = " + ele.getElementStatus() + " ,spaceNum=" + ele.getFalldownSpanceNum() + ",toY="
				+ ele.getMoveToY());
	}

	public void printEle() {
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Delegates to Group; initBoard and the effects use it to size the grid and place animations.
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}

	@Override
	public float getWidth() {
		return super.getWidth();
	}

}
