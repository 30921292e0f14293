/*
 * Builds the level-complete panel over the level's styled background and a full-screen shade. The
 * panel holds a win frame with best and last scores, up to three earned stars over empty star
 * slots, and menu, retry and next buttons. Menu returns to the main menu; retry and next reset or
 * advance the passed-in gameplay screen and make it current again. The constructor builds
 * everything once, adds the last score to MyLevelPre's total, and queues the star and button
 * tweens on tweenManager, which render steps each frame. show routes input to the stage, plays the
 * win sound and may request an ad.
 */
package com.game.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.braberex.plugin.SDK;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.data.MyLevelPre;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;
import com.game.ui.MyNumberCombination;

import java.util.ArrayList;
import java.util.List;

public class GameCompleteScreen extends BaseScreen
{
    private JewelsStarGame game;
    private boolean        bFinish;
    private Stage          stage;
    private Group          group;
    private Group          menuGroup;
    private MyImageButton  next;
    private MyImageButton  retry;
    private MyImageButton  menu;
    private MyImageButton  resume;
    private MyListItem     item;
    private InputMultiplexer multiplexer;
    private MyNumberCombination bestScoreNumCom;
    private MyNumberCombination levelNumCom;
    private MyNumberCombination lastScoreNumCom;
    /**
     * Earned star images, one per item.starCount. Each is paired by index with emptyStarArray's
     * three slots, which give it a position and a flight target, so item.starCount must not exceed
     * 3.
     */
    private List<MyImage>  starArray=new ArrayList<MyImage>();
    private List<MyImage>  emptyStarArray=new ArrayList<MyImage>();
    /**
     * The gameplay screen this panel was built from. Retry calls gameRetry on it and next calls
     * gameStartNextLevel, and each then makes it the current screen again.
     */
    private BaseScreen     baseScreen;
    /**
     * Lets show request an ad at most once per panel instance, even if show runs again.
     */
    private Boolean showAD = false;

