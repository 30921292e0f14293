/*
 * Root libgdx Game that builds the shared Assets and audio manager, starts on a loading screen,
 * and keeps a stack of visited BaseScreens for back navigation. The stack exists only after
 * initScreenList has been called; before that, setScreen just switches screens. Forward moves push
 * through setScreen, while onBackPressed and goBackToScreen pop and dispose entries, and
 * setCurrentScreen shows the top again without changing the stack. dispose tears down audio and
 * assets and exits the app.
 */
package com.game.game;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.screen.BaseScreen;
import com.game.screen.BlockGameScreen;
import com.game.screen.GameCompleteScreen;
import com.game.screen.GameOverScreen;
import com.game.screen.ListSeletorScreen;
import com.game.screen.LoadingScreen;
import com.game.screen.MainMenuScreen;
import com.game.screen.NormalGameScreen;
import com.game.screen.PauseScreen;
import com.game.screen.PuzzleGameScreen;

import java.util.ArrayList;
import java.util.List;

public class JewelsStarGame extends Game {

	/**
	 * Assigned only at the end of create, so getGameInstance returns null before libgdx has called
	 * create.
	 */
	private static JewelsStarGame gameInstance = null;
	public Assets assets;
	public MainMenuScreen mMainMenuScreen;
	public NormalGameScreen mNormalGameScreen;
	public BlockGameScreen mBlockGameScreen;

	public ListSeletorScreen mListSeletorScreen;
	public PuzzleGameScreen mPuzzleGameScreen;
	private LoadingScreen mLoadingScreen;

	public PauseScreen mPauseScreen;
	public GameOverScreen mGameOverScreen;
	public GameCompleteScreen mGameCompleteScreen;

	private Handler handler;
	public Activity activity;
	/**
	 * Back-navigation stack: the last element is the screen on top. It is null until
	 * initScreenList and again after dispose, and while null setScreen tracks nothing.
	 */
	private List<BaseScreen> screenList;

	public JewelsStarGame(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	public static JewelsStarGame getGameInstance() {
		return gameInstance;
	}

	@Override
	public void create() {
		assets = new Assets();
		new AudioMng();
		mLoadingScreen = new LoadingScreen(this);
		setScreen(mLoadingScreen);
		gameInstance = this;
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void pause() {
		// The shown screen receives pause first, then the loading screen is shown. LoadingScreen is
		// never pushed, so the stack stays unchanged.
		super.pause();
		setScreen(mLoadingScreen);
	}

	@Override
	public void resume() {
		super.resume();
	}

	public Handler getHandler() {
		return handler;
	}

	public void initScreenList() {
		if (screenList == null)
			screenList = new ArrayList<BaseScreen>();
	}

	public void setMainMenuScreen(MainMenuScreen screen) {
		mMainMenuScreen = screen;
	}

	public void setListSeletorScreen(ListSeletorScreen screen) {
		mListSeletorScreen = screen;
	}

	public void setNormalGameScreen(NormalGameScreen screen) {
		mNormalGameScreen = screen;
	}

	public void setBlockGameScreen(BlockGameScreen screen) {
		mBlockGameScreen = screen;
	}

	public void setPuzzleGameScreen(PuzzleGameScreen screen) {
		mPuzzleGameScreen = screen;
	}

	public void setPauseScreen(PauseScreen screen) {
		mPauseScreen = screen;
	}

	public void setGameOverScreen(GameOverScreen screen) {
		mGameOverScreen = screen;
	}

	public void setGameCompleteScreen(GameCompleteScreen screen) {
		mGameCompleteScreen = screen;
	}
	
	@Override
	public void setScreen(Screen screen) {
		// The libgdx switch (hide old, show new) happens before any stack bookkeeping.
		super.setScreen(screen);
		// Example: stack [Menu, List], setScreen(Menu) finds Menu, disposes and removes List,
		// leaving [Menu]. Only the single top entry is popped, whatever depth matched.
		if (screenList != null) {
			boolean found = false;
			for (int i = 0; i < screenList.size(); i++) {
				if (screenList.get(i).equals(screen)) {
					found = true;
					break;
				}
			}
			if (found) {
				// going back to a screen already on the stack: drop the top one
				screenList.get(screenList.size() - 1).dispose();
				screenList.remove(screenList.size() - 1);
			} else {
				// Anything other than a LoadingScreen is cast to BaseScreen, so other Screen types
				// must not be passed while the stack exists.
				if(!(screen instanceof LoadingScreen))
					screenList.add((BaseScreen)screen);
			}
		}
	}
	
	/**
	 * Walks down from the top, disposing and removing each entry until the identical screen is
	 * reached, then shows it through setCurrentScreen. If the screen is absent, every entry is
	 * disposed, the list ends empty and the shown screen is unchanged. Requires initScreenList to
	 * have run.
	 */
	public void goBackToScreen(Screen screen) {
		for (int i = screenList.size() - 1; i >= 0; i--) {
			if (screenList.get(i) == screen) {
				setCurrentScreen();
				break;
			} else {
				screenList.get(i).dispose();
				screenList.remove(i);
			}
		}
	}
	
	/**
	 * Shows the top entry through super.setScreen so it is not pushed again. An empty stack
	 * instead gets a new MainMenuScreen, which this.setScreen pushes.
	 */
	public void setCurrentScreen() {
		if(screenList.size() <= 0){
			setScreen(mMainMenuScreen = new MainMenuScreen(this));
		} else {
			super.setScreen(screenList.get(screenList.size() - 1));			
		}
	}

	/**
	 * Shows the screen below the top; setScreen finds it on the stack and so disposes and pops the
	 * top. With one entry or no stack, the whole game is disposed and the app exits. Always
	 * returns false.
	 */
	public boolean onBackPressed() {
		if(AudioMng.getInstance() != null)
		AudioMng.getInstance().playAudio("sfx_click.ogg", false);
		if (screenList != null && screenList.size() > 1) {
			setScreen(screenList.get(screenList.size() - 2));
		} else {
			dispose();
		}
		return false;
	}
	
	/**
	 * Logs the native and Java heap sizes reported by Gdx.app under the given tag.
	 */
	public static void printGameHeap(String tag) {
		long nativeSize = Gdx.app.getNativeHeap();
		long javaSize = Gdx.app.getJavaHeap();
		Log.d(tag, "nativeSize = " + nativeSize + ", javaSize = " + javaSize);
	}

	@Override
	public void dispose() {
		// super.dispose hides the current screen; nulling screenList afterwards keeps any later
		// setScreen from touching the stack.
		super.dispose();
		screenList = null;
		if (AudioMng.getInstance() != null)
			AudioMng.getInstance().dispose();
		assets.dispose();
		Gdx.app.exit();
	}

	/**
	 * Delegates to the main menu screen, which must already be set.
	 */
	public void runClickedAction() {
		mMainMenuScreen.runClickedAction();
	}
}
