/*
 * Loads the game's images through a resolution-aware AssetManager and copies named regions out of
 * five texture atlases into static fields that the rest of the game reads directly. The
 * constructor runs create, which builds the manager, installs the loaders and queues the atlases.
 * loadMainMenuScreenImg then chains through the list, in-game, result and effect loaders in a
 * fixed order, each picking regions only from an atlas the manager already reports as loaded.
 * Background JPEGs and the loading image are read straight from internal files instead, and
 * dispose tears down both managers.
 */
package com.game.assets;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.game.audioManager.AudioMng;

/**
 * 资源管理类
 * 说明:游戏所有图片和声音资源在Asset中进行管理
 */
public class Assets extends GdxAction implements AssetErrorListener{
	private final String TAG = "Assets";
	
	public static final String  startPath = "data/start/start.pack";
	private static final String listPath = "data/list/list.pack";
	private static final String normalPath = "data/ngame/pack.atlas";
	private static final String resultPath = "data/result/result.pack";
	private static final String effectPath = "data/effect/effect.pack";
	private static final String mainbgPah = "data/start/mainbg.jpg";
	private static final String levelbgPah = "data/list/levelbg.jpg";
	private static final String londingscreenPah = "data/bg/loading.png";
	private static final String bgPah = "data/ngame/bg";
	
	/**
	 * Scratch reference that each load method points at its own atlas before pulling regions, so
	 * after a full chain it holds the effect atlas.
	 */
	public TextureAtlas tmpTA;
	/**
	 * Static so screens reach the atlases without an Assets instance; every create call replaces
	 * it with a new manager.
	 */
	public static AssetManager managerPck;
	public static AssetManager managerSound;

	public static TextureRegion[] lockbgTr = new TextureRegion[4];
	public static TextureRegion[] questionTr = new TextureRegion[4];
	public static TextureRegion[] unStarTr = new TextureRegion[4];
	public static TextureAtlas.AtlasRegion[] levelTr = new TextureAtlas.AtlasRegion[4];
	public static TextureAtlas.AtlasRegion[] scoreTr = new TextureAtlas.AtlasRegion[4];
	public static TextureAtlas.AtlasRegion Arnumber,	Arretnumber;
	public static TextureRegion[] Trbg = new  TextureRegion[4];
	public static TextureRegion TrpauseText,Trlogo,Trmainbg,Trbtnmore,Trbtnmoreclick,Trbtnplay,Trbtnplayclick,
						Trmusicoff,Trmusicon,Trrate,Trpaihang,Trframe,Trlocklv,starTr,Trleveltitle,Trlevelbg,
						Trtop,Trbuttom,Trrect,Trclassic,Trmenu,TrmenuClk,Trresume,TrresumeClk,Trnext,TrnextClk,
						Trretry,TrretryClk,TrmbtnMore,TrmbtnMore2,Trshadow,Trwhite,Trwhite2,Trwhite3,Trgo,Trready,
						Trtargeted,Trtargeted2,Trhand,Trscore,Trbestscore,Trtimer,Trtimeless,Trlevel,TrbscoreNum,
						Trpause_on,Trpause,Trgold,Trgold2,Trgold3,Trice,Trj1,Trj2,Trj3,Trj4,Trj5,Trj6,Trj7,Trj8,Trj11,
						Trj12,Trj21,Trj22,Trj31,Trj32,Trj41,Trj42,Trj51,Trj52,Trj61,Trj62,Trj71,Trj72,
						Trts3,Trts33,TrScoreframe,TrfailBg,TrgamecompleteBg,TrwinBg,TrWinBestScore,TrhintH1,
						TrhintH2,TrhintH3,TrhintH4,TrhintV1,TrhintV2,TrhintV3,TrhintV4,TrLaserH,TrLaserW,TrTimerBg,
						Trtimebackground,Trscorefont,Trtip1,Trtip2;
	public static TextureRegion[] TrthunderArray = new TextureRegion[5];
	public static TextureRegion[] TrebombArray = new TextureRegion[5];
	/**
	 * Filled in loadListImg by splitting the lvnumber region, so it is row-major with a single
	 * row.
	 */
	public static TextureRegion[][] lvnumberTr;
	public static TextureRegion[] Trjg = new TextureRegion[4];
	public static TextureRegion[] Trl = new TextureRegion[4];
	public static TextureRegion[][] TrKingStar = new TextureRegion[3][8];
	public static TextureRegion[] Trlight = new TextureRegion[4];
	public static TextureRegion[] Trbomb = new TextureRegion[4];
	public static TextureRegion[] TrpTime = new TextureRegion[2];
	public static TextureRegion[] Trstareffect = new TextureRegion[4];
	/**
	 * Built in loadNormalImg from the four hintH regions, in order 1 to 4.
	 */
	public static TextureRegion[] TrhintHArray;
	public static TextureRegion[] TrhintVArray;
	public static TextureRegion Trnostar;	
	public static TextureRegion Trnostareffect;
	
