/*
 * Builds and runs the pause overlay shown over a paused game screen: a background picked by the
 * list item's style, a full-screen shadow, a title, three vertically stacked buttons and a sound
 * toggle. Resume calls the game's back handler, retry restarts the paused screen and makes it
 * current again, and menu returns to the main menu screen. Input passes through a multiplexer,
 * stage first and then this screen, and show() installs it. The stage and skin built here are
 * released in dispose().
 */
package com.game.screen;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.game.JewelsStarGame;
import com.game.ui.MyCheckBox;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;

/**
 * 游戏暂停界面
 */
public class PauseScreen extends BaseScreen {
	private static final String TAG="PauseScreen";
	private Stage stage;
	private Group panel;

	private Skin skin;
	public MyCheckBox btnSound;
	private InputMultiplexer multiplexer;
	private JewelsStarGame game;
	private BaseScreen basescreen;

	/**
	 * item.style indexes Assets.Trbg directly, so it must be a valid index into that array.
	 */
	public PauseScreen(final JewelsStarGame gameP,final BaseScreen screenP,MyListItem item) {
		game=gameP;
		basescreen=screenP;
		stage = new Stage(BaseScreen.mScreenW, BaseScreen.mScreenH, false);
		panel = new Group();
		panel.setPosition(0, 0);
		panel.setSize(BaseScreen.mScreenW, BaseScreen.mScreenH);
		//阴影
		MyImage shadow=new MyImage(Assets.Trshadow);
		shadow.setSize(BaseScreen.mScreenW, BaseScreen.mScreenH);
		MyImage imgbg=new MyImage(Assets.Trbg[item.style]);
		imgbg.setSize(BaseScreen.mScreenW, BaseScreen.mScreenH);
		//暂停标签
		MyImage pauseText=new MyImage(Assets.TrpauseText);
		pauseText.setPosition((BaseScreen.mScreenW-pauseText.getWidth())/2,
				BaseScreen.mScreenH-120-pauseText.getHeight());
		//继续按钮
		MyImageButton resumeBtn = new MyImageButton(Assets.Trresume, Assets.TrresumeClk);
		float resumeW=resumeBtn.getWidth();
		float resumeH=resumeBtn.getHeight();
		// Centres the button horizontally and lifts it 80 px above the vertical centre; on a 480
		// px tall screen with a 60 px button, y = (480-60)/2+80 = 290.
		resumeBtn.setPosition((BaseScreen.mScreenW-resumeW) / 2,(BaseScreen.mScreenH-resumeH)/2+80);
		resumeBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioMng.getInstance().playAudio("sfx_click.ogg", false);
				game.onBackPressed();
			}});
		//重新开始
		MyImageButton retryBtn = new MyImageButton(Assets.Trretry, Assets.TrretryClk);
		// Scales retry to match the resume button's width; the menu button reuses this factor.
		float scale=resumeW/retryBtn.getWidth();
		retryBtn.setScale(scale);
		// Scene2d scale does not change getHeight(), so this 60 px gap is measured with the
		// unscaled height.
		retryBtn.setPosition(resumeBtn.getX(), resumeBtn.getY()-60-retryBtn.getHeight());
		retryBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioMng.getInstance().playAudio("sfx_click.ogg", false);
				basescreen.gameRetry();
				game.setScreen(basescreen);
			}});
		//返回主菜单
		MyImageButton menuBtn = new MyImageButton(Assets.Trmenu, Assets.TrmenuClk);
		menuBtn.setScale(scale);
		menuBtn.setPosition(resumeBtn.getX(), retryBtn.getY()-60-menuBtn.getHeight());
		menuBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioMng.getInstance().playAudio("sfx_click.ogg", false);
				game.goBackToScreen(game.mMainMenuScreen);
			}});
		//背景音乐开关
		skin = new Skin(Gdx.files.internal("data/bg.json"), new TextureAtlas("data/start/start.pack"));
		btnSound = new MyCheckBox("", skin, "sound", AudioMng.getInstance().getbMusic());
		// The screen itself is also registered as a listener on the toggle.
		btnSound.addListener(this);
		btnSound.setPosition(BaseScreen.mScreenW - 40 - btnSound.getWidth(), BaseScreen.mScreenH - 20 - btnSound.getHeight());
		btnSound.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// By the time this listener runs, the checkbox has already flipped its state, so
				// unchecked turns music and sound off and stops everything, while checked turns
				// both on and restarts the looping background track.
				if (!btnSound.isChecked()) {
					AudioMng.getInstance().setbMusic(false);
					AudioMng.getInstance().setbSound(false);
					AudioMng.getInstance().stopAll();
				} else {
					AudioMng.getInstance().setbMusic(true);
					AudioMng.getInstance().setbSound(true);
					AudioMng.getInstance().playBgAudio("bg.ogg", true);
				}
			}
		});
		panel.addActor(resumeBtn);
		panel.addActor(retryBtn);
		panel.addActor(menuBtn);
		panel.addActor(btnSound);
		panel.addActor(pauseText);
		// Added order is draw order: background, then shadow over it, then the panel on top.
		stage.addActor(imgbg);
		stage.addActor(shadow);
		stage.addActor(panel);
		multiplexer = new InputMultiplexer();
		// The stage comes first so taps on the buttons are handled before this screen's own input
		// handling.
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// act() without an argument uses the frame's own delta time.
		stage.act();
		stage.draw();
	}

	@Override
	public void show() {
		super.show();
		// Runs on every show, so the multiplexer replaces whatever processor was active before.
		Gdx.input.setInputProcessor(multiplexer);
		Log.i(TAG, "show()");
	}

	@Override
	public void dispose() {
		stage.dispose();
		// The skin is created in the constructor, so this screen releases it along with the stage.
		if (skin != null) {
			skin.dispose();
		}
		super.dispose();
	}

	@Override
	public boolean isLoad() {
		return false;
	}

	@Override
	public BaseScreen getInstance() {
		return null;
	}

	@Override
	public void unload() {
	}

}