    public GameCompleteScreen( JewelsStarGame gamep, BaseScreen screen, boolean bFinish, MyListItem item )
    {
        this.game = gamep;
        this.bFinish = bFinish;
        this.item = item;
        baseScreen = screen;

        stage = new Stage(mScreenW, mScreenH, false);

        MyImage imgbg = new MyImage(Assets.Trbg[item.style]);
        stage.addActor( imgbg );
        
        MyImage shadow = new MyImage(Assets.Trshadow);
        shadow.setSize( mScreenW, mScreenH );
        stage.addActor( shadow );

        group = new Group();
        // The height adds half a star image, so stars centred on the frame's top edge stay inside
        // the group's bounds. Only the frame itself is centred on screen.
        group.setSize( Assets.TrwinBg.getRegionWidth(), Assets.TrwinBg.getRegionHeight() + Assets.Trstareffect[0].getRegionHeight() / 2 );
        group.setPosition( (mScreenW - Assets.TrwinBg.getRegionWidth()) / 2, ( mScreenH - Assets.TrwinBg.getRegionHeight() ) / 2 );

        MyImage imglevel = new MyImage( Assets.TrwinBg );
        group.addActor( imglevel );
        
        MyImage imgBestScore = new MyImage(Assets.TrWinBestScore );
        imgBestScore.setPosition( mScreenW / 2 - imgBestScore.getWidth(), Assets.TrwinBg.getRegionHeight() / 2 + 40 );
        group.addActor( imgBestScore );
        
        bestScoreNumCom = new MyNumberCombination( item.bestScore, Assets.scoreTr[2], 8, mScreenW / 2 + 10, imgBestScore.getY(), 80, 20,false);
        group.addActor( bestScoreNumCom );

        MyImage imgLastScore = new MyImage( Assets.TrScoreframe );
        imgLastScore.setPosition((mScreenW - imgLastScore.getWidth()) / 2 , imgBestScore.getY() - 20 - imgLastScore.getHeight());
        group.addActor( imgLastScore );

        // Centres a 160-wide digit strip inside the score frame, horizontally by (frameWidth -
        // 160) / 2 and vertically by the digit height. For example, a 300-wide frame puts the
        // strip 70 in from its left edge.
        lastScoreNumCom = new MyNumberCombination( item.lastScore, Assets.Arretnumber, 8, imgLastScore.getX() + (imgLastScore.getWidth() - 160) / 2, imgLastScore.getY() + (imgLastScore.getHeight() -  Assets.Arretnumber.getRegionHeight() ) / 2, 160, Assets.Arretnumber.getRegionHeight() ,true);
		lastScoreNumCom.setCountMusic("sfx_count.ogg");
        group.addActor( lastScoreNumCom );

        float gap = 30;
        // Slot centres sit on the frame's top edge at x = 120 + (slotWidth + 30) * i. With a
        // 60-wide slot they fall at 120, 210 and 300.
        for( int i = 0; i < 3; ++i )
        {
            MyImage star = new MyImage( Assets.Trnostareffect );
            star.setCenterPosition( 120+ (Assets.Trnostareffect.getRegionWidth() + gap) * i, imglevel.getHeight() );
            emptyStarArray.add( star );
            group.addActor( star );
        }
        // Earned stars are centred on the same slots as the empty ones, but the loop near the end
        // of the constructor parks them off screen before their fly-in.
        for( int i = 0; i < item.starCount; ++i )
        {
            MyImage star = new MyImage( Assets.Trstareffect[0] );
            star.setCenterPosition( 120+ (Assets.Trnostareffect.getRegionWidth() + gap) * i, imglevel.getHeight() );
            starArray.add(star);
            group.addActor( star );
        }

    	menuGroup = new Group();
    	menuGroup.setSize(group.getWidth(),20);
    	// Buttons start 80 below the frame. The tween queued at the end of the constructor lifts
    	// them to y 20.
    	menuGroup.setPosition(0, -80);
            retry = new MyImageButton( Assets.Trretry, Assets.TrretryClk );
            // Retry is centred in the row. Menu sits 10 to its left, and next takes the spot 10 to
            // its right.
            retry.setPosition((menuGroup.getWidth() - retry.getWidth()) / 2, 0);
            ClickListener clk = new ClickListener()
            {

                @Override
                public void clicked( InputEvent event, float x, float y )
                {
                    AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                    // gameRetry resets the gameplay screen before it becomes current again.
                    baseScreen.gameRetry();
                    game.setScreen( baseScreen );
                }
            };
            retry.addListener( clk );
            menuGroup.addActor( retry );
                
                menu = new MyImageButton( Assets.Trmenu, Assets.TrmenuClk );
                menu.setPosition( retry.getX() - menu.getWidth() - 10, 0 );
                menu.addListener( new ClickListener()
                {

                    @Override
                    public void clicked( InputEvent event, float x, float y )
                    {
                    	AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                        game.goBackToScreen( game.mMainMenuScreen );
                    }
                } );
                menuGroup.addActor( menu );
                // Created but never added to the menu
                resume = new MyImageButton( Assets.Trresume, Assets.TrresumeClk );
                resume.setPosition( retry.getX() + retry.getWidth() + 10, 0 );
                resume.setSize( menu.getWidth(), menu.getHeight() );
                resume.addListener( new ClickListener()
                {

                    @Override
                    public void clicked( InputEvent event, float x, float y )
                    {
                    	AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                        game.setScreen( game.mMainMenuScreen );
                    }
                } );
                next = new MyImageButton( Assets.Trnext, Assets.TrnextClk );
                // This is the same spot the resume button was given, so next is the only button
                // shown to the right of retry.
                next.setPosition( retry.getX() + retry.getWidth() + 10, 0 );
                next.addListener( new ClickListener()
                {

                    @Override
                    public void clicked( InputEvent event, float x, float y )
                    {
                    	AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                        baseScreen.gameStartNextLevel();
                        game.setScreen( baseScreen );
                    }
                } );
                menuGroup.addActor( next );
        group.addActor( menuGroup );
        stage.addActor( group );

        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage );
        
