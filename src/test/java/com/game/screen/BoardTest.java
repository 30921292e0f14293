/*
 * Plays the match-three board through Host. Host attaches to JewelsStarActivity, taps through the
 * main menu and level list into NormalGameScreen, and drags across cells in touch coordinates.
 * Game state is read and written only inside onGame, which posts a Callable to the render thread
 * and waits for its result; waitGame polls such a Callable until it holds. Private board fields
 * are reached with Host.get. layout rewrites the kind of every piece from strings, so each test
 * builds the exact runs it needs. runs counts lines of three on its own, and settle waits until
 * all 63 cells are still and correctly indexed before the next step.
 */
package com.game.screen;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.assets.Assets;
import com.game.data.GameStatus;
import com.game.data.MyLevelPre;
import static com.game.host.Host.get;

import com.game.host.Host;
import com.game.jewelsstar.JewelsStarActivity;
import com.game.screen.ElementAttr.eElementAttr;
import com.game.ui.MyGroup;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;
import com.game.ui.MyProgressBar;

/** The board's jobs, each from the app's start through the level list, driven by drags on cells. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/** Rows (top first) of a board with no run and no move: a..d are the first four pieces, E is EMPTY. */
	static final String A = "abcdabc", C = "cdabcda";
	/**
	 * Nine rows alternating A and C. The board is 9 rows by 7 columns, as every loop below
	 * assumes.
	 */
	static final String[] BASE = { A, C, A, C, A, C, A, C, A };
	Host host;
	NormalGameScreen screen;
	BoardElm board;
	/**
	 * Side of one cell in stage units, set by open(). Cell (r, c) sits at x = c * w, y = r * w
	 * inside the board, with row 0 at the bottom.
	 */
	float w;

	@Before
	public void start() throws Exception {
		// The instance is static, so it is cleared here; otherwise the object from an earlier test
		// would be reused.
		MyLevelPre.instance = null;
		host = Host.attach(Robolectric.buildActivity(JewelsStarActivity.class).setup().get());
	}

	@After
	public void stop() throws Exception {
		// Runs after every test, pass or fail.
		host.stop();
	}

	@Test
	public void level0ReadyGoFillsBoardWithoutRunsThenTipWaitsForTouch() throws Exception {
		open(0);
		assertEquals(GameStatus.READYGO, screen.getGameStatus());
		Element[][] g = grid();
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 7; j++) {
				Element e = g[i][j];
				// Array position, indices and place all agree: row i is i * w up from the board's
				// bottom and column j is j * w across.
				assertTrue(e.rowIndex == i && e.columnIndex == j && e.getX() == j * w && e.getY() == i * w);
				// Ordinals 1 to 4 are the kinds that layout writes as 'a' to 'd'.
				assertTrue(e.getAttr().ordinal() >= 1 && e.getAttr().ordinal() <= 4);
			}
		// 9 * 7 = 63: elesMap holds no piece beyond the grid's own.
		assertEquals(63, elesMap().getChildren().size);
		assertEquals(0, runs());
		host.waitFor("tip", 10000, () -> screen.getGameStatus() == GameStatus.TIPS1);
		assertSame(screen.getStage().getRoot(), ((Actor) get(screen, "tip1")).getParent());
		// Sixty frames with no touch must leave both the tip and the full timer in place.
		host.waitFrames(60);
		assertEquals(GameStatus.TIPS1, screen.getGameStatus());
		assertEquals(100, timer().getPercent(), 0);
		host.touch(240, 400);
		host.waitFor("start", 5000, () -> screen.getGameStatus() == GameStatus.START);
		host.waitFor("timer runs", 5000, () -> timer().getPercent() < 100);
	}

	@Test
	public void dragSwapsBackOrClearsScoresRefillsAndCascades() throws Exception {
		play(2);
		layout(A, C, A, C, A, C, "dbbcabc", "aacbcda", "abadabc");
		Element p = at(6, 3), q = at(6, 4);
		// Row 6 reads "abcdabc"; swapping its 'd' and 'a' makes no run, so the pair must move
		// across and then come back.
		drag(6, 3, 6, 4);
		boolean[] moved = { false };
		waitGame("swap and back", () -> {
			// Records that p really crossed past column 3, so a swap that never started cannot
			// pass.
			moved[0] |= p.getX() > 3 * w;
			return moved[0] && p.getElementStatus() == 1 && q.getElementStatus() == 1 && p.getX() == 3 * w && q.getX() == 4 * w;
		});
		assertTrue(at(6, 3) == p && at(6, 4) == q && p.rowIndex == 6 && p.columnIndex == 3);
		assertEquals(0, screen.getScore());

		Element[] cleared = { at(1, 0), at(1, 1), at(0, 2), at(2, 1), at(2, 2), at(1, 3) };
		// Row 1 "aacbcda" takes the 'a' from (0, 2) and reads "aaabcda". Clearing it drops row 2's
		// two 'b's beside the 'b' at (1, 3), which clears as a cascade.
		drag(0, 2, 1, 2);
		settle();
		for (Element e : cleared)
			assertNull(e.getParent());
		int score = screen.getScore();
		// Two runs of three at 10 points per piece give at least 60. The bar shows score / 2
		// percent, so 60 points fills 30.
		assertTrue("run and cascade: " + score, score >= 60);
		assertEquals(score, get(get(screen, "scoreNumbComb"), "number"));
		assertEquals(Math.min(100, score / 2f), screen.progressBarScore.getPercent(), 0.01);
		assertEquals(0, runs());
		waitGame("cleared halves fall off", () -> ((Group) get(board, "destoryElesMap")).getChildren().size == 0);
	}

	@Test
	public void runsOfFourAndFiveAndCrossingRunsMakeSpecials() throws Exception {
		play(2);
		layout(A, C, A, C, "aacabcd", "cdaacda", A, C, A);
		Element[] row = { at(4, 0), at(4, 1), at(5, 2), at(4, 3) };
		drag(5, 2, 4, 2);
		// The 'a' dragged down into (4, 2) makes "aaaa" in row 4 (a horizontal four). The moved
		// piece, index 2, stays with range 1.
		assertSpecials(row, 2, 1);
		settle();

		layout(A, C, "abbdabc", "cdbdcda", "abdbabc", "cdbdcda", "abbcabc", C, A);
		Element[] five = { at(2, 2), at(3, 2), at(4, 3), at(5, 2), at(6, 2) }, four = { at(3, 3), at(4, 2), at(5, 3), at(6, 3) };
		// Moving (4, 3)'s 'b' left completes a vertical five in column 2 (rows 2-6), and the 'd'
		// moved right completes a vertical four in column 3 (rows 3-6). They leave ranges 3 and 2.
		drag(4, 3, 4, 2);
		assertSpecials(five, 2, 3);
		assertSpecials(four, 2, 2);
		settle();

		layout(A, C, A, "cdaacda", "abcdaac", "cdaacda", "abcaabc", C, A);
		Element[] cross = { at(5, 3), at(4, 4), at(4, 5), at(2, 3), at(3, 3) };
		// Row 4 columns 3-5 and column 3 rows 2-4 meet at the moved piece, index 0, which becomes
		// range 5.
		drag(5, 3, 4, 3);
		assertSpecials(cross, 0, 5);
		settle();

		// a plain three beside a block ('j') clears with the block and makes no special
		layout(A, C, A, C, A, C, A, C, "aacjabc");
		Element[] three = { at(0, 0), at(0, 1), at(1, 2), at(0, 3) };
		drag(1, 2, 0, 2);
		waitGame("three and block cleared", () -> three[0].getParent() == null);
		for (Element e : three)
			assertNull(e.getParent());
	}

	/** The run's pieces leave except the one at index special, which stays with the given range. */
	void assertSpecials(Element[] run, int special, int range) throws Exception {
		// Waits on a piece other than the special one, since the special never leaves.
		waitGame("run cleared", () -> run[special == 0 ? 1 : 0].getParent() == null);
		for (int i = 0; i < run.length; i++)
			assertEquals("piece " + i, i == special, run[i].getParent() != null);
		assertEquals(range, run[special].getRange());
	}

	@Test
	public void specialsBlastRowsColumnsNeighboursAndChain() throws Exception {
		play(2);
		layout(A, "cdabcda", A, "cdaacda", "abadabc", "cdbbcda", A, C, A);
		special(7, 2, 1);
		special(4, 2, 2);
		// Row 4 becomes "abaaabc". Its range-2 piece at (4, 2) clears column 2, which takes the
		// range-1 piece at (7, 2), which clears row 7. The swapped 'd' at (4, 3) stays.
		blast(5, 3, 4, 3, (r, c) -> c == 2 || r == 7 || r == 5 && c == 3 || r == 4 && c == 4);

		layout(A, C, A, C, A, "cdabbda", "abcbcbc", "cdaacda", A);
		special(2, 3, 3);
		special(2, 5, 5);
		// (2, 4) joins "bbb" in row 2. The range-3 piece at (2, 3) clears row 2 and column 3, and
		// the range-5 piece at (2, 5) clears the 3x3 block around it, rows 1-3 and columns 4-6.
		blast(3, 4, 2, 4, (r, c) -> r == 2 || c == 3 || r >= 1 && r <= 3 && c >= 4);
	}

	void special(int r, int c, int range) throws Exception {
		onGame(() -> {
			// Range is set first, then upgrade() is called on the same piece.
			at(r, c).setRange(range);
			at(r, c).upgrade();
			return null;
		});
	}

	/** Swaps (r1, c1) with (r2, c2) and checks that exactly the cells marked before the swap are cleared and scored. */
	void blast(int r1, int c1, int r2, int c2, BiPredicate<Integer, Integer> cleared) throws Exception {
		Element[][] g = grid();
		List<Element> gone = new ArrayList<Element>(), kept = new ArrayList<Element>();
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 7; c++)
				(cleared.test(r, c) ? gone : kept).add(g[r][c]);
		int score = screen.getScore();
		drag(r1, c1, r2, c2);
		waitGame("blast", () -> gone.get(0).getParent() == null);
		for (Element e : gone)
			assertNull(e.rowIndex + "," + e.columnIndex, e.getParent());
		for (Element e : kept)
			assertNotNull(e.rowIndex + "," + e.columnIndex, e.getParent());
		// Exactly 10 points per cleared piece, so a missing or extra clear changes the score.
		assertEquals(score + 10 * gone.size(), screen.getScore());
		settle();
	}

	@Test
	public void timePieceAddsTimeIceIsLostFirstEmptyLeavesAtBottom() throws Exception {
		play(2);
		layout(A, C, A, C, A, C, A, "Edabcda", "aacdabc");
		Element time = at(0, 0), ice = at(0, 1), empty = at(1, 0);
		onGame(() -> {
			time.setTimeAttr(5f);
			ice.addIceAttr();
			return null;
		});
		// Time left is measured in units of percent * 170 / 100; gained below uses the same units.
		float before = timer().getPercent() * 170 / 100;
		long t0 = SystemClock.uptimeMillis(); // the timer runs on libGDX's frame time, which follows Robolectric's clock
		// Row 0 "aacdabc" takes the 'a' from (1, 2) and clears columns 0-2, including the time
		// piece at (0, 0) and the iced piece at (0, 1).
		drag(1, 2, 0, 2);
		waitGame("run cleared", () -> time.getParent() == null);
		// The iced piece loses only its ice: it stays at (0, 1) and is still on the board.
		assertTrue(onGame(() -> ice.getParent() != null && !ice.bHaveIceAttr() && at(0, 1) == ice));
		Actor flying = onGame(() -> screen.getStage().getRoot().findActor("time"));
		waitGame("time flies to the timer", () -> flying.getParent() == null);
		// The time spent waiting is added back, so only the 5 set by setTimeAttr remains, within
		// 0.5.
		float gained = timer().getPercent() * 170 / 100 - before + (SystemClock.uptimeMillis() - t0) / 1000f;
		assertEquals(5, gained, 0.5);
		settle();
		// The EMPTY at (1, 0) falls into row 0 when the run clears, and must be gone once the
		// board settles.
		assertNull(empty.getParent());
	}

	@Test
	public void idleHintPulsesThreePiecesAndDeadBoardIsReshuffled() throws Exception {
		play(2);
		// the only move: (7,0) to the right completes column 1 at its left edge
		layout("cdcdabc", "adbbcda", "bacdabc", "caabcda", "bbcdabc", C, A, C, A);
		String before = attrs();
		long t0 = System.currentTimeMillis();
		List<Element> hint = new ArrayList<Element>();
		waitGame("hint", () -> {
			hint.clear();
			for (Actor a : elesMap().getChildren())
				if (a.getActions().size > 0) hint.add((Element) a);
			return hint.size() > 0;
		});
		// Wall-clock check: the hint must not start within 5 seconds of the layout.
		assertTrue(System.currentTimeMillis() - t0 > 5000);
		// Pulsing must not change any piece's kind.
		assertEquals(before, attrs());
		assertEquals(3, hint.size());
		assertTrue(hint.contains(at(5, 1)) && hint.contains(at(6, 1)) && hint.contains(at(7, 0)));

		layout(BASE);
		t0 = System.currentTimeMillis();
		// BASE has neither run nor move, so after a wait the board must change its kinds. attrs
		// reads back in the same top-first order as String.join of BASE.
		host.waitFor("reshuffle", 10000, () -> !attrs().equals(String.join("", BASE)));
		assertTrue(System.currentTimeMillis() - t0 > 5000);
		assertEquals(0, runs());
	}

	@Test
	public void blocksTurnGoldAndVanishThenKingDropsInAndCompletesLevel() throws Exception {
		playLevel0();
		MyGroup back = (MyGroup) get(board, "backMap");
		// The board's own listener for a destroyed back block is taken, so blocks can be removed
		// the way clearing them does.
		BackBlock.BackBlockDestoriedListener done = (BackBlock.BackBlockDestoriedListener) get(board, "backBlockDestoriedListener");
		BackBlock white = back.getBackBlock(0, 1), gold = back.getBackBlock(0, 0);
		onGame(() -> {
			for (int c = 3; c < 7; c++)
				done.onDestoriedComplete(back.getBackBlock(0, c));
			// After the run over columns 0-2, this block turns gold (state 5) and stays while the
			// others vanish.
			white.setBlockState(0);
			return null;
		});
		assertEquals(3, back.backBlockArray.size());
		layout(A, C, A, C, A, C, A, C, "aacdabc");
		drag(1, 2, 0, 2);
		waitGame("gold", () -> get(white, "state").equals(5) && back.backBlockArray.size() == 1);
		assertSame(Assets.Trgold, ((TextureRegionDrawable) ((MyImage) get(white, "backBlockImg")).getDrawable()).getRegion());
		settle();
		assertTrue(back.backBlockArray.size() == 1 && gold.getParent() == null && white.getParent() == back);
		assertTrue(kings().isEmpty());

		layout(A, C, A, C, A, C, A, C, "aacdabc");
		drag(1, 2, 0, 2);
		waitGame("last block vanishes", () -> back.backBlockArray.isEmpty());
		settle();
		// The king may need one more cleared run before it drops in, so a run is played only when
		// none is on the board yet.
		if (kings().isEmpty()) {
			layout(A, C, A, C, A, C, A, C, "aacdabc");
			drag(1, 2, 0, 2);
		}
		host.waitFor("king's tip", 5000, () -> screen.getGameStatus() == GameStatus.TIPS2);
		assertEquals(1, kings().size());
		host.touch(240, 400);
		host.waitFor("start", 5000, () -> screen.getGameStatus() == GameStatus.START);
		settle();

		layout(A, C, A, C, A, C, A, C, "aacdabc");
		// Every bottom cell gets range 2, and the piece that moves into (0, 2) gets range 3,
		// before the final run.
		for (int c = 0; c < 7; c++)
			special(0, c, 2);
		special(1, 2, 3);
		onGame(() -> {
			// Adds 150 * (0.5 - percent / 100); for example, a timer at 80 percent gets -45.
			timer().addTime(150 * (0.5f - timer().getPercent() / 100));
			return null;
		});
		drag(1, 2, 0, 2);
		waitScreen("GameCompleteScreen");
		assertEquals(2, screen.getCurrentLevel().starCount);
		// The stars are also saved in the level data read through MyLevelPre.
		assertEquals(2, MyLevelPre.getIntanse().getLevelItem(0).starNum);
	}

	@Test
	public void fallingKingMovesOnlyByCellsClearedBelowItsTarget() throws Exception {
		playLevel0();
		onGame(() -> {
			board.setShowKingElement(1);
			return null;
		});
		// a vertical three in column 3, rows 0-2; the 'e' that lands on row 5 keeps refills from joining a run
		String[] three = { "abceabc", C, A, C, A, C, "abcadbc", "cdbdcda", A };
		layout(three);
		drag(2, 3, 2, 4);
		host.waitFor("king's tip", 10000, () -> screen.getGameStatus() == GameStatus.TIPS2);
		host.touch(240, 400);
		host.waitFor("start", 10000, () -> screen.getGameStatus() == GameStatus.START);
		settle();
		layout(three);
		drag(2, 3, 2, 4);
		settle();
		Element king = kings().get(0);
		assertTrue(king.rowIndex == 5 && king.columnIndex == 3);

		// the king falls 5 -> 2 while row 0 (f, columns 1-3), row 3 (g, columns 3-5) and row 4 (g, columns 1-3) clear
		// below and above its target: three gaps in its column, more than its target row, all refilled
		layout("ffgegge", "efggfef", "eefggeg", "fegKeff", "eggfegg", "egffgge", "gffgeef", "eegeege", "gffegfg");
		drag(2, 4, 2, 3);
		settle();
		onGame(() -> {
			for (Actor a : elesMap().getChildren())
				assertSame(a, at(((Element) a).rowIndex, ((Element) a).columnIndex));
			return null;
		});
		assertTrue(king.rowIndex == 1 && at(1, 3) == king);

		// Row 0 "abcddad" becomes "abcddda" after the swap, clearing (0, 3) below the king at (1,
		// 3); the level then completes.
		layout(A, C, A, C, A, C, A, C, "abcddad");
		drag(0, 5, 0, 6);
		waitScreen("GameCompleteScreen");
	}

	@Test
	public void timerCountsDownBlinksUnder15PercentAndEndsGame() throws Exception {
		open(2);
		assertEquals(100, timer().getPercent(), 0);
		host.waitFor("start without tip", 10000, () -> screen.getGameStatus() == GameStatus.START);
		host.waitFrames(30);
		// After 30 frames some time has passed, so what is left lies just under the full 170.
		float left = timer().getPercent() * 170 / 100;
		assertTrue(left < 170 && left > 160);
		onGame(() -> {
			// Sets what is left to 0.17 * 170 = 28.9; for example, 165 left means adding -136.1.
			// That is 17 percent, above where blinking starts.
			timer().addTime(0.17f * 170 - left);
			return null;
		});
		host.waitFrames(60);
		assertNull(rect());
		List<Boolean> seen = new ArrayList<Boolean>();
		// Records each change in whether the rect is present. Starting from absent, four entries
		// mean it showed, hid and showed again.
		host.waitFor("blink", 15000, () -> {
			boolean on = rect() != null;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != on) seen.add(on);
			return seen.size() >= 4;
		});
		assertEquals(GameStatus.START, screen.getGameStatus());
		onGame(() -> {
			// -200 is more than a full timer's 170, so the game ends.
			timer().addTime(-200);
			return null;
		});
		host.waitFor("over", 5000, () -> screen.getGameStatus() == GameStatus.OVER);
		waitScreen("GameOverScreen");
	}

	Actor rect() throws Exception {
		return onGame(() -> screen.getStage().getRoot().findActor("rect"));
	}

	void open(int level) throws Exception {
		waitScreen("MainMenuScreen");
		MyImageButton play = (MyImageButton) get(host.screen(), "btnClassic");
		// Waits for each actor to stop at its resting x before tapping it.
		host.waitFor("play button", 10000, () -> play.getX() == play.getSrcX());
		host.tap(play);
		waitScreen("ListSeletorScreen");
		MyListItem row = ((MyListItem[]) get(host.screen(), "items"))[level];
		host.waitFrames(2);
		host.waitFor("level row", 10000, () -> row.getX() == 0);
		host.tap(row);
		waitScreen("NormalGameScreen");
		screen = (NormalGameScreen) host.screen();
		board = (BoardElm) get(screen, "board");
		w = board.getEleWidth();
	}

	void play(int level) throws Exception {
		open(level);
		host.waitFor("start", 10000, () -> screen.getGameStatus() == GameStatus.START);
	}

	/** Level 0 shows its tip until a touch. */
	void playLevel0() throws Exception {
		open(0);
		host.waitFor("tip", 10000, () -> screen.getGameStatus() == GameStatus.TIPS1);
		host.touch(240, 400);
		host.waitFor("start", 5000, () -> screen.getGameStatus() == GameStatus.START);
	}

	MyProgressBar timer() throws Exception {
		return (MyProgressBar) get(screen, "progressBarTimer");
	}

	Group elesMap() throws Exception {
		return (Group) get(board, "elesMap");
	}

	Element[][] grid() throws Exception {
		return (Element[][]) get(board, "elementArray");
	}

	Element at(int r, int c) throws Exception {
		return grid()[r][c];
	}

	List<Element> kings() throws Exception {
		return onGame(() -> board.getKings());
	}

	/** Writes the pieces' kinds (rows top first) through Element.setAttr; kings stay, specials, ice and time are reset. */
	void layout(String... rows) throws Exception {
		onGame(() -> {
			for (int r = 0; r < 9; r++)
				for (int c = 0; c < 7; c++) {
					Element e = at(r, c);
					// Row strings are top first while row 0 is the bottom, so rows[8] sets row 0.
					char ch = rows[8 - r].charAt(c);
					if (e.getAttr() == eElementAttr.KING) continue;
					// 'a' maps to ordinal 1, 'b' to 2, and so on; the block 'j' maps to 10.
					e.setAttr(ch == 'E' ? eElementAttr.EMPTY : eElementAttr.values()[ch - 'a' + 1]);
					e.setRange(0);
					e.setDisappear(0);
					e.removeIceAttr();
					if (e.timeAttr != null) e.timeAttr.remove();
					e.timeAttr = null;
				}
			return null;
		});
		// A layout holding a ready-made run would be cleared by the board, so each layout is
		// checked to have none.
		assertEquals(0, runs());
	}

	String attrs() throws Exception {
		return onGame(() -> {
			StringBuilder s = new StringBuilder();
			// Reads rows from 8 down to 0, so the string matches layout's arguments joined, with
			// 'E' for EMPTY.
			for (int r = 8; r >= 0; r--)
				for (int c = 0; c < 7; c++) {
					eElementAttr a = at(r, c).getAttr();
					s.append(a == eElementAttr.EMPTY ? 'E' : (char) ('a' + a.ordinal() - 1));
				}
			return s.toString();
		});
	}

	/** Runs of three equal pieces in the grid, counted apart from the board's own check. */
	int runs() throws Exception {
		return onGame(() -> {
			Element[][] g = grid();
			int n = 0;
			for (int r = 0; r < 9; r++)
				for (int c = 0; c < 7; c++) {
					eElementAttr a = g[r][c].getAttr();
					if (a.ordinal() >= eElementAttr.END.ordinal()) continue;
					// c < 5 and r < 7 keep c + 2 and r + 2 inside the 7 columns and 9 rows. A run
					// of four counts twice: cells 0-3 of a row give starts at 0 and 1.
					if (c < 5 && g[r][c + 1].getAttr() == a && g[r][c + 2].getAttr() == a) n++;
					if (r < 7 && g[r + 1][c].getAttr() == a && g[r + 2][c].getAttr() == a) n++;
				}
			return n;
		});
	}

	void drag(int r1, int c1, int r2, int c2) throws Exception {
		// Cell centres in touch coordinates. y is flipped against Host.HEIGHT, so a higher row r
		// is r * w smaller on the touch axis.
		float x = board.getX() + w / 2, y = Host.HEIGHT - board.getY() - w / 2;
		host.drag(x + c1 * w, y - r1 * w, x + c2 * w, y - r2 * w, 4);
	}

	/** Waits until every cell holds a settled piece that knows its cell and no other piece is on the grid. */
	void settle() throws Exception {
		waitGame("board settled", () -> {
			for (int r = 0; r < 9; r++)
				for (int c = 0; c < 7; c++) {
					Element e = at(r, c);
					// A piece outside elesMap, moving, or with indices that differ from its cell
					// means the board is still busy.
					if (e.getElementStatus() != 1 || e.getParent() != elesMap() || e.rowIndex != r || e.columnIndex != c) return false;
				}
			// 63 children means no extra piece is still falling in or leaving.
			return elesMap().getChildren().size == 63;
		});
	}

	void waitGame(String what, Callable<Boolean> c) throws Exception {
		waitGame(host, what, c);
	}

	<T> T onGame(Callable<T> c) throws Exception {
		return onGame(host, c);
	}

	/** Waits until c holds, evaluating it on the render thread: game state is read where the game changes it. */
	static void waitGame(Host host, String what, Callable<Boolean> c) throws Exception {
		// Each poll posts a fresh call to the render thread, for up to 20 seconds in all.
		host.waitFor(what, 20000, () -> onGame(host, c));
	}

	/** Runs c on the render thread between frames, where the game's own code runs. */
	@SuppressWarnings("unchecked")
	static <T> T onGame(Host host, Callable<T> c) throws Exception {
		AtomicReference<Object> result = new AtomicReference<Object>();
		host.app.postRunnable(() -> {
			try {
				Object r = c.call();
				// A null result is stored as the reference itself, so the wait can tell a call
				// that returned null from one that has not run; the return below turns it back
				// into null.
				result.set(r == null ? result : r);
			} catch (Throwable t) {
				// Failures are wrapped in an AssertionError and thrown again on the test thread,
				// so asserts inside c fail the test.
				result.set(new AssertionError(t));
			}
		});
		host.waitFor("game thread", 15000, () -> result.get() != null);
		if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
		return result.get() == result ? null : (T) result.get();
	}

	void waitScreen(String name) throws Exception {
		host.waitFor(name, 60000, () -> host.screenName().equals(name));
	}
}
