/*
 * Shows the main menu: a background, play and more buttons that slide in from the right edge, and
 * a row holding a sound toggle, leaderboard and rate button. Taps arrive as scene2d change events
 * in handle, which records the tapped button in clickedActor and starts a slide-out. The last
 * slide-out tween's callback calls runClickedAction, which opens the level list or another
 * activity and clears clickedActor. Tweens move only when render steps the tween manager inherited
 * from BaseScreen. Input goes first to the stage, then to this screen, which takes the back key.
 */
package com.game.screen;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.braberex.plugin.SDK;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.jewelsstar.JewelsStarActivity;
import com.game.ui.MyCheckBox;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;

import so.socheap.playadsdk.MainActivity;

public class MainMenuScreen extends BaseScreen{
	private static final String TAG="MainMenuScreen";
	private JewelsStarGame game;
	private Stage stage;
	/**
	 * Holds the tapped button from handle until runClickedAction; while it is non-null, taps other
	 * than the sound toggle are ignored.
	 */
	private Actor clickedActor=null;
	private MyImageButton btnClassic,btnMore,btnRate,btnPaihang;
	private MyImage menuBg;
	
	private Skin skin ;
	public MyCheckBox btnSound ;
	private Table tableCtr;
	SpriteBatch batch;
	private InputMultiplexer multiplexer;
	boolean debug=true;
	public MainMenuScreen(JewelsStarGame g){
		super();
		game = g;
		batch  = new SpriteBatch();
		stage = new Stage(mScreenW, mScreenH, false);
		// Buttons rest gap pixels from the right edge: with a 480-wide screen and a 120-wide play
		// image, the resting x is 480-120-40 = 320.
		float gap = 40;
		btnClassic = new MyImageButton(new TextureRegionDrawable(Assets.Trbtnplay), new TextureRegionDrawable(Assets.Trbtnplayclick));
		// setSrcXY stores the resting position that show slides to, while setPosition starts the
		// button off-screen at x = mScreenW.
		btnClassic.setSrcXY(mScreenW-Assets.Trbtnplay.getRegionWidth()-gap, mScreenH/2+20);
		btnClassic.setPosition(mScreenW,mScreenH/2+20);
		btnClassic.addListener(this);

		btnMore = new MyImageButton(new TextureRegionDrawable(Assets.Trbtnmore), new TextureRegionDrawable(Assets.Trbtnmoreclick));
		btnMore.setSrcXY(mScreenW-Assets.Trbtnmore.getRegionWidth()-gap, mScreenH/2-80);
		btnMore.setPosition(mScreenW,mScreenH/2-80);
		btnMore.addListener(this);
		
		btnRate= new MyImageButton(new TextureRegionDrawable(Assets.Trrate), new TextureRegionDrawable(Assets.Trrate));
		btnRate.addListener(this);
		
		btnPaihang= new MyImageButton(new TextureRegionDrawable(Assets.Trpaihang), new TextureRegionDrawable(Assets.Trpaihang));
		btnPaihang.addListener(this);
		FileHandle skinFile = Gdx.files.internal("data/bg.json");
		TextureAtlas startAtlas= new TextureAtlas("data/start/start.pack");
		// The sound checkbox style is looked up by the name sound in this skin, which is built
		// from the json file and the start atlas.
		skin = new Skin(skinFile,startAtlas);
		btnSound = new MyCheckBox("", skin, "sound", true);
		btnSound.addListener(this);
		
		
		tableCtr = new Table();
		// The table also starts off-screen and sits 100 pixels below the more button's resting y.
		tableCtr.setPosition(mScreenW, btnMore.getSrcY()-100);
		tableCtr.setSize(220, 60);
		tableCtr.row().fillX();
		tableCtr.add(btnSound).padRight(20).padTop(5);
		tableCtr.add(btnPaihang).center();
		tableCtr.add(btnRate).padLeft(20).padTop(5);
		
		menuBg = new MyImage(Assets.Trmainbg);
		stage.addActor(menuBg);
		stage.addActor(btnClassic);
		stage.addActor(btnMore);
		stage.addActor(tableCtr);
		
		// The stage is added first so buttons get touches before this screen; keys the stage does
		// not handle reach keyUp here.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		
		
		multiplexer.addProcessor(this);
	}

	
	@Override
	public void dispose() {
		// Frees the skin, stage and batch; the Assets regions shown by the buttons are not
		// released here.
		skin.dispose();
		stage.dispose();
		batch.dispose();
	}