	public Assets() {
		create();
	}
	@Override
	public void create() {
		super.create();
		// Read directly from the file rather than queued, so the loading image is usable before
		// any atlas finishes.
		mbg_loading = new Texture(Gdx.files.internal(londingscreenPah));
		// With a single entry this resolution is always chosen, so the resolver first looks for
		// each file in a ".480800" folder beside it and falls back to the plain path when that
		// file does not exist.
		ResolutionFileResolver.Resolution[] MDPIResolutions = {
				new ResolutionFileResolver.Resolution(480, 800, ".480800")
		};//处理屏幕大小和分辨率的问题
		ResolutionFileResolver resolutionFileResolver = new ResolutionFileResolver(new InternalFileHandleResolver(), MDPIResolutions);
		managerPck = new AssetManager();//  资源管理器
		// Loaders must be installed before loadPack queues anything, otherwise the atlases would
		// be resolved with the default loaders and skip the resolution folder.
		managerPck.setLoader(Texture.class, new TextureLoader(resolutionFileResolver));
		managerPck.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolutionFileResolver));
		// Registers the manager with Texture so managed textures it loaded can be reloaded through
		// it after the graphics context is lost.
		Texture.setAssetManager(managerPck);
		managerPck.setErrorListener(this);
		loadPack();

		managerSound = new AssetManager();
		loadAudio();
	}
	
	
	/**
	 * Only queues the five atlases; none is available until the manager has processed its queue,
	 * which the isLoaded checks below depend on.
	 */
	public void loadPack(){
		managerPck.load(startPath, TextureAtlas.class);
		managerPck.load(listPath, TextureAtlas.class);
		managerPck.load(normalPath, TextureAtlas.class);
		managerPck.load(resultPath, TextureAtlas.class);
		managerPck.load(effectPath, TextureAtlas.class);
	}
	
	/**
	 * 主界面图片加载
	 */
	public void loadMainMenuScreenImg() {
		// If the atlas is not finished yet, the button and logo fields keep their previous values
		// (null on first run) and only the background below is set.
		if (managerPck.isLoaded(startPath, TextureAtlas.class)) {
			tmpTA = managerPck.get(startPath, TextureAtlas.class);
			Trbtnmore = tmpTA.findRegion("btnmore");
			Trbtnmoreclick = tmpTA.findRegion("btnmoreclick");
			Trbtnplay = tmpTA.findRegion("btnplay");
			Trbtnplayclick = tmpTA.findRegion("btnplayclick");
			Trlogo = tmpTA.findRegion("logo");
			Trmusicoff = tmpTA.findRegion("musicoff");
			Trmusicon = tmpTA.findRegion("musicon");
			Trrate = tmpTA.findRegion("rate");
			Trpaihang = tmpTA.findRegion("paihang");
		}
		// Loaded outside the manager, so a new Texture is created on every call regardless of
		// atlas state.
		Trmainbg= new TextureRegion(new Texture(Gdx.files.internal(mainbgPah)));
		// Each loader calls the next, so this one call fills every group of regions in order:
		// list, in-game, result, effect.
		loadListImg();
	}
	
	/**
	 * 关卡列表图片加载
	 */
	public void loadListImg(){
		if (managerPck.isLoaded(listPath, TextureAtlas.class)) {
			tmpTA = managerPck.get(listPath, TextureAtlas.class);
			Arnumber = tmpTA.findRegion("lvnumber");
			// Cuts the strip into ten equal columns over its full height; a 300x40 region gives
			// ten 30x40 cells in lvnumberTr[0], and a 305-wide one still gives ten because the
			// width is divided with integers.
			lvnumberTr = Arnumber.split(Arnumber.getRegionWidth()/10, Arnumber.getRegionHeight());
			int len = 4;
			for (int i = 0; i < len; i++) {
				// Names are one-based, so index 0 receives "level1", "f1", "s1", "locks1" and
				// "star1".
				lockbgTr[i] = tmpTA.findRegion("level" + (i + 1));
				levelTr[i] = tmpTA.findRegion("f" + (i + 1));
				scoreTr[i] = tmpTA.findRegion("s" + (i + 1));
				questionTr[i] = tmpTA.findRegion("locks" + (i + 1));
				unStarTr[i] = tmpTA.findRegion("star" + (i + 1));
			}
			Trlocklv = tmpTA.findRegion("lock");
			starTr = tmpTA.findRegion("star");
			Trleveltitle = tmpTA.findRegion("leveltitle");
			Trtop = tmpTA.findRegion("top");
			Trbuttom = tmpTA.findRegion("bottom");
		}
		Trlevelbg= new TextureRegion(new Texture(Gdx.files.internal(levelbgPah)));
		loadNormalImg();
	}
	
	/**
	 * 游戏中图片加载
	 */
	public void loadNormalImg(){
		if (managerPck.isLoaded(normalPath, TextureAtlas.class)) {
			tmpTA = managerPck.get(normalPath, TextureAtlas.class);
			Trclassic = tmpTA.findRegion("classicbg");
			Trj1 = tmpTA.findRegion("j1");
			Trj2 = tmpTA.findRegion("j2");
			Trj3 = tmpTA.findRegion("j3");
			Trj4 = tmpTA.findRegion("j4");
			Trj5 = tmpTA.findRegion("j5");
			Trj6 = tmpTA.findRegion("j6");
			Trj7 = tmpTA.findRegion("j7");
			Trj8 = tmpTA.findRegion("j8");
			Trj11 = tmpTA.findRegion("j11");
			Trj12 = tmpTA.findRegion("j12");
			Trj21 = tmpTA.findRegion("j21");
			Trj22 = tmpTA.findRegion("j22");
			Trj31 = tmpTA.findRegion("j31");
			Trj32 = tmpTA.findRegion("j32");
			Trj41 = tmpTA.findRegion("j41");
			Trj42 = tmpTA.findRegion("j42");
			Trj51 = tmpTA.findRegion("j51");
			Trj52 = tmpTA.findRegion("j52");
			Trj61 = tmpTA.findRegion("j61");
			Trj62 = tmpTA.findRegion("j62");
			Trj71 = tmpTA.findRegion("j71");
			Trj72 = tmpTA.findRegion("j72");
			Trtargeted = tmpTA.findRegion("targeted");
			Trtargeted2 = tmpTA.findRegion("targeted2");
			Trhand = tmpTA.findRegion("hand");
			Trts3 = tmpTA.findRegion("ts3");
			Trts33 = tmpTA.findRegion("ts33");
			
			TrhintH1 = tmpTA.findRegion("hintH1");
			TrhintH2 = tmpTA.findRegion("hintH2");
			TrhintH3 = tmpTA.findRegion("hintH3");
			TrhintH4 = tmpTA.findRegion("hintH4");
			TrhintHArray = new TextureRegion[]{TrhintH1,TrhintH2,TrhintH3,TrhintH4};
			TrhintV1 = tmpTA.findRegion("hintV1");
			TrhintV2 = tmpTA.findRegion("hintV2");
			TrhintV3 = tmpTA.findRegion("hintV3");
			TrhintV4 = tmpTA.findRegion("hintV4");
			TrhintVArray = new TextureRegion[]{TrhintV1,TrhintV2,TrhintV3,TrhintV4};
			
			Trtimebackground = tmpTA.findRegion("timebackground");
			Trtimer = tmpTA.findRegion("time");
			Trtimeless = tmpTA.findRegion("timeless");
			Trlevel = tmpTA.findRegion("level");
			Trscore = tmpTA.findRegion("scorescore");
			Trbestscore= tmpTA.findRegion("best");
			Trpause_on= tmpTA.findRegion("gamepause_on");
			Trpause= tmpTA.findRegion("gamepause");
			Trwhite = tmpTA.findRegion("white");
			Trwhite2 = tmpTA.findRegion("white2");
			Trwhite3= tmpTA.findRegion("white3");
			Trgold = tmpTA.findRegion("gold");
			Trgold2 =tmpTA.findRegion("gold2");
			Trgold3 =tmpTA.findRegion("gold3");
			tmpTA.findRegion("run");
			Trrect = tmpTA.findRegion("rect");
			
			TrTimerBg = tmpTA.findRegion("time_frame");
			Trframe = tmpTA.findRegion("frame");
		
			// Fills three rows of eight frames, e.g. row 0 holds "bc1" to "bc8" and row 2 holds
			// "zc1" to "zc8".
			String[] prefixes = new String[] { "bc", "wc", "zc" };
			for (int i = 0; i < prefixes.length; i++) {
				TrKingStar[i] = new TextureRegion[8];
				for (int j = 0; j < TrKingStar[i].length; j++) {
					TrKingStar[i][j] = tmpTA.findRegion(prefixes[i] + (j + 1));
				}
			}
			int len = 4;
			for (int i = 0; i < len; i++) {
				Trjg[i] = tmpTA.findRegion("jg" + (i + 1));
				Trl[i] = tmpTA.findRegion("L" + (i + 1));
				Trlight[i] = tmpTA.findRegion("light" + (i + 1));
				Trbomb[i] = tmpTA.findRegion("bomb" + (i + 1));
			}
			
			for (int i = 0; i < TrpTime.length; i++) {
				// Unlike the other loops, these names are zero-based: "pTime0" and "pTime1".
				TrpTime[i] = tmpTA.findRegion("pTime" + i);
			}
			Trgo = tmpTA.findRegion("go");
			Trready= tmpTA.findRegion("ready");
			
			Trice= tmpTA.findRegion("ice");
			Trscorefont= tmpTA.findRegion("scorefont");
			Trtip1= tmpTA.findRegion("tip1");
			Trtip2= tmpTA.findRegion("tip2");
		}
		
		for (int i = 0; i < 4; i++) {
			// Builds "data/ngame/bg1.jpg" through "data/ngame/bg4.jpg" for indices 0 to 3, read
			// directly rather than through the resolver.
			Trbg[i] = new TextureRegion(new Texture(Gdx.files.internal(bgPah+(i+1)+".jpg")));
		}
		loadResultImg();
	}
	
	/**
	 * 游戏结果界面图片加载
	 */
	public void loadResultImg(){
		if (managerPck.isLoaded(resultPath, TextureAtlas.class)) {
			tmpTA = managerPck.get(resultPath, TextureAtlas.class);

			TrgamecompleteBg = tmpTA.findRegion("gamecompleteBg");
			TrWinBestScore = tmpTA.findRegion("WinBestScore");
			TrwinBg = tmpTA.findRegion("winBg");
			TrfailBg = tmpTA.findRegion("failBg");
			Trmenu = tmpTA.findRegion("mbtnMenu");
			TrmenuClk = tmpTA.findRegion("mbtnMenu2");
			Trresume = tmpTA.findRegion("BtnResume");
			TrresumeClk = tmpTA.findRegion("BtnResume2");
			Trnext = tmpTA.findRegion("mbtnNext");
			TrnextClk = tmpTA.findRegion("mbtnNext2");
			Trretry = tmpTA.findRegion("mbtnRetry");
			TrretryClk = tmpTA.findRegion("mbtnRetry2");
			TrmbtnMore = tmpTA.findRegion("mbtnMore");
			TrmbtnMore2 = tmpTA.findRegion("mbtnMore2");
			
			
			for (int i = 0; i < 4; i++) {
				// These "star1" to "star4" names come from the result atlas, so they are different
				// images from the list atlas regions of the same names held in unStarTr.
				Trstareffect[i] = tmpTA.findRegion("star" + (i + 1));
			}
			Trnostareffect=tmpTA.findRegion("nostar");
			TrScoreframe=tmpTA.findRegion("Scoreframe");
			Trshadow=tmpTA.findRegion("shadow");

			Arretnumber=tmpTA.findRegion("bscore");
			TrpauseText = tmpTA.findRegion("titlepause");
		}
		loadeffectImage();
	}

	/**
	 * effect图片加载
	 */
	public void loadeffectImage(){
		if (managerPck.isLoaded(effectPath, TextureAtlas.class)) {
			tmpTA = managerPck.get(effectPath, TextureAtlas.class);
			
			// The bound comes from TrthunderArray alone, which works because both arrays have five
			// slots; names run "thunder0" to "thunder4" and "ebomb0" to "ebomb4".
			for (int i = 0; i < TrthunderArray.length; i++) {
				TrthunderArray[i] = tmpTA.findRegion("thunder" + i);
				TrebombArray[i] = tmpTA.findRegion("ebomb" + i);
			}
			TrLaserH = tmpTA.findRegion("LaserH");
			TrLaserW = tmpTA.findRegion("LaserW");
		}
	}
	public void loadAudio() {
	}

	/**
	 * Returns true unconditionally; it reads no loading state.
	 */
	public static boolean bLoadingScreen() {
		return true;
	}

	public static Texture mbg_loading;

	/**
	 * mbg_loading was created in create outside the manager, so disposing it here releases the
	 * loading image whatever the isLoaded check finds.
	 */
	public static void unLoadingScreen() {
		if (managerPck.isLoaded(londingscreenPah, Texture.class)) {
			managerPck.unload(londingscreenPah);
		}
		mbg_loading.dispose();
	}

	/**
	 * Audio goes first, then the sound manager, then the image manager; clear and dispose are
	 * wrapped separately so a failure while unloading still lets the manager itself be disposed.
	 */
	@Override
	public void dispose() {
		if (AudioMng.getInstance() != null) {
			AudioMng.getInstance().dispose();
		}
		managerSound.dispose();
		try {
			managerPck.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			managerPck.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void error(AssetDescriptor asset, Throwable t) {
		Log.i(TAG, "fileName = " + asset.fileName + " type = " + asset.type + "t" + t.toString());
	}
}
