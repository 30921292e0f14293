/*
 * Shows a screen-filling background with a centered logo while the asset pack loads, polling the
 * asset manager once per frame. When the pack reports done, it finishes loading, loads the main
 * menu images, builds the screen list and switches screens. It then starts the looping background
 * music if the sound manager is also done. The full-screen SDK call is posted only while the
 * activity's static flag is false, and the flag is then set.
 */
package com.game.screen;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.braberex.plugin.SDK;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.game.JewelsStarGame;
import com.game.jewelsstar.JewelsStarActivity;
import com.game.ui.MyImage;

public class LoadingScreen extends BaseScreen{
	private static final String TAG = "LoadingScreen";
	private JewelsStarGame game;
	private Stage stage;
	/**
	 * Static, so the first-render timestamp outlives any instance of this screen; every later
	 * frame logs the milliseconds elapsed since that first frame.
	 */
	private static long time=0;
	private static  int drawFlag = 0;
	private int imgy = 0,imgx=0;
	private Texture bgTexture;
	public LoadingScreen(final JewelsStarGame g){
		super();
		this.game = g;
		stage = new Stage(mScreenW, mScreenH, false);
		// The background texture is created here and kept in bgTexture so dispose can free it; the
		// logo region comes from Assets and is not freed by this screen.
		MyImage bgImg = new MyImage(new TextureRegion(bgTexture = new Texture(Gdx.files.internal("data/bg/loadingBg.png"))));
        bgImg.setSize(mScreenW, mScreenH);
		MyImage logo = new MyImage(Assets.mbg_loading);
        // Centers the logo: with a 480-wide screen and a 200-wide logo, x = (480-200)/2 = 140.
        logo.setPosition((mScreenW-logo.getWidth())/2, (mScreenH-logo.getHeight())/2);
		stage.addActor(bgImg);
		stage.addActor(logo);
	}
	@Override
	public void render(float delta) {
		// The stage is drawn only once Assets reports the loading screen's own images as ready;
		// loading is polled below either way.
		if(isLoad()){
			stage.draw();

			drawFlag++;
		}
		if (time==0) {
			time=System.currentTimeMillis();
		}else {
			Log.i(TAG, "time = "+(System.currentTimeMillis()-time));
		}
		// update() advances loading by a step and returns true only when the queue is empty.
		if (game.assets.managerPck.update()) {
			game.assets.managerPck.finishLoading();
			game.assets.loadMainMenuScreenImg();
			game.initScreenList();
			game.setCurrentScreen();
			if (Assets.managerSound.update()&&!AudioMng.getInstance().getbReady()) {
				AudioMng.getInstance().setbReady(true);
				AudioMng.getInstance().playBgAudio("bg.ogg",true);
			}
            if(!JewelsStarActivity.showFullScreen){
				JewelsStarGame.getGameInstance().activity.runOnUiThread(new Runnable() {
					@Override public void run() {
						SDK.showFullScreen(JewelsStarGame.getGameInstance().activity);
					}
				});
				JewelsStarActivity.showFullScreen = true;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		super.show();
		drawFlag=0;
	}

	@Override
	public void hide() {
		super.hide();
		drawFlag=0;
	}

	@Override
	public void resume() {
		game.assets.loadPack();
		
	}

	@Override
	public boolean handle(Event event) {
		return super.handle(event);
	}
	
	@Override
	public boolean isLoad() {
		return Assets.bLoadingScreen();
	}
	@Override
	public void unload() {
		
	}
	@Override
	public BaseScreen getInstance() {
		return null;
	}
	@Override
	public void dispose() {
		super.dispose();
		stage.dispose();
		bgTexture.dispose();
	}
}
