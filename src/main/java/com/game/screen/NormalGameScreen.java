/*
 * Runs one timed level of the jewel board. create() builds the stage (background, frame, board, a
 * toolbar with timer bar, score bar, level, score and best-score numbers, and a pause button),
 * plays a ready/go intro, and then starts the board. From there a status field moves through
 * READYGO, TIPS1/TIPS2, CREATE, START, PUASE, OVER and COMPLETE. The board reports score and time
 * bonuses back through the overridden methods. When the timer runs out, timeoutTaskPre marks the
 * status, and timeoutTask then opens the game-over or completion screen. Pausing stores the
 * current status in savedGameStatus, and show() restores it; create() is rerun for retry and next
 * level on the same stage and batch.
 */
package com.game.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.braberex.plugin.SDK;
import com.game.assets.Assets;
import com.game.audioManager.AudioMng;
import com.game.data.GameStatus;
import com.game.data.LevelItem;
import com.game.data.MyLevelPre;
import com.game.effect.MoveTweenAccessor;
import com.game.game.JewelsStarGame;
import com.game.ui.MyGroup;
import com.game.ui.MyImage;
import com.game.ui.MyImageButton;
import com.game.ui.MyListItem;
import com.game.ui.MyNumberCombination;
import com.game.ui.MyProgressBar;

public class NormalGameScreen extends BaseScreen
{
	private static final String TAG="NormalGameScreen";
	private MyListItem item;
	/**
	 * itemSrc keeps the item passed to create, while item is a new MyListItem built from its
	 * fields, so score and star updates during play are written to that copy.
	 */
	private MyListItem itemSrc;	
	private MyProgressBar progressBarTimer;
	public  MyProgressBar progressBarScore;
	private MyNumberCombination levelNumbComb;
	private MyNumberCombination scoreNumbComb;
	private MyNumberCombination bestscoreNumbComb;
	
	private BoardElm  board;
	private SpriteBatch batch;
	private Stage stage;
	private MyGroup toolbar;
	private MyImageButton pause;
	private MyImage readyMove;
	private MyImage goMove;
	private JewelsStarGame game;
	private MyImage tip1;
	private MyImage tip2;
	
	
	private GameStatus gameStatus;
	/**
	 * Status that gameResume restores. Each status change other than the pause itself also writes
	 * it, so returning from the pause screen goes back to the phase that was interrupted.
	 */
	private GameStatus savedGameStatus;
	private MyTimeout  timeoutHandle;
	private InputMultiplexer multiplexer;
	/**
	 * Set to this in every create call and returned by getInstance, so it refers to the screen
	 * built most recently.
	 */
	private static NormalGameScreen instance;
	/**
	 * Counts pause-button clicks for the ad rule; create resets it, so the count starts again on
	 * retry and on the next level.
	 */
	private int pauseNum=0;
	/**
	 * The batch and stage are made once here; later create calls clear and refill the same stage
	 * instead of allocating new ones.
	 */
	public NormalGameScreen(JewelsStarGame gamep,MyListItem item)
	{		
		batch=new SpriteBatch();
		stage = new Stage(mScreenW, mScreenH, false);
		create(gamep, item);
	}

	@Override
	public NormalGameScreen getInstance()
	{
		return instance;
	}
	