        // Runs once per construction, so every completed result adds its last score to the
        // accumulated total.
        MyLevelPre.getIntanse().addAllScore(item.lastScore);
        for( int i = 0; i < starArray.size(); ++i )
        {
            // The origin is set at the star's centre so the rotation and scale tweens spin and
            // grow it in place rather than about a corner.
            starArray.get(i).setOrigin( Assets.Trstareffect[0].getRegionWidth() / 2, Assets.Trstareffect[0].getRegionHeight() / 2 );

            // Each earned star flies onto its slot one after another, spinning and scaling
            Timeline.createParallel().beginParallel().push( Tween.to(starArray.get(i), MoveTweenAccessor.XY, 0.5f).target(emptyStarArray.get(i).getX()-10,emptyStarArray.get(i).getY()-10) )
            .delay(0.5f * i)
            .setCallback( new TweenCallback(){
				@Override
				public void onEvent(int type, BaseTween<?> source) {
			         // Fires when this star's move-and-spin timeline completes, giving one sound
			         // as each star lands.
			         AudioMng.getInstance().playAudio("sfx_blitz.ogg", false);
				}
            })
            .push( Tween.to(starArray.get(i), MoveTweenAccessor.ROTATION, 0.5f).target(360) )
            .delay(0.5f * i)
            .start(tweenManager);

            // Scales the star up to 4 times and back to 1. Both steps carry the 0.5 * i delay, so
            // later stars also wait longer before shrinking back.
            Timeline.createSequence().beginSequence().push( Tween.to( starArray.get(i), MoveTweenAccessor.SCALE_XY, 0.5f).target( 4, 4 ) .delay(0.5f * i))
                    .push( Tween.to( starArray.get(i), MoveTweenAccessor.SCALE_XY, 0.5f).target( 1, 1 ).delay(0.5f * i) ).start( tweenManager );
            // Parks the star at twice the screen width. The tweens have not stepped yet when this
            // runs, so the star flies in from here to its slot.
            starArray.get(i).setPosition( mScreenW * 2, 0 );
        }

        // Raises the button row from -80 to 20 after a 4.5 second delay. The setY below puts the
        // row at the tween's starting point before the first update.
        Timeline.createSequence().beginSequence().push( Tween.to( menuGroup, MoveTweenAccessor.Y, 0.5F ).target( 20 ).delay(4.5f) ).start( tweenManager );
        menuGroup.setY(-80);
    }

    @Override
    public void clicked( InputEvent event, float x, float y )
    {
        super.clicked( event, x, y );
    }

    @Override
    public BaseScreen getInstance()
    {
        return null;
    }

    @Override
    public boolean isLoad()
    {
        return false;
    }

    @Override
    public void unload()
    {
    }

    @Override
    public void show()
    {
        super.show();

        // While this panel is current, only its stage receives input.
        Gdx.input.setInputProcessor( multiplexer );
        AudioMng.getInstance().playAudio("soundWin.ogg", false);

        // The ad is requested on even levels above 0, so levels 2 and 4 qualify while 0 and 3 do
        // not.
        if(item.level > 0 && item.level % 2 == 0 && !showAD){
			showAD = true;
			// showGameAd is posted to the Android UI thread through the activity instead of
			// running on the render thread that calls show.
			game.activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
				     SDK.showGameAd(game.activity);
				}
			});
        }
    }

    @Override
    public void render( float delta )
    {
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
        // BaseScreen renders before the stage, so the stage is drawn on top of whatever it draws.
        super.render( delta );
        stage.act( delta );
        stage.draw();
        tweenManager.update( Gdx.graphics.getDeltaTime() );
    }

    @Override
    public void dispose()
    {
        stage.dispose();
        super.dispose();
    }
}
