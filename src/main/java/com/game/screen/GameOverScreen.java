/*
 * Builds the level-failed panel: the level's styled background under a shade, a fail frame, and a
 * row of three buttons. The row has a centre button, a main-menu button to its left, and a retry
 * button to its right that resets the passed-in gameplay screen and returns to it. Nothing moves
 * until show, which routes input to the stage, drops the panel in from above with a bounce and
 * plays the lose sound. render draws the stage and steps the tweens each frame.
 */
package com.game.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;

public class GameOverScreen extends BaseScreen
{
    private JewelsStarGame game;
    private boolean        bFinish;
    private Stage          stage;
    private Group          group;
    private Group          menuGroup;
    private MyImageButton  more;
    private MyImageButton  menu;
    private MyImageButton  retry;
    private MyListItem     item;
    private InputMultiplexer multiplexer;
    /**
     * The gameplay screen that failed. Retry resets it with gameRetry and then makes it current
     * again.
     */
    private BaseScreen     baseScreen;

    public GameOverScreen( JewelsStarGame gamep, BaseScreen screen, boolean bFinish, MyListItem item )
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
        // Size and position come from the win frame's regions and star allowance rather than the
        // fail frame's, so this panel takes the same spot as the completion panel.
        group.setSize( Assets.TrwinBg.getRegionWidth(), Assets.TrwinBg.getRegionHeight() + Assets.Trstareffect[0].getRegionHeight() / 2 );
        group.setPosition( (mScreenW - Assets.TrwinBg.getRegionWidth()) / 2, ( mScreenH - Assets.TrwinBg.getRegionHeight() ) / 2 );

        MyImage imglevel = new MyImage( Assets.TrfailBg );
        group.addActor( imglevel );

        menuGroup = new Group();
        menuGroup.setSize( group.getWidth(), 20 );
        // Unlike the completion panel, the button row starts at its resting height of 20 and does
        // not slide in.
        menuGroup.setPosition( 0, 20 );
            more = new MyImageButton( Assets.TrmbtnMore, Assets.TrmbtnMore2 );
            more.setPosition( ( menuGroup.getWidth() - more.getWidth() ) / 2, 0 );
            // The "more" button does nothing when clicked
            ClickListener clk = new ClickListener()
            {
                @Override
                public void clicked( InputEvent event, float x, float y )
                {
                }
            };
            more.addListener( clk );
            menuGroup.addActor( more );
                menu = new MyImageButton( Assets.Trmenu, Assets.TrmenuClk );
                // Menu sits 10 to the left of the centred button, and retry sits 10 to its right.
                menu.setPosition( more.getX() - menu.getWidth() - 10, 0 );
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
                retry = new MyImageButton( Assets.Trretry, Assets.TrretryClk );
                retry.setPosition( more.getX() + more.getWidth() + 10, 0 );
                // Retry is stretched to menu's size so the two side buttons match.
                retry.setSize( menu.getWidth(), menu.getHeight() );
                retry.addListener( new ClickListener()
                {
                    @Override
                    public void clicked( InputEvent event, float x, float y )
                    {
                    	AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                        // gameRetry resets the gameplay screen before it becomes current again.
                        baseScreen.gameRetry();
                        game.setScreen( baseScreen );
                    }
                } );
                menuGroup.addActor( retry );

        group.addActor( menuGroup );
        
        stage.addActor( group );

        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor( stage );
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
        
        Gdx.input.setInputProcessor( multiplexer );
        // Drop the panel in from the top of the screen
        Timeline.createSequence().beginSequence().push( Tween.to( group, MoveTweenAccessor.Y, 0.5F ).ease( Bounce.OUT ).target( group.getY()  ) ).start( tweenManager );
        // The tween's target was read from group.getY() before this line moves the panel to the
        // top edge, so it bounces back to its centred spot. Swapping the two lines would make it
        // tween to mScreenH and stay off screen. Each call to show replays the drop.
        group.setY(mScreenH);
        AudioMng.getInstance().playAudio("soundLose.ogg", false);
    }

    @Override
    public void render( float delta )
    {
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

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
