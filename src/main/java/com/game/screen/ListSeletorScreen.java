/*
 * Shows the level list. Each level gets one MyListItem, built from MyLevelPre's saved lock, score,
 * best score and star count, inside a flick-scrollable pane framed by top and bottom shades and a
 * title. show slides the items in from alternating sides. Tapping an unlocked item slides them all
 * back out, and when the first item's tween ends, a new NormalGameScreen opens for the tapped
 * item. clickedActor holds that selection, and getNextLevelItem moves it on to the following
 * level.
 */
package com.game.screen;

import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.data.Constants;
import com.game.data.LevelItem;
import com.game.data.MyLevelPre;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.ui.MyImage;
import com.game.ui.MyListItem;
import com.game.ui.MyListView;

public class ListSeletorScreen extends BaseScreen
{
    private static final String TAG   = "ListSeletorScreen";

    private MyListItem[]        items = null;

    /**
     * The constructor replaces listX so the rows are centred. listY is the bottom edge of both the
     * list and its scroll pane.
     */
    private float               listX = 20;
    private float               listY = 85;

    private float               ItemW = 0;
    private float               ItemH = 110;

    private Stage               stage;
    private InputMultiplexer multiplexer;

    /**
     * The item last tapped, or the one getNextLevelItem moved on to. It stays null until the first
     * tap.
     */
    private Actor               clickedActor = null;
    private JewelsStarGame game;
    private Image 	  bgImg;
    public ListSeletorScreen( JewelsStarGame gameP )
    {
        this.game = gameP;

        stage = new Stage(mScreenW, mScreenH, false);

        bgImg = new Image( Assets.Trlevelbg );

        MyImage leveltitle = new MyImage( Assets.Trleveltitle );
        leveltitle.setPosition( ( mScreenW - Assets.Trleveltitle.getRegionWidth() ) / 2, mScreenH - Assets.Trleveltitle.getRegionHeight() - 40 );

        // Centres the rows: listX is half the width left beside a lock background region, and
        // ItemW is the screen width minus both margins. For example, a 480-wide screen and a
        // 400-wide region give listX 40 and ItemW 400.
        listX = ( mScreenW - Assets.lockbgTr[0].getRegionWidth() ) / 2;
        ItemW = mScreenW - listX * 2;

        items = new MyListItem[Constants.listSize];
        Log.i( TAG, "A" );
        for( int i = 0; i < items.length; ++i )
        {
            Log.i( TAG, "B" );
            LevelItem levelItem = MyLevelPre.getIntanse().getLevelItem( i );

            // Every 15 levels share one background style
            int style = i / 15;
            int type = getElementTypeNum(i);
            items[i] = new MyListItem( levelItem.lock, i, levelItem.score+i, levelItem.bestscore, levelItem.starNum, listX, ItemW, ItemH, style, type );
            // totalTime grows by 10 per index, so index 0 gets 150 and index 10 gets 250.
            items[i].totalTime = i * 10 + 150;
        }
        TextureRegionDrawable drawable = new TextureRegionDrawable( Assets.Trmainbg );
        Color color = new Color();
        // Both colours are a new Color() with all components zero, and the list background is the
        // main background region.
        final List.ListStyle listStyle = new List.ListStyle( null, color, color, drawable );

        final MyListView list = new MyListView( items, listStyle, ItemH + 20 );
        list.setPosition( listX, listY );
        list.setSize( ItemW, mScreenH - listY - 140 );
        list.addListener( new ClickListener()
        {
            @Override
            public void clicked( InputEvent event, float x, float y )
            {
                super.clicked( event, x, y );
                AudioMng.getInstance().playAudio("sfx_click.ogg", false);
                // The selection is read after super.clicked. Only an unlocked item starts the
                // fade-out; a locked one just plays the click.
                clickedActor = list.getSelection();
                Log.i( TAG, "getSelectedIndex() = " + list.getSelectedIndex() );
                if( !((MyListItem) clickedActor).getLock() )
                    showFadeOut();
            }
        } );

        final ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        final ScrollPane scroll = new ScrollPane( list, scrollPaneStyle );
        scroll.setPosition( listX, listY );
        scroll.setSize( mScreenW, list.getHeight() );
        scroll.setFlickScroll( true );

        MyImage shardertop = new MyImage( Assets.Trtop );
        shardertop.setPosition( 0, mScreenH - Assets.Trtop.getRegionHeight() );
        
        MyImage sharderbt = new MyImage( Assets.Trbuttom );
        sharderbt.setPosition( 0, 0 );
        
        // The order of addActor is the draw order, so the shades and title are drawn over rows
        // scrolled beneath them.
        stage.addActor( bgImg );
        stage.addActor( scroll );
        stage.addActor( shardertop );
        stage.addActor( sharderbt );
        stage.addActor( leveltitle );
        
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor( stage );
        // The stage sees events first, and this screen gets only those the stage leaves unhandled.
        multiplexer.addProcessor(this);
    }
    