	@Override
	public void hide() {
		
	}
	
	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void render(float delta) {
		// The tween manager is stepped with Gdx.graphics' frame time rather than the delta
		// parameter; without this update none of the slides would move.
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		stage.act();
		stage.draw();
		tweenManager.update(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		super.resume();
	}
	
	/**
	 * Clears scene2d actions only; tweens started in show or showFadeOut keep running in the tween
	 * manager.
	 */
	public void cleanMoveTo(){
		btnClassic.clearActions();
		btnMore.clearActions();
	}
	
	@Override
	public void show() {
		super.show();
		Gdx.input.setInputProcessor(multiplexer);
		btnSound.setChecked(AudioMng.getInstance().getbMusic());
		// slide the buttons in from the right edge, one after another
		Timeline classicIn = Timeline.createParallel().push(Tween.to(btnClassic, MoveTweenAccessor.X, 0.8f).target(btnClassic.getSrcX()).ease(Circ.OUT));
		classicIn.start(tweenManager);
		// Moving the button to mScreenW after start still takes effect before it moves, since
		// tweens advance only in render; the delays stagger the three slides by 0.2 s each.
		btnClassic.setX(mScreenW);
		Timeline moreIn = Timeline.createParallel().push(Tween.to(btnMore, MoveTweenAccessor.X, 0.8f).target(btnMore.getSrcX()).ease(Circ.OUT).delay(0.2f));
		moreIn.start(tweenManager);
		btnMore.setX(mScreenW);
		// The table comes to rest 20 pixels left of the more button's resting x.
		Timeline tableIn = Timeline.createSequence().push(Tween.to(tableCtr, MoveTweenAccessor.X, 0.8f).target(btnMore.getSrcX()-20).ease(Circ.OUT).delay(0.4f));
		tableIn.start(tweenManager);
		tableCtr.setX(mScreenW);
	}
	
	public void runClickedAction(){
		Log.i(TAG, "runClickedAction");
		if (clickedActor==btnClassic) {
			// A new level list screen is built on each play tap and stored on the game before
			// switching to it.
			game.setListSeletorScreen(new ListSeletorScreen(game));
			game.setScreen(game.mListSeletorScreen);
		}else if(clickedActor==btnMore){//more
			// Activity and SDK calls are posted to the Android UI thread because this method runs
			// from a tween callback inside render, on the GL thread.
			JewelsStarGame.getGameInstance().activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					SDK.startMoreActivity(JewelsStarGame.getGameInstance().activity);
				}
			});
			// showFadeOut moved the buttons off-screen, so the slide-in is replayed while the
			// other activity opens; rate and leaderboard do the same.
			show();
		}else if(clickedActor==btnRate){//rate
			JewelsStarGame.getGameInstance().activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// The store URI is built from this app's own package name, read at run time.
					intent.setData(Uri.parse("market://details?id="+JewelsStarGame.getGameInstance().activity.getPackageName()));
					JewelsStarGame.getGameInstance().activity.startActivity(intent);
				}
			});
			show();
		}else if(clickedActor==btnPaihang){//leaderboard
			JewelsStarGame.getGameInstance().activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					((JewelsStarActivity) JewelsStarGame.getGameInstance().activity).pushAccomplishments();//提交积分
					((JewelsStarActivity) JewelsStarGame.getGameInstance().activity).onShowLeaderboardsRequested();//显示个人成绩(排行)
					
				}
			});
			show();
		}
		// Clearing the tapped button lets handle accept taps again.
		clickedActor = null;
	}
	
	/**
	 * Slides all three groups to x = mScreenW over 0.5 s with starts 0.1 s apart; the callback
	 * sits on the table's timeline, which starts last, so runClickedAction runs after every slide
	 * has ended. The play button is first snapped to its resting x so its slide-out starts from
	 * there.
	 */
	public void showFadeOut(){
		btnClassic.setX(btnClassic.getSrcX());
		Timeline.createParallel().push(Tween.to(btnClassic, MoveTweenAccessor.X, 0.5f).target(mScreenW)).start(tweenManager);
		Timeline.createParallel().push(Tween.to(btnMore, MoveTweenAccessor.X, 0.5f).target(mScreenW).delay(0.1f)).start(tweenManager);
		Timeline.createParallel().push(Tween.to(tableCtr, MoveTweenAccessor.X, 0.5f).target(mScreenW).delay(0.2f)).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				runClickedAction();
			}
		}).start(tweenManager);
	}

	@Override
	public boolean handle(Event event) {
		// Only change events are acted on; anything else returns false so later handlers can take
		// it.
		if(event instanceof ChangeListener.ChangeEvent){
			// The click sound plays for every change event, including taps ignored just below.
			AudioMng.getInstance().playAudio("sfx_click.ogg", false);
			
			Actor actor = event.getTarget();
			// one slide-out at a time: further taps wait until its action has run
			if (clickedActor != null && !actor.equals(btnSound)) return true;
			if(actor.equals(btnClassic)){
				clickedActor=btnClassic;
				showFadeOut();
				return true;
			}else if (actor.equals(btnMore)) {
				clickedActor=btnMore;
				showFadeOut();
				return true;
			}else if (actor.equals(btnSound)) {
				// Unchecked means muted: music and sound flags both turn off and playing audio
				// stops; checking turns both on and restarts the looping bg.ogg.
				if (!btnSound.isChecked()) {
					AudioMng.getInstance().setbMusic(false);
					AudioMng.getInstance().setbSound(false);
					AudioMng.getInstance().stopAll();
				}else {
					AudioMng.getInstance().setbMusic(true);
					AudioMng.getInstance().setbSound(true);
					AudioMng.getInstance().playBgAudio("bg.ogg",true);
				}
			}else if (actor.equals(btnRate)) {
				clickedActor=btnRate;
				showFadeOut();
				return true;
			}else if (actor.equals(btnPaihang)) {
				clickedActor=btnPaihang;
				showFadeOut();
				return true;
			}
		}
		// The sound toggle and unmatched change events end here and report the event as unhandled.
		return false;
	}
	

	@Override
	public boolean isLoad() {
		return false;
	}

	@Override
	public void unload() {
		
	}

	@Override
	public BaseScreen getInstance() {
		return this;
	}


	@Override
	public boolean keyUp(int keyCode) {
		boolean ret = false;

		// Back asks MainActivity to exit on the UI thread and consumes the key; any other key
		// returns false.
		if (keyCode == Keys.BACK) {
			JewelsStarGame.getGameInstance().activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					MainActivity.exit();
				}
			});
			ret = true;
		}
		return ret;
	}
}
