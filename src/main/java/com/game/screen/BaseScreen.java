/*
 * Holds what every screen shares: the screen size, its own TweenManager, default hooks that game
 * screens override, and handling of the BACK key. The constructor registers MoveTweenAccessor for
 * Actor, so any screen can tween actors, and dispose kills that screen's tweens. Every input
 * method except keyUp returns false, which passes the event on. Each Screen method except dispose
 * is empty, so subclasses override only what they need.
 */
package com.game.screen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.game.data.Constants;
import com.game.data.GameStatus;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.ui.MyListItem;

/**
 * Common base of the screens: a Screen, an InputProcessor that passes every event on but BACK (back
 * through the game's screen stack), and a scene2d listener. Each screen runs its own tweens; the
 * game hooks do nothing here.
 */
public abstract class BaseScreen extends ClickListener implements Screen, InputProcessor {
	/**
	 * These default to the design size from Constants. They are static, so all screens share one
	 * value.
	 */
	public static int mScreenW = Constants.SCREEN_W;
	public static int mScreenH = Constants.SCREEN_H;

	protected TweenManager tweenManager;

	public BaseScreen() {
		// Each new screen registers the same accessor for Actor before any of its own tweens are
		// built.
		Tween.registerAccessor(Actor.class, new MoveTweenAccessor());
		tweenManager = new TweenManager();
	}

	public abstract BaseScreen getInstance();

	public abstract boolean isLoad();

	public abstract void unload();

	public void setScore(int score) {
	}

	public int getScore() {
		return 0;
	}

	public void addPercent(int pGap) {
	}

	public void timeoutTaskPre(GameStatus ret) {
	}

	public void timeoutTask() {
	}

	public void showBringDownWormsTips() {
	}

	public void addTime(float fromX, float fromY, float delaTime) {
	}

	public void addTimeStyle2(float delaTime) {
	}

	/**
	 * Screens that are not games return null here, so a caller gets no status from them.
	 */
	public GameStatus getGameStatus() {
		return null;
	}

	public void gameRetry() {
	}

	public void gameStartNextLevel() {
	}

	public void runGameCompleteTask() {
	}

	public MyListItem getCurrentLevel() {
		return null;
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Kills every tween that this screen's manager holds. A subclass that overrides dispose
		// should keep this call.
		tweenManager.killAll();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Only BACK is consumed. Returning false for any other key lets it reach later processors.
		if (keycode != Keys.BACK)
			return false;
		JewelsStarGame.getGameInstance().onBackPressed();
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