    /**
     * Maps a level index to an element type in bands of 15: 0 to 14 give 4, 15 to 29 give 5, 30 to
     * 44 give 6, and 45 and above give 7. Negative indexes fall through to 0.
     */
    public static int getElementTypeNum(int index){
    	int type = 0;
    	if(index>=45){
    		type = 7;
    	}
    	else if(index>=30){
    		type = 6;
    	}
    	else if(index>=15){
    		type = 5;
    	}
    	else if(index>=0){
    		type = 4;
    	}
    	return type;
    }
    
    
    @Override
    public void render( float delta )
    {
        super.render( delta );
        stage.act();
        stage.draw();
        tweenManager.update( Gdx.graphics.getDeltaTime() );
    }

    public void openClickedLevel()
    {
        // Kills every running tween, including the other items' slide-outs, before the level
        // screen takes over.
        tweenManager.killAll();
        // A new NormalGameScreen is built each time a level opens, from the selected item.
        game.setNormalGameScreen( new NormalGameScreen( game, (MyListItem)(this.clickedActor) ));
        game.setScreen( game.mNormalGameScreen );
        
        Log.i( TAG, "(MyListItem)(this.clickedActor).index = " + ((MyListItem)(this.clickedActor)).level );
    }

    public void showFadeOut()
    {
        // Slide every item off screen; the first one's callback opens the selected level
        Timeline.createParallel().push( Tween.to( items[0], MoveTweenAccessor.X, 0.5F ).target( -items[0].getWidth() ) ).
        setCallback( new TweenCallback()
        {

            @Override
            public void onEvent( int type, BaseTween<?> source )
            {
                openClickedLevel();
            }
        } ).start( tweenManager );

        // Each remaining item leaves toward the side it entered from: even indexes go left past
        // their own width, and odd indexes go past the right edge.
        for( int i = 1; i < items.length; ++i )
        {
            Timeline.createParallel().push( Tween.to( items[i], MoveTweenAccessor.X, 0.5F ).target( i % 2 == 0 ? -items[i].getWidth() : mScreenW ) ).start( tweenManager );
        }
    }

    @Override
    public void show()
    {
        super.show();
        Gdx.input.setInputProcessor( multiplexer );
        for( int i = 0; i < items.length; ++i )
        {
            Timeline.createParallel().push( Tween.to( items[i], MoveTweenAccessor.X, 0.5F ).target( 0 ).ease( Circ.OUT ) ).start( tweenManager );
           // Items are moved off screen after their tweens are queued. The tweens have not stepped
           // yet, so each item slides from here to x 0, with even indexes entering from the left
           // and odd ones from the right.
           items[i].setX(i % 2 == 0 ? -items[i].getWidth() : mScreenW);
        }
    }

    /**
     * Finds the current selection and moves clickedActor on to the following item. For example,
     * with items[3] selected it returns items[4]. If the selection is the last item, null, or not
     * in the list, it returns items[0] and leaves clickedActor unchanged.
     */
    public MyListItem getNextLevelItem(){
        for( int i = 0; i < items.length - 1; ++i )
        {
        	if(clickedActor == items[i]){
        		clickedActor = items[i+1];
        		return items[i + 1];
        	}
        	
        }
        return items[0];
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
    public void dispose()
    {
        stage.dispose();
        super.dispose();
    }

}