	public void create(JewelsStarGame gamep,MyListItem item)
	{
		JewelsStarGame.printGameHeap(TAG+" create before");
		instance=this;
		pauseNum=0;
		game=gamep;
		itemSrc=item;
		this.item=new MyListItem(item.bLock, item.level, 0, item.bestScore, item.starCount, item.getX(), item.getWidth(),item.getHeight(), 
				item.style,item.elementTypeNum);
		// totalTime is not among the constructor arguments, so it is copied separately; the timer
		// bar below is built from it.
		this.item.totalTime=item.totalTime;
		
		// Removes every actor from a previous run (retry or next level) before the layout is
		// rebuilt.
		stage.clear();		
		
		float toolbarH=140;		
		toolbar=new MyGroup();
		toolbar.setPosition(0, stage.getHeight()-toolbarH);
		toolbar.setSize(stage.getWidth(), toolbarH);
		
		Image bg=new Image(Assets.Trbg[item.style]);
		stage.addActor(bg);
        // The frame is centred horizontally at y 80. The board sits inside it, inset by gap 13 on
        // each side and 14 from the bottom: x = frameX + 13, y = 94, width = frameWidth - 26,
        // height = mScreenH - 94.
        float x=(stage.getWidth()-Assets.Trframe.getRegionWidth())/2;
        float y=80;
        MyImage frame=new MyImage(Assets.Trframe);
        frame.setPosition(x,y);
        stage.addActor(frame);
        float gap=13;
        x+=gap;
        y+=14;
        JewelsStarGame.printGameHeap(TAG+" BoardElm before");
        board=new BoardElm(gamep,this, x, y, Assets.Trframe.getRegionWidth()-2*gap, mScreenH-y,item.elementTypeNum);
        JewelsStarGame.printGameHeap(TAG+" BoardElm end");
        
        // Runs when the timer bar reports a timeout; it marks the game OVER through
        // timeoutTaskPre, which stops both bars and prepares the board for teardown.
        timeoutHandle=new MyTimeout() {			
			@Override
			public void timoutTaskRunnable(Actor thisActor,float percent) {
				timeoutTaskPre(GameStatus.OVER);
			}
		};
		MyImage bgProgressBarTimer=new MyImage(Assets.TrTimerBg);
		bgProgressBarTimer.setPosition((toolbar.getWidth()-bgProgressBarTimer.getWidth())/2, 0);
		toolbar.addActor(bgProgressBarTimer);
				
		x=90;
		progressBarTimer=new MyProgressBar(x-2, bgProgressBarTimer.getY()+(bgProgressBarTimer.getHeight()-Assets.Trtimer.getRegionHeight())/2-1, 
				Assets.Trtimer.getRegionWidth()+5,
				Assets.Trtimer.getRegionHeight(),
				null, 
				Assets.Trtimer,
				Assets.Trtimeless,
				item.totalTime, 15, timeoutHandle,true);		
		
		progressBarTimer.setPerChangeListener(new MyProgressBar.PerChangeListener() {
			
			@Override
			public void perChangeTask(float per) {
				
			}
		});
		// Each call toggles a full-stage red overlay named "rect". If the overlay is absent it is
		// added and the warning sound plays; otherwise it is removed. Alternating calls therefore
		// flash it on and off.
		progressBarTimer.setWarnListener(new MyProgressBar.PerChangeListener() {
			
			@Override
			public void perChangeTask(float per) {
				
				//for add red rect display
				if(stage.getRoot().findActor("rect")==null)
				{
					MyImage rect=new MyImage(Assets.Trrect);
					rect.setName("rect");
					rect.setPosition(0, 0);
					rect.setSize(stage.getWidth(), stage.getHeight());
					stage.addActor(rect);
					AudioMng.getInstance().playAudio("sfx_timewarning.ogg", false);
				}
				else
				{
					stage.getRoot().removeActor(stage.getRoot().findActor("rect"));
				}			
			}
		});
		toolbar.addActor(progressBarTimer);
		
		
		x=0;
		// The score bar spans the full screen width (x = 0) and sits 10 pixels below the timer
		// bar: y = timerY - timerHeight - 10.
		progressBarScore=new MyProgressBar(x, 
				progressBarTimer.getY()-progressBarTimer.getHeight()-10, 
				mScreenW-2*x, 
				14,
				Assets.Trtimebackground, 
				Assets.Trtimer, 
				Assets.Trtimer, 
				0, 200, null,false);		
		progressBarScore.setTimeoutListener(new MyTimeout() {					
			@Override
			public void timoutTaskRunnable(Actor thisActor, float per) {
				
			}
		});
		
		MyImage level=new MyImage(Assets.Trlevel);
		level.setPosition(20,toolbar.getHeight()-level.getHeight()-10);
		toolbar.addActor(level);
		
		// Levels are stored zero-based and shown one-based, so internal level 0 is displayed as 1.
		levelNumbComb=new MyNumberCombination(this.item.level+1, 
				Assets.Arnumber, 3,
				level.getX()-8, 
				toolbar.getHeight()/2+10,
				80, 
				Assets.Arnumber.getRegionHeight(),
				false
				);
		toolbar.addActor(levelNumbComb);
		
		MyImage score=new MyImage(Assets.Trscore);
		score.setPosition(130,level.getY());
		toolbar.addActor(score);
		
		scoreNumbComb=new MyNumberCombination(0,Assets.Arnumber, 8, 
				score.getX()-10,toolbar.getHeight()/2+10,80, 
				Assets.Arnumber.getRegionHeight(),
				true
				);
		toolbar.addActor(scoreNumbComb);
		
		MyImage best=new MyImage(Assets.Trbestscore);
		best.setPosition(260,level.getY());
		toolbar.addActor(best);
		
		bestscoreNumbComb=new MyNumberCombination(item.bestScore, 
				Assets.Arnumber, 8,
				best.getX()-15,
				toolbar.getHeight()/2+10,
				80, 
				Assets.Arnumber.getRegionHeight(),
				false);
		toolbar.addActor(bestscoreNumbComb);		
		
		pause=new MyImageButton(Assets.Trpause, Assets.Trpause_on);
		pause.setPosition(mScreenW-20-Assets.Trpause.getRegionWidth(), mScreenH-pause.getHeight()-10);
		pause.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioMng.getInstance().playAudio("sfx_click.ogg", false);
				gamePause();
				
				//show ad every third pause
				pauseNum++;
				// pauseNum values 3, 6, 9 and so on trigger the ad. The SDK call is posted to the
				// Android activity's UI thread with runOnUiThread instead of being made from the
				// click handler directly.
				if(pauseNum%3==0)
				{
					game.activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							SDK.showGameAd(game.activity);
						}
					});		
				}
				
			}
		});
		
		
		// The "ready" image starts fully off the left edge, eases in over 1.5 s to just left of
		// centre, then waits 0.5 s and slides back out. The "go" sound plays when the first tween
		// completes.
		readyMove=new MyImage(Assets.Trready);
		readyMove.setPosition(-readyMove.getWidth(), (mScreenH-readyMove.getHeight())/2);
		Tween tween1=Tween.to(readyMove, MoveTweenAccessor.X, 1.5f).ease(Circ.OUT).setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				AudioMng.getInstance().playAudio("go.ogg", false);
			}
		}).target(mScreenW/2-readyMove.getWidth()-10);
		AudioMng.getInstance().playAudio("ready.ogg", false);
		Tween tween2=Tween.to(readyMove, MoveTweenAccessor.X, 0.5f).ease(Circ.OUT).delay(0.5f).target(-readyMove.getWidth());
		Timeline.createSequence().push(tween1).push(tween2).start(tweenManager);
		
		goMove=new MyImage(Assets.Trgo);
		// The "go" image mirrors "ready" from the right edge, stopping just right of centre.
		goMove.setPosition(mScreenW, (mScreenH-goMove.getHeight())/2);
		Tween tween3=Tween.to(goMove, MoveTweenAccessor.X, 1.5f).ease(Circ.OUT).target(mScreenW/2+10);
		Tween tween4=Tween.to(goMove, MoveTweenAccessor.X, 0.5f).ease(Circ.OUT).delay(0.5f).target(mScreenW);
		
		// When the go sequence ends, level 0 shows the first tip and waits in TIPS1 for a touch
		// (handled in touchDown). Any other level builds the board at once.
		Timeline.createSequence().push(tween3).push(tween4).setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if(item.level==0)
				{
					showClearAllBlocksTips();
					setGameStatus(GameStatus.TIPS1);
					savedGameStatus=GameStatus.TIPS1;					
				}
				else
				{
					gameCreate();
				}				
			}
		}).start(tweenManager);
		
		
		stage.addActor(toolbar);
		
		
		stage.addActor(board);
		
		stage.addActor(readyMove);
		stage.addActor(goMove);
		stage.addActor(pause);
		
		
		// Processors are tried in this order: the screen itself first (back key, tip dismissal),
		// then the stage (pause button), then the board. A processor that returns true stops the
		// event from reaching the later ones.
		multiplexer=new InputMultiplexer();
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(board);
		
		
		
		
		// savedGameStatus mirrors the status so the gameResume() call in show() restores READYGO
		// rather than null.
		setGameStatus(GameStatus.READYGO);
		savedGameStatus=GameStatus.READYGO;
		
		JewelsStarGame.printGameHeap(TAG+" create end");
	}
	
	public Stage getStage()
	{
		return stage;
	}
	
	
	/**
	 * The score is stored in the copied item, which gameComplete later reads, and is also pushed
	 * to the on-screen digits.
	 */
	@Override
	public void setScore(int score)
	{
		item.lastScore=score;
		scoreNumbComb.setNumber(item.lastScore);
	}
	
	@Override
	public int getScore()
	{
		return item.lastScore;
	}
	
	@Override
	public void addPercent(int pGap)
	{
		progressBarScore.addPercent(pGap);
	}
	
	/**
	 * The timer bar is a child of the toolbar, so adding the toolbar's offset converts its local
	 * position to stage coordinates; addTime uses these values as the target for its flying icon.
	 */
	public float getProgressBarX()
	{
		return progressBarTimer.getX()+toolbar.getX();
	}
	
	public float getProgressBarY()
	{
		return progressBarTimer.getY()+toolbar.getY();
	}
	
	public float getProgressBarW()
	{
		return progressBarTimer.getWidth();
	}
		
	
	
	
	@Override
	public void render(float delta) 
	{
		// The stage is drawn first, and the board and both bars are then drawn on top through the
		// separate batch. Tweens advance inside that batch block, just before the board and bars
		// draw.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render(delta);
		stage.act(delta);
		stage.draw();
		batch.begin();
		tweenManager.update(Gdx.graphics.getDeltaTime());
		board.render(batch);
		progressBarTimer.render(batch);
		progressBarScore.render(batch);
		batch.end();
	}

	@Override
	public void dispose() 
	{
		// The board is not a stage child that stage.dispose releases through its own destory call,
		// so it is torn down explicitly here.
		batch.dispose();
		stage.dispose();
		board.destory();
		super.dispose();
	}

	
	/**
	 * First half of ending a round: both bars are frozen and the status is recorded, so
	 * timeoutTask can later pick the follow-up screen from it.
	 */
	@Override
	public void timeoutTaskPre(GameStatus ret) 
	{
		progressBarTimer.stop();
		progressBarScore.stop();
		setGameStatus(ret);
		board.destoryPre();
	}
	
	@Override
	public void timeoutTask() 
	{
		// Only OVER and COMPLETE lead anywhere; any other status leaves the screen as it is.
		if(gameStatus==GameStatus.OVER)
		{
			board.destory();
			game.setGameOverScreen(new GameOverScreen(game,this,false,item));
			game.setScreen(game.mGameOverScreen);
		}
		else if(gameStatus==GameStatus.COMPLETE)
		{			
			runGameCompleteTask();
		}
	}
	
	
	/**
	 * Removes only the first root child named "time", and the break avoids iterating a list that
	 * just shrank. When several time icons are in flight, each call removes the oldest one, not
	 * necessarily the caller's.
	 */
	public void removeTimeImg()
	{
		Array<Actor> actors=stage.getRoot().getChildren();
		for(int i=0;i<actors.size;i++)
		{
			if (actors.get(i).getName()!=null&&actors.get(i).getName().equals("time"))
			{
				stage.getRoot().removeActor(actors.get(i));
				break;
			}
		}
	}
	
	/**
	 * Slides the first tutorial tip to mid-height in 0.2 s. It stays until a touch in TIPS1
	 * dismisses it.
	 */
	public void showClearAllBlocksTips()
	{
		tip1 =new MyImage(Assets.Trtip1);
		tip1.setPosition(0, (mScreenH-tip1.getWidth())/2);		
		Tween t=Tween.to(tip1, MoveTweenAccessor.Y, 0.2f).target(mScreenH/2);		
		Timeline.createSequence().push(t).start(tweenManager);		
		stage.addActor(tip1);	
	}
	
	/**
	 * Sets TIPS2 and stops the timer until touchDown dismisses the tip and restarts it. The start
	 * position reads tip1's width, so tip1 must already exist.
	 */
	@Override
	public void showBringDownWormsTips()
	{
		tip2 =new MyImage(Assets.Trtip2);
		tip2.setPosition(0, (mScreenH-tip1.getWidth())/2);	
		setGameStatus(GameStatus.TIPS2);
		savedGameStatus=GameStatus.TIPS2;
		Tween t=Tween.to(tip2, MoveTweenAccessor.Y, 0.2f).target(mScreenH/2);		
		Timeline.createSequence().push(t).start(tweenManager);		
		stage.addActor(tip2);
		progressBarTimer.stop();
	}
	
	/**
	 * Builds a clock icon from a background and two hand images (the second rotated 75 degrees) at
	 * fromX + 10. The icon flies for 1.5 s to the horizontal centre of the timer bar. The bonus
	 * travels as the timeline's user data, and the callback adds it to the timer and then removes
	 * a "time" group.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addTime(float fromX,float fromY,final float delaTime)
	{
		Group timeGroup=new Group();
		timeGroup.setPosition(10+fromX, fromY);
		timeGroup.setName("time");
		
		MyImage timebg=new MyImage(Assets.TrpTime[0]);
		
		MyImage timeImg0=new MyImage(Assets.TrpTime[1]);
		timeImg0.setPosition(timebg.getWidth()/2-timeImg0.getWidth(), timebg.getHeight()/2);
		    
		MyImage timeImg1= new MyImage(Assets.TrpTime[1]);
		timeImg1.setPosition(timebg.getWidth()/2-timeImg0.getWidth(), timebg.getHeight()/2);
		timeImg1.setRotation(75);		
		
		timeGroup.addActor(timebg);
		timeGroup.addActor(timeImg0);
		timeGroup.addActor(timeImg1);
		stage.addActor(timeGroup);		
		
		// fly the time icon to the timer bar, then add the time
		Timeline.createParallel().beginParallel()
			.push(Tween.to(timeGroup, MoveTweenAccessor.XY, 1.5f).target(getProgressBarX()+getProgressBarW()/2,getProgressBarY()))
			.setUserData(delaTime).setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					progressBarTimer.addTime((Float)source.getUserData());
					removeTimeImg();
				}
				
			})
			.start(tweenManager);	
		AudioMng.getInstance().playAudio("addtime.ogg", false);
	}
	
	/**
	 * Variant with a star effect starting near the screen centre, assuming a 120-pixel-wide image,
	 * that drifts 60 left and 120 up. Because the callback captures timeGroup, it removes its own
	 * group directly instead of searching by name.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addTimeStyle2(final float delaTime)
	{
		final Group timeGroup=new Group();
		
		float fromX=(mScreenW-120)/2;
		float fromY=mScreenH/2-60;
		timeGroup.setPosition(fromX, fromY);
		timeGroup.setName("time");		
		
		MyImage timeImg0=new MyImage(Assets.Trstareffect[0]);	
		
		timeGroup.addActor(timeImg0);
		stage.addActor(timeGroup);		
		
		Timeline.createParallel().beginParallel()
			.push(Tween.to(timeGroup, MoveTweenAccessor.XY, 1.5f).target(timeGroup.getX()-60,timeGroup.getY()+120))
			.setUserData(timeGroup).setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					progressBarTimer.addTime(delaTime);
					stage.getRoot().removeActor(timeGroup);
				}
				
			})
			.start(tweenManager);	
		AudioMng.getInstance().playAudio("sfx_jewelsstar.ogg", false);
	}
	
	public void setGameStatus(GameStatus s)
	{
		gameStatus=s;
	}
	
	@Override
	public GameStatus getGameStatus()
	{
		return gameStatus;
	}
	
	/**
	 * The created callback is registered before board.create(), so it is in place when the board
	 * reports that it has finished building; that callback moves the game to START.
	 */
	private void gameCreate()
	{			
		setGameStatus(GameStatus.CREATE);
		savedGameStatus=GameStatus.CREATE;
		board.setCreateCallBack(new BoardElm.CreatedCallBackTask() {		
			
			@Override
			public void createdCallBackTaskRunnable() {
				gameStart();				
			}
		});
		board.create();
	}
	
	/**
	 * The timer and score bars only start counting from this point, so the intro and board build
	 * take no time off the clock.
	 */
	private void gameStart()
	{
		setGameStatus(GameStatus.START);	
		savedGameStatus=GameStatus.START;
		board.start();
		progressBarTimer.setStart(true);
		progressBarScore.setStart(true);
	}
	
	private void gamePause()
	{	
		// The status is saved before it is overwritten with PUASE, so gameResume can restore the
		// real phase.
		savedGameStatus=getGameStatus();
		setGameStatus(GameStatus.PUASE);
		board.pause();
		game.setPauseScreen(new PauseScreen(game,this,item));
		game.setScreen(game.mPauseScreen);
	}
	
	private void gameResume()
	{
		setGameStatus(savedGameStatus);
		board.resume();
	}
	
	
	
	@Override
	public void gameRetry()
	{
		// Kills all running tweens (intro, tips, fly-ins) before create rebuilds the actors, so
		// stale callbacks cannot fire against the new round. create copies item again, so the
		// level's settings carry over.
		tweenManager.killAll();
		create(game,item);
	}	
	
	@Override
	public void gameStartNextLevel()
	{
		MyListItem nextItem=game.mListSeletorScreen.getNextLevelItem();
		item.bLock=nextItem.bLock;
		item.level=nextItem.level;
		item.lastScore=nextItem.lastScore;
		item.bestScore=nextItem.bestScore;
		item.totalTime=nextItem.totalTime;
		item.starCount=nextItem.starCount;
		item.elementTypeNum=ListSeletorScreen.getElementTypeNum(item.level);
		// The style is the level divided by 15 in integer division, for example level 31 gives 2.
		// create uses it to index the background texture.
		item.style=nextItem.level/15;
		create(game,item);
	}
	
	
	public void saveGameLevelUp()
	{
		MyListItem nextItem=game.mListSeletorScreen.getNextLevelItem();		
		// When there is no next level, nothing happens. Otherwise the next item is unlocked in
		// memory, and only its lock field is persisted.
		if(nextItem!=null)
		{
			nextItem.bLock=false;
			LevelItem nextLevel=new LevelItem();
			nextLevel.level=nextItem.level;
			nextLevel.lock=nextItem.bLock;
			MyLevelPre.getIntanse().changeLevelItemSingle(nextLevel, "lock",nextLevel.lock);
		}		
	}
	
	public void showGameLevelUpAction()
	{
		Group levelUpGroup=new Group();		
		levelUpGroup.setPosition(board.getX()+(board.getWidth()-Assets.Trlevel.getRegionWidth())/2, board.getY()+board.getHeight()/4);
		levelUpGroup.setName("LevelUp");
		
		MyImage levelImg=new MyImage(Assets.Trlevel);	
		levelUpGroup.addActor(levelImg);		
		stage.addActor(levelUpGroup);		
		
		// Over 1.5 s the level badge moves 100 up and left, scales to 3.5 and fades to half alpha
		// in parallel. The timeline's callback then removes the "LevelUp" group by name, along
		// with one "time" group.
		Timeline.createParallel().beginParallel()   
		   .push(Tween.to(levelUpGroup, MoveTweenAccessor.XY, 1.5f).target(levelUpGroup.getX()-100,levelUpGroup.getY()+100))
		   .setCallback(new TweenCallback() {			
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					removeTimeImg();
					stage.getRoot().removeActor(stage.getRoot().findActor("LevelUp"));
				}				
			})
			.push(Tween.to(levelUpGroup, MoveTweenAccessor.SCALE_XY, 1.5f).target(3.5f,3.5f))
			.push(Tween.to(levelUpGroup, MoveTweenAccessor.ALPHA, 1.5f).target(0.5f)).start(tweenManager);	
		AudioMng.getInstance().playAudio("sfx_jewelsstar.ogg", false);
		progressBarScore.setTimeoutListener(null);
	}
	
	
	@Override
	public void runGameCompleteTask()
	{
		gameComplete();		
	}
	
	
	@Override
	public MyListItem getCurrentLevel()
	{
		return item;
	}
	
	/**
	 * Stars come from the timer percentage left, capped at 100. The thresholds tighten as levels
	 * rise. Above level 45: more than 30 gives 3, more than 10 gives 2. Above 30: 40 and 15. Above
	 * 15: 50 and 30. Otherwise: 60 and 40. The minimum is always 1. For example, level 20 with 35
	 * percent left is in the above-15 tier, and 35 > 30 gives 2 stars; with no timer, percent
	 * stays 0 and gives 1.
	 */
	public int caluCompleteStarNum(MyListItem level) 
	{
		int star = 0;
		float percent = 0;
		if (progressBarTimer != null)
			percent = progressBarTimer.getPercent();
		if (percent >= 100) 
		{
			percent = 100;
		}
		// hard
		if (level.level > 45) 
		{
			if (percent > 30) 
			{
				star = 3;
			} 
			else if (percent > 10) 
			{
				star = 2;
			} 
			else 
			{
				star = 1;
			}
		} 
		// median
		else if (level.level > 30) 
		{
			if (percent > 40) 
			{
				star = 3;
			} 
			else if (percent > 15) 
			{
				star = 2;
			} 
			else 
			{
				star = 1;
			}
		} 
		else if (level.level > 15) 
		{
			if (percent > 50) 
			{
				star = 3;
			} 
			else if (percent > 30) 
			{
				star = 2;
			} 
			else 
			{
				star = 1;
			}
		} 
		else// easy
		{
			if (percent > 60) 
			{
				star = 3;
			} 
			else if (percent > 40) 
			{
				star = 2;
			} 
			else 
			{
				star = 1;
			}
		}
		return star;
	}
	
	public void gameComplete()
	{
			LevelItem level=new LevelItem();
			
			level.level=item.level;		
			level.totalTime=item.totalTime;      
			
			level.score=item.lastScore;
			item.starCount=caluCompleteStarNum(item);
			level.starNum=item.starCount;
			
	        // The best score only ever rises: a best of 500 and a score of 620 gives 620, while a
	        // score of 400 keeps 500.
	        item.bestScore=Math.max(item.bestScore, level.score);
	        level.bestscore=item.bestScore;
			
			item.bLock=false;
			level.lock=false;	
			level.starNum=item.starCount;
			MyLevelPre.getIntanse().changeLevelItem(level);
			
			// Completing a level unlocks level + 1. Only the lock field is written on that record.
			LevelItem nextLevel=new LevelItem();
			nextLevel.level=level.level+1;			
			nextLevel.lock=false;				
			MyLevelPre.getIntanse().changeLevelItemSingle(nextLevel, MyLevelPre.LOCK, nextLevel.lock);
			
			// Persistence happens before the bars stop and the board is destroyed, so the
			// completion screen receives an item that already has its stars, best score and unlock
			// applied.
			progressBarTimer.stop();
			progressBarScore.stop();
			setGameStatus(GameStatus.COMPLETE);
			board.destory();
			game.setGameCompleteScreen(new GameCompleteScreen(game,this,true,item));
			game.setScreen(game.mGameCompleteScreen);
			AudioMng.getInstance().playAudio("sfx_pass.ogg", false);
	}
	
	/**
	 * The platform's lifecycle pause goes through the same path as the pause button, saving the
	 * status and switching to the pause screen.
	 */
	@Override
	public void pause()
	{
		gamePause();
		super.pause();
	}
	
	@Override
	public void resume()
	{
		// The base class resumes first, then the status saved at pause time is restored.
		super.resume();
		gameResume();
	}
	
	@Override
	public boolean isLoad()
	{
		// Reports false and unloads nothing, so this screen keeps no loadable state of its own.
		return false;
	}
	@Override
	public void unload()
	{
		return;
	}
	/**
	 * Runs each time this screen becomes current, including the return from the pause screen. It
	 * restores the saved status and reinstalls the multiplexer, because setInputProcessor replaces
	 * whatever processor was active before.
	 */
	@Override
	public void show()
	{
		super.show();
		board.show();
		gameResume();		
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	@Override 
	public boolean touchDown (int screenX, int screenY, int pointer, int button)
	{
		// Tip handling applies only to the level-0 tutorial. Returning true consumes the touch, so
		// the stage and board never see the tap that dismissed a tip.
		if(item.level==0)
		{
			if(getGameStatus()==GameStatus.TIPS1)
			{
				// The board build starts immediately while tip1 slides away in 0.5 s; the null
				// check guards the removal in the tween callback.
				gameCreate();
				Tween.to(tip1, MoveTweenAccessor.Y, 0.5f).target(0).setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if(tip1!=null)
						{
							tip1.remove();
						}
						
					}
				}).start(tweenManager);
				return true;
			}
			else if(getGameStatus()==GameStatus.TIPS2)
			{
				// Once tip2 has slid away, the timer stopped in showBringDownWormsTips resumes and
				// play returns to START.
				Tween.to(tip2, MoveTweenAccessor.Y, 0.5f).target(0).setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						tip2.remove();
						progressBarTimer.start();
						setGameStatus(GameStatus.START);					
					}
				}).start(tweenManager);
				return true;
			}				
		}
		
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// The Back key pauses like the pause button but does not increment pauseNum, so it never
		// triggers the ad. Other keys return false so later processors can handle them.
		if(keycode==Keys.BACK)
		{		
			AudioMng.getInstance().playAudio("sfx_click.ogg", false);
			gamePause();
			return true;
		}
		else
			return false;	
	}
	
}
