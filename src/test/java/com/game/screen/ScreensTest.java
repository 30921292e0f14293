/*
 * Drives the game's screens end to end under Robolectric. Each test starts from the real activity,
 * waits for the main menu, then taps scene2d actors through Host and checks screen changes, saved
 * level progress, music state and the calls the stub SDKs record. start() zeroes the static
 * counters and lists those stubs keep, because they outlive each test. Screen changes are seen by
 * polling host.screenName() in waitScreen, and render-thread values are read through
 * BoardTest.onGame. Private members are looked up by name string through Host.get, so renaming
 * them breaks these tests.
 */
package com.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.braberex.plugin.BaseApplication;
import com.braberex.plugin.ContentServer;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.data.GameStatus;
import com.game.data.LevelItem;
import com.game.data.MyLevelPre;
import com.game.game.JewelsStarGame;
import static com.game.host.Host.get;

import com.game.host.Host;
import com.game.jewelsstar.JewelsStarActivity;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;
import com.game.ui.MyListView;
import com.game.ui.MyProgressBar;
import com.google.android.gms.games.GamesClient;
import com.rqmdp.qsvdl101760.AirPlay;
import com.seaapp.integrate.IntegrateUtil;
import com.umeng.analytics.MobclickAgent;

/** The screens' jobs, each from the app's start with taps on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Rebuilt in start() for each test; host wraps the activity that ctl drives.
	 */
	ActivityController<JewelsStarActivity> ctl;
	Host host;
	JewelsStarGame game;

	@Before
	public void start() throws Exception {
		// Static state lives on between tests in one JVM, so every value later asserted against
		// (AirPlay.shows == 1, the GamesClient lists, moreGames == 1, starttime != 0) starts from
		// zero here, and the cached MyLevelPre instance is dropped.
		MyLevelPre.instance = null;
		AirPlay.shows = 0;
		JewelsStarActivity.showFullScreen = false;
		BaseApplication.starttime = 0;
		GamesClient.submittedScores.clear();
		GamesClient.shownLeaderboards.clear();
		IntegrateUtil.moreGames = 0;
		ShadowProcess.clearKilledProcesses();
		// Robolectric's setup() takes the activity through create, start and resume before any
		// screen is awaited.
		ctl = Robolectric.buildActivity(JewelsStarActivity.class).setup();
		host = Host.attach(ctl.get());
		waitScreen("MainMenuScreen");
		// Read only once the main menu is up.
		game = JewelsStarGame.getGameInstance();
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void loadingLoadsEveryAssetAndAsksSplashOnce() throws Exception {
		// Each atlas path is checked under the "data/" prefix in the asset manager.
		for (String atlas : new String[] { "start/start.pack", "list/list.pack", "ngame/pack.atlas", "result/result.pack", "effect/effect.pack" })
			assertTrue(atlas, Assets.managerPck.isLoaded("data/" + atlas, TextureAtlas.class));
		// Every public static field of Assets must be non-null, with arrays checked element by
		// element; the two names in the regex are left out.
		for (Field f : Assets.class.getFields())
			if (Modifier.isStatic(f.getModifiers()) && !f.getName().matches("TrbscoreNum|Trnostar"))
				assertLoaded(f.getName(), f.get(null));
		host.waitFor("full-screen splash", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return BaseApplication.starttime != 0;
			}
		});
		// Reset so that a second splash request after the pause and resume below would show as a
		// non-zero value at the final assert.
		BaseApplication.starttime = 0;
		// pause returns once the render thread takes it up; the loading screen follows in that frame
		ctl.pause();
		waitScreen("LoadingScreen");
		ctl.resume();
		waitScreen("MainMenuScreen");
		host.waitFrames(5);
		assertEquals(0, BaseApplication.starttime);
	}

	/**
	 * Recurses into nested arrays to any depth; an empty array passes.
	 */
	static void assertLoaded(String name, Object v) {
		assertNotNull(name, v);
		if (v instanceof Object[]) for (Object e : (Object[]) v) assertLoaded(name, e);
	}

	@Test
	public void mainMenuButtons() throws Exception {
		MainMenuScreen menu = (MainMenuScreen) host.screen();
		settle();
		assertTrue(playing("bg.ogg"));
		// One tap turns both music and sound off, so no loaded clip may be playing.
		host.tap(menu.btnSound);
		assertFalse(AudioMng.getInstance().getbMusic() || AudioMng.getInstance().getbSound());
		assertEquals(0, playing());

		host.tap((Actor) get(menu, "btnMore"));
		// The more-games tap must not restart music while sound is off.
		assertEquals(0, playing());
		host.waitFor("more games", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return IntegrateUtil.moreGames == 1;
			}
		});
		settle();
		// A second tap turns both back on and bg.ogg plays again.
		host.tap(menu.btnSound);
		assertTrue(AudioMng.getInstance().getbMusic() && AudioMng.getInstance().getbSound());
		assertTrue(playing("bg.ogg"));

		// The stored total of 4321 must be the first score submitted once the leaderboard has been
		// shown once.
		MyLevelPre.getIntanse().setAllScore(4321);
		host.tap((Actor) get(menu, "btnPaihang"));
		host.waitFor("leaderboard", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return GamesClient.shownLeaderboards.size() == 1;
			}
		});
		assertEquals(4321L, (long) GamesClient.submittedScores.get(0));
		assertMenuIn(menu);
		// back from the other app's page: the menu slides in again
		ctl.pause().resume();
		waitScreen("MainMenuScreen");
		settle();

		host.tap((Actor) get(menu, "btnRate"));
		host.waitFor("market page", 15000, new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(ctl.get()).peekNextStartedActivity();
				return i != null && i.getDataString().equals("market://details?id=com.lovegame.jewel");
			}
		});
		assertMenuIn(menu);
		ctl.pause().resume();
		waitScreen("MainMenuScreen");
		settle();

		// Back on the menu kills the process. Robolectric's ShadowProcess only records the kill,
		// so the game keeps running and the menu can still be tapped afterwards.
		back();
		host.waitFor("exit", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(android.os.Process.myPid());
			}
		});

		host.tap((Actor) get(menu, "btnClassic"));
		waitScreen("ListSeletorScreen");
	}

	/** The menu's buttons slid back in, whether or not the game pauses for the other page. */
	void assertMenuIn(MainMenuScreen menu) throws Exception {
		settle();
		MyImageButton play = (MyImageButton) get(menu, "btnClassic");
		// The play button's x, read on the render thread, must equal its getSrcX() exactly (delta
		// 0).
		assertEquals(play.getSrcX(), BoardTest.onGame(host, () -> play.getX()), 0);
	}

	@Test
	public void levelListOpensUnlockedLevels() throws Exception {
		// Level 1 gets a best score of 777 and 2 stars before the list is built, so its row must
		// show them.
		LevelItem played = MyLevelPre.getIntanse().getLevelItem(1);
		played.bestscore = 777;
		played.starNum = 2;
		MyLevelPre.getIntanse().changeLevelItem(played);
		ListSeletorScreen list = openList();
		MyListItem[] items = (MyListItem[]) get(list, "items");
		// Rows are indexed by level number, as openLevel relies on: row 1 is open, and row 3 is
		// still locked.
		assertEquals(60, items.length);
		assertFalse(items[1].bLock);
		assertEquals(777, items[1].bestScore);
		assertEquals(2, items[1].starCount);
		assertTrue(items[3].bLock);
		// as built, before its scroll pane lays it out, the list is as wide as its rows
		MyListView view = BoardTest.onGame(host, () -> (MyListView) ((MyListItem[]) get(new ListSeletorScreen(game), "items"))[0].getParent());
		assertEquals(items[0].getWidth(), view.getWidth(), 0);

		// Tapping locked row 3 records it as clickedActor but stays on the list, and the row does
		// not move.
		host.tap(items[3]);
		host.waitFrames(40);
		assertEquals(items[3], get(list, "clickedActor"));
		assertEquals("ListSeletorScreen", host.screenName());
		assertEquals(0, items[3].getX(), 0);

		host.tap(items[1]);
		waitScreen("NormalGameScreen");
		// Leaving for the game moves the chosen row right past 400 and its neighbour left past
		// -300.
		assertTrue(items[1].getX() > 400 && items[2].getX() < -300);
		assertEquals(1, ((NormalGameScreen) host.screen()).getCurrentLevel().level);
	}

	@Test
	public void pauseScreenButtonsAndAdEveryThirdPause() throws Exception {
		// The ad network must be configured before the level opens.
		gameAdsByPushAds();
		NormalGameScreen play = openLevel(1);
		waitStatus(play, GameStatus.START);
		// Pauses 1 and 2 are resumed with panel child 0 and show no ad. Pause 3 stays on
		// PauseScreen and then brings AirPlay.shows to 1.
		for (int n = 1; n <= 3; n++) {
			assertEquals(0, AirPlay.shows);
			host.tap((Actor) get(play, "pause"));
			waitScreen("PauseScreen");
			if (n < 3) {
				host.tap(pauseButton(0));
				waitScreen("NormalGameScreen");
				assertEquals(GameStatus.START, play.getGameStatus());
			}
		}
		host.waitFor("game ad", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return AirPlay.shows == 1;
			}
		});
		PauseScreen pause = (PauseScreen) host.screen();
		assertTrue(playing("bg.ogg"));
		host.tap(pause.btnSound);
		assertFalse(AudioMng.getInstance().getbMusic() || AudioMng.getInstance().getbSound());
		assertEquals(0, playing());

		// Panel child 1 restarts the level at READYGO with music still off.
		host.tap(pauseButton(1));
		assertEquals(0, playing());
		waitScreen("NormalGameScreen");
		assertEquals(GameStatus.READYGO, play.getGameStatus());

		// Pausing and resuming the activity during the level returns to PauseScreen.
		ctl.pause();
		ctl.resume();
		waitScreen("PauseScreen");
		host.tap(((PauseScreen) host.screen()).btnSound);
		assertTrue(AudioMng.getInstance().getbMusic() && AudioMng.getInstance().getbSound());
		assertTrue(playing("bg.ogg"));
		host.tap(pauseButton(2));
		waitScreen("MainMenuScreen");
		// Child 2 returns to the menu, and only one screen is left on the stack.
		assertEquals(1, ((java.util.List<?>) get(game, "screenList")).size());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Music> clips() throws Exception {
		// Reads the private clip map by field name.
		return (Map<String, Music>) get(AudioMng.getInstance(), "audioMap");
	}

	/** Whether the clip plays, read on the render thread, which loads the clips. */
	boolean playing(String file) throws Exception {
		// A file name that is not in the map throws NullPointerException inside the lambda.
		return BoardTest.onGame(host, () -> clips().get(file).isPlaying());
	}

	/** How many of the loaded clips are playing. */
	int playing() throws Exception {
		return BoardTest.onGame(host, () -> {
			int n = 0;
			for (Music m : clips().values())
				if (m.isPlaying()) n++;
			return n;
		});
	}

	/**
	 * Going by these tests, child 0 resumes, child 1 restarts and child 2 goes to the menu.
	 */
	Actor pauseButton(int i) throws Exception {
		return ((Group) get(host.screen(), "panel")).getChildren().get(i);
	}

	@Test
	public void gameOverOnTimeoutWithRetryAndMenu() throws Exception {
		NormalGameScreen play = openLevel(1);
		// Each round cuts 1000 from the timer on the render thread to force game over. Round 0
		// taps retry, so the loop waits for START again, and round 1 taps menu.
		for (int round = 0; round < 2; round++) {
			waitStatus(play, GameStatus.START);
			final MyProgressBar timer = (MyProgressBar) get(play, "progressBarTimer");
			BoardTest.onGame(host, () -> {
				timer.addTime(-1000);
				return null;
			});
			waitScreen("GameOverScreen");
			assertEquals(GameStatus.OVER, play.getGameStatus());
			settle();
			host.tap((Actor) get(host.screen(), round == 0 ? "retry" : "menu"));
		}
		waitScreen("MainMenuScreen");
	}

	@Test
	public void levelCompleteSavesProgressAndShowsResult() throws Exception {
		// Level 3 is saved first with a best of 900 and 1 star, to check that completing level 2
		// unlocks it without overwriting either value.
		LevelItem next = MyLevelPre.getIntanse().getLevelItem(3);
		next.bestscore = 900;
		next.starNum = 1;
		MyLevelPre.getIntanse().changeLevelItem(next);
		gameAdsByPushAds();
		NormalGameScreen play = openLevel(2);
		// 500 points on level 2 gives 3 stars, 500 as both best and last score, and a total of
		// 500.
		complete(play, 500);
		GameCompleteScreen done = (GameCompleteScreen) host.screen();
		assertEquals(500, get(get(done, "bestScoreNumCom"), "number"));
		assertEquals(500, get(get(done, "lastScoreNumCom"), "number"));
		assertEquals(3, ((java.util.List<?>) get(done, "starArray")).size());
		LevelItem saved = MyLevelPre.getIntanse().getLevelItem(2);
		assertEquals(500, saved.bestscore);
		assertEquals(3, saved.starNum);
		next = MyLevelPre.getIntanse().getLevelItem(3);
		assertFalse(next.lock);
		assertEquals(900, next.bestscore);
		assertEquals(1, next.starNum);
		assertEquals(500, MyLevelPre.getIntanse().getAllScore());
		host.waitFor("game ad", 15000, new Callable<Boolean>() {
			public Boolean call() {
				return AirPlay.shows == 1;
			}
		});

		settle();
		host.tap((Actor) get(done, "next"));
		waitScreen("NormalGameScreen");
		assertEquals(3, play.getCurrentLevel().level);
		// 300 points on level 3 leaves its best at 900 and unlocks level 4. The total reaches 800
		// (500 + 300), so each completion's score is added, not the best.
		complete(play, 300);
		assertFalse(MyLevelPre.getIntanse().getLevelItem(4).lock);
		assertEquals(900, MyLevelPre.getIntanse().getLevelItem(3).bestscore);
		assertEquals(800, MyLevelPre.getIntanse().getAllScore());
		host.waitFrames(10);
		// Ten frames on, still one ad: this second completion shows none.
		assertEquals(1, AirPlay.shows);
		settle();
		// Retry replays level 3 from READYGO.
		host.tap((Actor) get(host.screen(), "retry"));
		waitScreen("NormalGameScreen");
		assertEquals(GameStatus.READYGO, play.getGameStatus());
		assertEquals(3, play.getCurrentLevel().level);
		complete(play, 100);
		settle();
		host.tap((Actor) get(host.screen(), "menu"));
		waitScreen("MainMenuScreen");
	}

	/**
	 * Waits for START, then sets the score and calls timeoutTaskPre(COMPLETE) on the render
	 * thread.
	 */
	void complete(final NormalGameScreen play, final int score) throws Exception {
		waitStatus(play, GameStatus.START);
		BoardTest.onGame(host, () -> {
			play.setScore(score);
			play.timeoutTaskPre(GameStatus.COMPLETE);
			return null;
		});
		waitScreen("GameCompleteScreen");
	}

	@Test
	public void backFollowsScreenStack() throws Exception {
		// Back from the list returns to the menu and pops the list. Back during play opens
		// PauseScreen, and a second back resumes at START with three screens stacked.
		openList();
		back();
		waitScreen("MainMenuScreen");
		assertEquals(1, ((java.util.List<?>) get(game, "screenList")).size());
		NormalGameScreen play = openLevel(1);
		waitStatus(play, GameStatus.START);
		back();
		waitScreen("PauseScreen");
		back();
		waitScreen("NormalGameScreen");
		assertEquals(GameStatus.START, play.getGameStatus());
		assertEquals(3, ((java.util.List<?>) get(game, "screenList")).size());
	}

	/** The online config names the push-ad network for game ads; its interstitial stand-in counts shows. */
	void gameAdsByPushAds() throws Exception {
		ContentServer server = new ContentServer();
		System.setProperty("online.config.url", server.put("/c", "{\"ngs_ctrl\": \"[{\\\"name\\\": \\\"airpush\\\"}]\"}"));
		MobclickAgent.updateOnlineConfig(ctl.get());
		try {
			host.waitFor("online config", 10000, new Callable<Boolean>() {
				public Boolean call() {
					return MobclickAgent.getConfigParams(ctl.get(), "ngs_ctrl").length() > 0;
				}
			});
		} finally {
			System.clearProperty("online.config.url");
			server.stop();
		}
	}

	NormalGameScreen openLevel(int level) throws Exception {
		// The row index equals the level number.
		MyListItem[] items = (MyListItem[]) get(openList(), "items");
		host.tap(items[level]);
		waitScreen("NormalGameScreen");
		return (NormalGameScreen) host.screen();
	}

	void waitStatus(final NormalGameScreen play, final GameStatus s) throws Exception {
		host.waitFor(s.toString(), 20000, new Callable<Boolean>() {
			public Boolean call() {
				return play.getGameStatus() == s;
			}
		});
	}

	ListSeletorScreen openList() throws Exception {
		// Lets the menu's tweens finish so the button is at rest before the tap.
		settle();
		host.tap((Actor) get(host.screen(), "btnClassic"));
		waitScreen("ListSeletorScreen");
		settle();
		return (ListSeletorScreen) host.screen();
	}

	void settle() throws Exception {
		// Waits two frames, then until the current screen's tween manager runs no tweens. The
		// screen must have a field named tweenManager.
		host.waitFrames(2);
		final TweenManager tm = (TweenManager) get(host.screen(), "tweenManager");
		BoardTest.waitGame(host, "tweens of " + host.screenName(), () -> tm.getRunningTweensCount() == 0);
	}

	void waitScreen(final String name) throws Exception {
		// Polls for up to 60 s, then waits two more frames.
		host.waitFor(name, 60000, new Callable<Boolean>() {
			public Boolean call() {
				return host.screenName().equals(name);
			}
		});
		host.waitFrames(2);
	}

	void back() throws Exception {
		// Sends a key down and up to the GL view, then allows three frames.
		View v = (View) ((AndroidGraphics) ctl.get().getGraphics()).getView();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.waitFrames(3);
	}
}
