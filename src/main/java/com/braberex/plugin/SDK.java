/*
 * A static hub that drives the ads of a game activity. The lifecycle hooks do the setup and
 * cleanup: onCreate loads Umeng online parameters into Constant, and onResume, onPause and
 * onDestroy show, hide and remove the banners. Each banner is its own floating WindowManager
 * window, one view per network, kept in static fields. The static fields also hold the current
 * activity, the placement and the flags isVisable, isOpened and start. adRequestBanner defers
 * itself while the activity is hidden or a dialog is open. initGameAd runs on the first
 * showGameAd, and the exit dialog hides banners until it is dismissed.
 */
package com.braberex.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.appflood.AppFlood;
import com.braberex.plugin.model.AdItem;
import com.braberex.plugin.moreexchange.data.AppData;
import com.braberex.plugin.resources.ConfigParser;
import com.braberex.plugin.resources.ResourceUtil;
import com.braberex.plugin.ui.AsyncImageView;
import com.braberex.plugin.ui.MoreClickListener;
import com.braberex.plugin.ui.OnCancelListener;
import com.braberex.plugin.ui.OnExitListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;
import com.rqmdp.qsvdl101760.AdView;
import com.rqmdp.qsvdl101760.AirPlay;
import com.seaapp.integrate.IntegrateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressLint({"SimpleDateFormat", "UseValueOf"})
public class SDK {
	private static String TAG = "SDK";
	public static Activity currentActvity;
	// The activity and gravity of the last adRequestBanner call, kept here because banner_AP,
	// banner_IM and banner_DEFAULT_FUC take no arguments.
	public static Activity banner_Activity;
	// Six-digit yyMMdd strings compare as text in date order, which the splash expiry checks rely
	// on.
	private static DateFormat format = new SimpleDateFormat("yyMMdd");

	public static BannerStyle dialogStyle = BannerStyle.secondStyle;

	public static final int PL_ADMOB = 0;
	public static final int PL_INMOBI = 1;
	private static final int PL_AIRPUSH = 2;

	public static com.google.ads.AdView banner_AM = null;
	public static AdView banner_AP = null;
	public static IMBanner banner_IM = null;
	static ImageView banner_MV;
	public static int pos = 0;
	// Set by the first showGameAd so that initGameAd runs only once.
	public static boolean start = false;
	// True from onResume or showbanner until onPause, hideBanner or onDestroy; adRequestBanner
	// reposts itself while it is false.
	public static boolean isVisable = false;
	static boolean isFirst;

	// Set when the airpush loop thread starts and cleared in onDestroy.
	static boolean isAirpushThread = false;
	private static int times_AP = 0;
	public static boolean hasDefault = false;
	static Handler handler = new AdHandler();
	// Set by the exit dialog and startQuit. While it is true, onResume leaves the banners hidden
	// and adRequestBanner defers.
	public static boolean isOpened = false;
	// Index into the cached house banners; every adRequestSelfBanner call advances it by one.
	private static int startIndex = 0;
	public static int banner_Placement;
	// 横幅自动补给IM设置广告尺寸
	public static int SIZE_IM;

	// Chosen by getWmParams for PL_ADMOB. banner_AM reads it when it creates the view, and the
	// params argument is built before that happens.
	private static AdSize SIZE_AM = null;

	// AirpushLoop's tick: each one requests a new airpush banner in place of the last.
	public static void banner_AP() {
		WindowManager wm = windowManager(banner_Activity);
		// The old window is removed before the new view is added, so at most one airpush banner
		// window exists.
		if (banner_AP != null)
			wm.removeView(banner_AP);
		banner_AP = new AdView(banner_Activity);
		banner_AP.setAdListener(new MraidBannerListener());
		wm.addView(banner_AP, getWmParams(banner_Activity, banner_Placement, PL_AIRPUSH));
	}

	// The view is added as a window by InMobiBannerListener once a banner arrives.
	public static void banner_IM() {
		// getWmParams must come first because its PL_INMOBI case sets SIZE_IM, which the IMBanner
		// constructor reads.
		WindowManager.LayoutParams params = getWmParams(banner_Activity, banner_Placement, PL_INMOBI);
		banner_IM = new IMBanner(banner_Activity, Constant.ID_INMOBI, SIZE_IM);
		banner_IM.setIMBannerListener(new InMobiBannerListener(windowManager(banner_Activity), params));
		banner_IM.loadBanner();
	}

	// The exit button calls listener, or with none ends the app when exit is set. displayByConfig:
	// up to four apps of the app list are offered. autoExit: with none to offer, exits at once.
	public static void exit(Activity activity, OnExitListener listener,
			OnCancelListener cancelListener, boolean exit,
			boolean displayByConfig, MoreClickListener moreClickListener,
			boolean autoExit) {
		GameApplication app = (GameApplication) activity.getApplication();
		Dialog dialog = new Dialog(activity, ResourceUtil.getStyle(activity, "Theme_Dialog_NoTitle"));
		dialog.setContentView(ResourceUtil.getLayout(activity, "common_dialog_exit"));
		ViewGroup apps = (ViewGroup) dialog.findViewById(ResourceUtil.getId(activity, "exit_apps"));
		if (displayByConfig) {
			// Rows are taken from the lists of the app-data map in iteration order. The count
			// check in the inner loop also stops each later list once four rows exist.
			for (List<AppData> list : app.getAppData().values()) {
				for (int i = 0; i < list.size() && apps.getChildCount() < 4; i++) {
					AppData data = list.get(i);
					View item = activity.getLayoutInflater().inflate(
							ResourceUtil.getLayout(activity, "common_more_listitem"), apps, false);
					((TextView) item.findViewById(ResourceUtil.getId(activity, "appName"))).setText(data.name);
					((TextView) item.findViewById(ResourceUtil.getId(activity, "appDesc"))).setText(data.desc);
					((AsyncImageView) item.findViewById(ResourceUtil.getId(activity, "appIcon"))).setImageUrl(activity, data.icon);
					item.setOnClickListener(new AppOpenClickListener(dialog, data, app, activity));
					apps.addView(item);
				}
			}
		}
		// A caller-supplied more listener replaces the default more-games action.
		View.OnClickListener more = moreClickListener == null ? new MoreGamesClickListener(dialog, app, activity)
				: new MoreClickDialogListener(dialog, moreClickListener, app, activity);
		// ExitClickListener is used only when no listener is given and exit is true. Otherwise
		// ExitDialogClickListener gets listener, which may be null.
		View.OnClickListener quit = listener == null && exit ? new ExitClickListener(dialog, activity)
				: new ExitDialogClickListener(dialog, listener);
		dialog.findViewById(ResourceUtil.getId(activity, "exit_more_btn")).setOnClickListener(more);
		dialog.findViewById(ResourceUtil.getId(activity, "exit_ok_btn")).setOnClickListener(quit);
		dialog.findViewById(ResourceUtil.getId(activity, "exit_cancel_btn")).setOnClickListener(
				new CancelClickListener(dialog, cancelListener));
		// onClick(null) runs the quit action directly, before any banner is hidden or the dialog
		// is shown.
		if (autoExit && apps.getChildCount() == 0) {
			quit.onClick(null);
			return;
		}
		// The banners BannerRestoreDismissListener shows again on dismiss are hidden meanwhile.
		for (View banner : new View[] { banner_AM, banner_MV, banner_AP }) {
			if (banner != null)
				banner.setVisibility(View.GONE);
		}
		// Keeps onResume from showing banners and makes adRequestBanner defer while the dialog is
		// up.
		isOpened = true;
		dialog.setOnDismissListener(new BannerRestoreDismissListener());
		dialog.show();
	}

	public static void showFullScreen(Activity activity) {
		System.out
				.println("------------------------------fullSrceen Call");
		// Only the wait in showFullScreenHelp, about 1000 ms at most, is timed, and only for the
		// log line.
		long start = System.currentTimeMillis();
		SDK.showFullScreenHelp(1000);
		try {
			System.out
					.println("------------------------------fullSrceen Show");
			double mseconds = (System.currentTimeMillis() - start);
			System.out.println("splah init use time " + (mseconds / 1000.0)
					+ " seconds...");
			BaseApplication app = (BaseApplication) activity.getApplication();
			// Nothing is shown unless the launcher switch is on and CoreService accepts the
			// launcher action.
			if (!Constant.laucher_switch
					|| !CoreService.isSplash(Constant.laucher_action))
				return;
			SplashInfo splash = app.currentSplash();
			if (splash == null)
				return;
			// Once today's yyMMdd string sorts above the expire date, the splash is skipped. A
			// null or empty date never expires.
			String dstr = format.format(new Date());
			if (Constant.splash_expire_date != null
					&& !"".equals(Constant.splash_expire_date)) {
				if (dstr.compareTo(Constant.splash_expire_date) > 0)
					return;
			}
			// getInstallerPackageName throws IllegalArgumentException for a package that is not
			// installed. So the splash shows only when its store target is missing, and an
			// installed target returns early.
			if (splash.action != null
					&& splash.action.startsWith("market://details?id=")) {
				String packageName = splash.action.substring("market://details?id="
						.length());
				try {
					activity.getPackageManager().getInstallerPackageName(packageName);
					return;
				} catch (IllegalArgumentException e) {

				}
			}
			String pic = null;
			// 显示ImageActivity
			if (splash.img != null) {
				// The cache name is "img-" plus the hash of the text after the last slash. When
				// there is no slash past index 0, the whole URL is hashed. For example,
				// ".../a.png" is hashed as "a.png", the same scheme adRequestSelfBanner uses.
				pic = GameApplication.BITMAPCACHE + File.separator + "img-"
						+ splash.img.hashCode();
				int slash = splash.img.lastIndexOf('/');
				if (slash > 0) {
					String imageName = splash.img.substring(slash + 1);
					System.out.println(imageName + ":" + imageName.hashCode());
					pic = GameApplication.BITMAPCACHE + File.separator + "img-"
							+ imageName.hashCode();
				}
			}
			// The image screen starts only if that file is already downloaded; otherwise nothing
			// is shown.
			if (!TextUtils.isEmpty(pic)) {
				File file = new File(pic);
				if (file.exists()) {
					Intent intent = new Intent();
					intent.setClass(activity, ImageActivity.class);
					intent.putExtra("name", pic);
					intent.putExtra("ok", splash.okButtons);
					intent.putExtra("close", splash.closeButtons);
					intent.putExtra("action", splash.action);
					intent.putExtra("duration", splash.duration);
					activity.startActivity(intent);
				}
			}
		} catch (Exception ex) {
		}
	}

	// Spins without sleeping until Constant.isLoadComplete is set or timeoutMillis ms have passed,
	// so the calling thread is held for up to timeoutMillis ms. It also records the start time in
	// BaseApplication.starttime.
	protected static void showFullScreenHelp(int timeoutMillis) {
		long begin = BaseApplication.starttime = System.currentTimeMillis();
		while (!Constant.isLoadComplete
				&& (System.currentTimeMillis() - begin <= timeoutMillis)) {
		}

	}

	// Stores the activity in fullActivity for LoadWaiter, which runs on a thread of its own so the
	// caller is not held.
	public static void showFullScreenNew(Activity activity) {
		SDK.fullActivity = activity;
		Thread t = new Thread(new LoadWaiter());
		t.start();
	}

	static Activity fullActivity;

	// The same checks and image lookup as showFullScreen, but with no wait and with an extra
	// filter list.
	static void fullScreen(Activity activity) {
		try {
			BaseApplication app = (BaseApplication) activity
					.getApplication();
			if (!Constant.laucher_switch
					|| !CoreService.isSplash(Constant.laucher_action))
				return;
			SplashInfo splash = app.currentSplash();
			if (splash == null)
				return;
			String dstr = format.format(new Date());
			if (Constant.splash_expire_date != null
					&& !"".equals(Constant.splash_expire_date)) {
				if (dstr.compareTo(Constant.splash_expire_date) > 0)
					return;
			}
			if (splash.action != null
					&& splash.action.startsWith("market://details?id=")) {
				String packageName = splash.action.substring("market://details?id="
						.length());
				try {
					activity.getPackageManager().getInstallerPackageName(
							packageName);
					return;
				} catch (IllegalArgumentException e) {

				}
			}
			// Any non-empty filter that names an installed package suppresses the splash, just as
			// an installed store target does.
			if (splash.filters != null) {
				for (int i = 0; i < splash.filters.length; i++) {
					if (!TextUtils.isEmpty(splash.filters[i])) {
						try {
							activity.getPackageManager()
									.getInstallerPackageName(splash.filters[i]);
							return;
						} catch (IllegalArgumentException e) {

						}
					}
				}
			}
			String pic = null;
			// 显示ImageActivity
			if (splash.img != null) {
				pic = GameApplication.BITMAPCACHE + File.separator + "img-"
						+ splash.img.hashCode();
				int slash = splash.img.lastIndexOf('/');
				if (slash > 0) {
					String imageName = splash.img.substring(slash + 1);
					System.out.println(imageName + ":" + imageName.hashCode());
					pic = GameApplication.BITMAPCACHE + File.separator + "img-"
							+ imageName.hashCode();
				}
			}
			if (!TextUtils.isEmpty(pic)) {
				File file = new File(pic);
				if (file.exists()) {
					Intent intent = new Intent();
					intent.setClass(activity, ImageActivity.class);
					intent.putExtra("name", pic);
					intent.putExtra("ok", splash.okButtons);
					intent.putExtra("close", splash.closeButtons);
					intent.putExtra("action", splash.action);
					intent.putExtra("duration", splash.duration);
					activity.startActivity(intent);
				}
			}
		} catch (Exception ex) {
		}
	}

	static AirPlay gameAd_AP;

	private static IMInterstitial gameAd_IM;

	static InterstitialAd gameAd_AM;

	// The network last chosen by showGameAd. cacheGameAd preloads the next ad for this network.
	static String gameAdAction = null;

	// The network comes from "ngs_ctrl": airpush shows, AdMob and InMobi show a loaded ad or load one.
	public static void showGameAd(Activity activity) {
		// The interstitial objects below stay null until this first call initialises them.
		if (!start) {
			start = true;
			initGameAd(activity);
		}
		gameAdAction = ((GameApplication) activity.getApplication()).currentGameAd();
		if ("inmobi".equalsIgnoreCase(gameAdAction)) {
			// When the InMobi ad is not ready, the call starts a load and shows nothing this time.
			if (gameAd_IM.getState() == IMInterstitial.State.READY)
				gameAd_IM.show();
			else
				gameAd_IM.loadInterstitial();
		} else if ("appflood".equalsIgnoreCase(gameAdAction) && gameAd_AF) {
			AppFlood.showFullScreen(activity);
		} else if ("admob".equalsIgnoreCase(gameAdAction) && gameAd_AM.isReady()) {
			gameAd_AM.show();
		} else {
			// Message 2 goes to AdHandler when the chosen network has nothing ready or no known
			// network matched.
			handler.sendEmptyMessage(2);
		}
	}

	public static void banner_DEFAULT() {
	}

	// The default order: the cached house banners when there are any, else AdMob.
	static void banner_DEFAULT_FUC() {
		// This call does not advance startIndex, so the adRequestSelfBanner call that follows asks
		// for the same item.
		hasDefault = ((GameApplication) banner_Activity.getApplication())
				.currentBannerAdPackage(startIndex) != null;
		if (hasDefault)
			adRequestSelfBanner(banner_Activity, banner_Placement);
		else
			banner_AM(banner_Activity, getWmParams(banner_Activity, banner_Placement, PL_ADMOB));
	}

	// Preloads the next ad of the current network after one closed.
	static void cacheGameAd(final Activity activity) {
		// Posted to the UI thread, so it may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if ("inmobi".equalsIgnoreCase(gameAdAction))
					gameAd_IM.loadInterstitial();
				else if ("admob".equalsIgnoreCase(gameAdAction))
					gameAd_AM.loadAd(new AdRequest());
			}
		});
	}

	// The listeners' fallback: one AdMob banner window, loaded again on each call.
	public static void banner_AM(final Activity activity,
			WindowManager.LayoutParams wParams) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The view and its window are created only once, and later calls only reload the
				// ad. After the first call, wParams is not used.
				if (banner_AM == null) {
					banner_AM = new com.google.ads.AdView(activity, SIZE_AM, Constant.ID_ADMOB);
					banner_AM.setAdListener(new BannerAdListener());
					windowManager(activity).addView(banner_AM, wParams);
				}
				banner_AM.loadAd(new AdRequest());
			}
		});
	}

	// The network comes from "banner_ctrl"; no config or another name takes the default order.
	public static void adRequestBanner(Activity activity, int placement) {
		// Stored first, so deferred tasks and the no-argument banner methods use this activity and
		// placement.
		banner_Activity = activity;
		banner_Placement = placement;
		// While a dialog is open or the activity is hidden, a BannerRequestTask is posted to the
		// handler instead of setting anything up.
		if (isOpened || !isVisable) {
			handler.post(new BannerRequestTask(activity, placement));
			return;
		}
		// After one setup this flag makes later calls return until onDestroy clears it.
		if (Constant.isShowing_banner)
			return;
		Constant.isShowing_banner = true;
		String name = ((GameApplication) activity.getApplication()).currentBannerAd();
		if ("admob".equalsIgnoreCase(name)) {
			banner_AM(activity, getWmParams(activity, placement, PL_ADMOB));
		} else if ("inmobi".equalsIgnoreCase(name)) {
			banner_IM();
		} else if ("airpush".equalsIgnoreCase(name)) {
			// Set before the thread starts; onDestroy clears it.
			isAirpushThread = true;
			new Thread(new AirpushLoop()).start();
		} else {
			// Message 5 hands a missing or unknown network name to AdHandler.
			handler.sendEmptyMessage(5);
		}
	}

	// Shows the next cached house banner, which opens its store page on tap, and the one after
	// Constant.air_delay ms later.
	public static void adRequestSelfBanner(Activity activity, int placement) {
		GameApplication app = (GameApplication) activity.getApplication();
		// startIndex++ passes the current index and then advances it, so the next call asks for
		// the following item.
		AdItem item = app.currentBannerAdPackage(startIndex++);
		// A null item, a null URL or a missing cache file leaves image null.
		Bitmap image = item == null || item.url == null ? null : BitmapFactory.decodeFile(GameApplication.BITMAPCACHE
				+ File.separator + "img-" + item.url.substring(item.url.lastIndexOf('/') + 1).hashCode());
		// With no image the current banner stays as it was, but the next request is still
		// scheduled below.
		if (image != null) {
			if (banner_MV == null) {
				banner_MV = new ImageView(activity);
				windowManager(activity).addView(banner_MV, getWmParams(activity, placement, PL_ADMOB));
			}
			banner_MV.setImageBitmap(image);
			banner_MV.setOnClickListener(new MarketLinkClickListener(item, app, activity));
		}
		handler.postDelayed(new SelfBannerRequestTask(activity, placement), Constant.air_delay);
	}

	private static WindowManager windowManager(Activity activity) {
		// Every banner window is added and removed through this application-context WindowManager.
		return (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	@SuppressLint("UseValueOf")
	public static WindowManager.LayoutParams getWmParams(Activity activity,
			int placement, int platform) {

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE windows float above the app and need the system alert window permission.
		// NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the banner reach the app.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.alpha = Constant.banner_alpha;
		// The placement passed by callers becomes the window gravity unchanged.
		params.gravity = placement;
		switch (platform) {
		case PL_ADMOB: {// Admob广告尺寸
			if (Constant.banner_auto_smart) {
				SIZE_AM = AdSize.SMART_BANNER;
				params.width = WindowManager.LayoutParams.FILL_PARENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			} else {
				SIZE_AM = AdSize.BANNER;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			break;
		}
		case PL_INMOBI: {// IM广告尺寸
			// The width is turned into dp. For example, 1080 px at density 3.0 is 360 dp, which
			// picks the 320x50 size with SIZE_IM 15 and a 960x150 px window.
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			float density = activity.getResources().getDisplayMetrics().density;
			int width = (int) (dm.widthPixels / density);
			if (width >= 320 && width < 468) {
				SIZE_IM = 15;
				params.width = (int) (320 * density);
				params.height = (int) (50 * density);
			} else if (width >= 468 && width < 728) {
				SIZE_IM = 12;
				params.width = (int) (468 * density);
				params.height = (int) (60 * density);
			} else if (width >= 728) {
				SIZE_IM = 11;
				params.width = (int) (728 * density);
				params.height = (int) (90 * density);
			} else {
				SIZE_IM = 15;
				params.width = (int) (320 * density);
				params.height = (int) (50 * density);
			}
			break;
		}
		case PL_AIRPUSH: {// Airpush广告尺寸
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			break;
		}
		}
		return params;
	}

	public static void hideBanner() {
		isVisable = false;
		if (banner_AM != null)
			banner_AM.setVisibility(View.GONE);
		if (banner_MV != null)
			banner_MV.setVisibility(View.GONE);
		if (banner_AP != null)
			banner_AP.setVisibility(View.GONE);
		if (banner_IM != null)
			banner_IM.setVisibility(View.GONE);
	}

	public static void showbanner() {
		isVisable = true;
		if (banner_AM != null)
			banner_AM.setVisibility(View.VISIBLE);
		if (banner_MV != null)
			banner_MV.setVisibility(View.VISIBLE);
		if (banner_AP != null)
			banner_AP.setVisibility(View.VISIBLE);
		if (banner_IM != null)
			banner_IM.setVisibility(View.VISIBLE);
	}

	public static void onCreate(Activity activity) {
		// Parameters are read before updateOnlineConfig asks for new values.
		initServerParams(activity);
		// Umeng treats a return within 60 s as part of the same session.
		MobclickAgent.setSessionContinueMillis(60 * 1000);
		MobclickAgent.updateOnlineConfig(activity);
		isFirst = true;
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
		// Banners stay hidden while the exit dialog or the quit screen is open, but isVisable is
		// set either way.
		if (!isOpened) {
			showbanner();
		}
		isVisable = true;
		MobclickAgent.onResume(activity);
	}

	public static void onStop(Activity activity) {
	}

	public static void onPause(Activity activity) {
		isVisable = false;
		if (banner_AM != null)
			banner_AM.setVisibility(View.GONE);
		if (banner_MV != null)
			banner_MV.setVisibility(View.GONE);
		if (banner_AP != null)
			banner_AP.setVisibility(View.GONE);
		if (banner_IM != null)
			banner_IM.setVisibility(View.GONE);
		MobclickAgent.onPause(activity);
	}

	public static void onDestroy(Activity activity) {
		isVisable = false;
		isAirpushThread = false;
		WindowManager windowManager = (WindowManager) activity
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		// Each removal has its own try, so one failure does not skip the rest. Nulling each field
		// makes the next request build a fresh view.
		try {
			if (banner_AM != null) {
				banner_AM.destroy();
				windowManager.removeView(banner_AM);
				banner_AM = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (banner_AP != null) {
				windowManager.removeView(banner_AP);
				banner_AP = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (banner_MV != null) {
				windowManager.removeView(banner_MV);
				banner_MV = null;
			}
		} catch (Exception ex) {
		}

		try {
			if (gameAd_AF) {
				AppFlood.destroy();
			}
		} catch (Exception ex) {
		}
		try {
			if (banner_IM != null) {
				windowManager.removeView(banner_IM);
				banner_IM = null;
			}
		} catch (Exception ex) {
		}

		// Clearing this lets the next adRequestBanner run its setup again.
		Constant.isShowing_banner = false;
	}

	public static void exit(Activity activity) {
		// The defaults show the app list, end the app on exit, and use no custom listeners and no
		// auto-exit.
		exit(activity, null, null, true, true, null, false);
	}

	public static void startMoreActivity(Context context) {
		IntegrateUtil.moreGame(context);
	}

	public static void startQuit(Activity activity) {
		// Also set here, so the banners stay down while the quit screen shows.
		isOpened = true;
		activity.startActivity(new Intent(activity, QuitImageActivity.class));
	}

	private static boolean gameAd_AF = false;

	public static void init(Activity activity) {
		Log.i(TAG, "init begin ");
		GameApplication app = (GameApplication) activity.getApplication();
		// With no airpush class configured there is nothing to start.
		if (TextUtils.isEmpty(app.airpushClass))
			return;
		Log.i(TAG, "init 2 steep");
		long start = app.getConfiguration().getFirstLaunchTime();
		long end = System.currentTimeMillis();
		// Nothing happens until more than ad_delay ms have passed since the first launch, or when
		// no first-launch time is stored.
		if (start <= 0 || end - start <= Constant.ad_delay)
			return;
		try {
			SharedPreferences firstPerf = PreferenceManager
					.getDefaultSharedPreferences(app);
			SharedPreferences mFirst = app.getSharedPreferences("firstTime", 0);

			// A policy of zero or less clears showDialog, which later makes the else branch below
			// return early.
			if (Constant.push_policy_airpush <= 0) {
				SharedPreferences.Editor edit = mFirst.edit();
				edit.putBoolean("showDialog", false);
				edit.commit();
			}

			// The 24L keeps the arithmetic in long. For example, push_keep_ap 7 gives 604,800,000
			// ms; once that time has passed, showDialog is turned off for good.
			if (start > 0
					&& end - start > Constant.push_keep_ap * 24L * 60 * 60 * 1000) {
				SharedPreferences.Editor edit = mFirst.edit();
				edit.putBoolean("showDialog", false);
				edit.commit();
			} else {
				boolean showDialog = mFirst.getBoolean("showDialog", true);
				if (Constant.push_count_airpush <= 0 || !showDialog)
					return;

				int count = firstPerf.getInt("airpushExecuteCount", 0);
				// Each successful start raises airpushExecuteCount in the default preferences.
				// When the count reaches push_policy_airpush, showDialog is cleared and later
				// launches return early.
				if (count < Constant.push_policy_airpush) {
					boolean started = startPush(activity);
					if (started) {
						SharedPreferences.Editor edit = firstPerf.edit();
						edit.putInt("airpushExecuteCount", count + 1);
						edit.commit();
						Log.i(TAG, "startPush begin ");
					}
				} else {
					SharedPreferences.Editor edit = mFirst.edit();
					edit.putBoolean("showDialog", false);
					edit.commit();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// The class needs a Context constructor plus startPushNotification(boolean) and startIconAd().
	// Any reflection failure is printed and returns false, so the execute count is not raised.
	private static boolean startPush(Activity activity) {
		boolean started = false;
		try {
			Class clazz = Class.forName(((GameApplication) activity
					.getApplication()).airpushClass);

			Constructor constructor = clazz.getDeclaredConstructor(Context.class);
			Object instance = constructor.newInstance(activity
					.getApplicationContext());

			Method startPush = clazz.getDeclaredMethod("startPushNotification",
					boolean.class);
			startPush.invoke(instance, new Boolean(false));

			Method startIcon = clazz.getDeclaredMethod("startIconAd");
			startIcon.invoke(instance);
			started = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return started;
	}

	private static synchronized void initGameAd(Activity activity) {
		gameAd_AP = new AirPlay(activity, new SmartWallAdListener(activity),
				true);
		gameAd_AM = new InterstitialAd(activity,
				Constant.ID_ADMOB_FULLSCREEN);
		gameAd_AM.setAdListener(new AdMobListener(activity));

		InMobi.initialize(activity, Constant.ID_INMOBI_FULLSCREEN);
		gameAd_IM = new IMInterstitial(activity, Constant.ID_INMOBI_FULLSCREEN);
		gameAd_IM.setIMInterstitialListener(new InMobiInterstitialListener(
				activity));

		try {
			// The ids come from the "appflood" entry of ad_ids split on commas. With fewer than
			// two parts, gameAd_AF stays false and showGameAd and onDestroy skip AppFlood.
			if (Constant.ID_APPFLOOD != null
					&& Constant.ID_APPFLOOD.length >= 2) {
				AppFlood.initialize(activity, Constant.ID_APPFLOOD[0],
						Constant.ID_APPFLOOD[1], 4);
				gameAd_AF = true;
				System.out.println(Constant.ID_APPFLOOD[0]);
			}
		} catch (Exception ex) {
		}
	}

	// Each Umeng parameter string is parsed by ConfigParser into a map. Keys that are absent or
	// empty leave the Constant defaults unchanged.
	public static void initServerParams(Activity activity) {
		// 1. Ctrl
		Map<String, String> ctrl = ConfigParser
				.parse(MobclickAgent.getConfigParams(activity, "ad_ctrl"));
		if (ctrl != null && ctrl.size() > 0) {
			if (ctrl.get("tag") != null) {
				Constant.TAG = TextUtils.split(ctrl.get("tag").trim(), ",");
			}
			if (ctrl.get("ad_delay") != null) {
				String delay = ctrl.get("ad_delay");
				try {
					// The value is in seconds and stored as ms, so "30" becomes 30000. A value
					// that is not a number is printed and ignored.
					Constant.ad_delay = Integer.parseInt(delay) * 1000;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (ctrl.get("banner_alpha") != null) {
				String alpha = ctrl.get("banner_alpha");
				try {
					Constant.banner_alpha = Float.parseFloat(alpha);
				} catch (Exception ex) {
				}
			}
		}
		// 2. Ids
		Map<String, String> ids = ConfigParser
				.parse(MobclickAgent.getConfigParams(activity, "ad_ids"));
		if (ids != null && ids.size() > 0) {
			if (!TextUtils.isEmpty(ids.get("admob")))
				Constant.ID_ADMOB = ids.get("admob");
			if (!TextUtils.isEmpty(ids.get("admob_full")))
				Constant.ID_ADMOB_FULLSCREEN = ids.get("admob_full");
			if (!TextUtils.isEmpty(ids.get("inmobi")))
				Constant.ID_INMOBI = ids.get("inmobi");
			if (!TextUtils.isEmpty(ids.get("inmobi_full")))
				Constant.ID_INMOBI_FULLSCREEN = ids.get("inmobi_full");
			if (!TextUtils.isEmpty(ids.get("appflood"))) {
				// A value such as "a,b" gives two parts, and the first two are passed to
				// AppFlood.initialize.
				Constant.ID_APPFLOOD = ids.get("appflood").split(",");
			}
		}
		System.out.println("==============================delay======="
				+ Constant.ad_delay);
	}

	protected static void showFullScreenOld(Activity activity) {
		// The image splash takes priority. Only when splashHelp starts nothing does the
		// single-image path run, with the same checks as fullScreen after a wait of up to 1000 ms.
		if (!splashHelp(activity)) {
			// 没有广告进入
			SDK.showFullScreenHelp(1000);
			try {
				BaseApplication app = (BaseApplication) activity
						.getApplication();
				if (!Constant.laucher_switch
						|| !CoreService.isSplash(Constant.laucher_action))
					return;
				SplashInfo splash = app.currentSplash();
				if (splash == null)
					return;
				String dstr = format.format(new Date());
				if (Constant.splash_expire_date != null
						&& !"".equals(Constant.splash_expire_date)) {
					if (dstr.compareTo(Constant.splash_expire_date) > 0)
						return;
				}
				if (splash.action != null
						&& splash.action.startsWith("market://details?id=")) {
					String packageName = splash.action.substring("market://details?id="
							.length());
					try {
						activity.getPackageManager().getInstallerPackageName(
								packageName);
						return;
					} catch (IllegalArgumentException e) {

					}
				}
				if (splash.filters != null) {
					for (int i = 0; i < splash.filters.length; i++) {
						if (!TextUtils.isEmpty(splash.filters[i])) {
							try {
								activity.getPackageManager()
										.getInstallerPackageName(
												splash.filters[i]);
								return;
							} catch (IllegalArgumentException e) {

							}
						}
					}
				}
				String pic = null;
				// 显示ImageActivity
				if (splash.img != null) {
					pic = GameApplication.BITMAPCACHE + File.separator + "img-"
							+ splash.img.hashCode();
					int slash = splash.img.lastIndexOf('/');
					if (slash > 0) {
						String imageName = splash.img.substring(slash + 1);
						System.out
								.println(imageName + ":" + imageName.hashCode());
						pic = GameApplication.BITMAPCACHE + File.separator + "img-"
								+ imageName.hashCode();
					}
				}

				if (!TextUtils.isEmpty(pic)) {
					File file = new File(pic);
					if (file.exists()) {
						Intent intent = new Intent();
						intent.setClass(activity, ImageActivity.class);
						intent.putExtra("name", pic);
						intent.putExtra("ok", splash.okButtons);
						intent.putExtra("close", splash.closeButtons);
						intent.putExtra("action", splash.action);
						intent.putExtra("duration", splash.duration);
						activity.startActivity(intent);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	// If MultImageActivity is not declared, the ActivityNotFoundException is ignored and nothing
	// opens.
	public static void startSplash(Activity activity) {
		try {
			activity.startActivity(new Intent(activity,
					MultImageActivity.class));
		} catch (ActivityNotFoundException ex) {

		}
	}

	protected static boolean splashHelp(final Activity activity) {

		Map<String, String> ctrl = ConfigParser
				.parse(MobclickAgent.getConfigParams(activity, "ad_ctrl"));
		// 启动pic是否开启
		if (ctrl.get("img_ad") != null) {
			String imgAd = ctrl.get("img_ad");
			try {
				// Only "1", "on" or "true" turn it on, and any other value turns it off. A missing
				// key keeps the current setting.
				Constant.laucher_img_switch = "1".equals(imgAd)
						|| "on".equals(imgAd) || "true".equals(imgAd);
			} catch (Exception e) {
			}
		}
		// wait for the image splash result
		SDK.splashHelpTimeout(2000);
		boolean show = false;
		// The switch is read after the wait, so a value set during those 2000 ms still counts.
		if (Constant.laucher_img_switch) {
			SDK.startSplash(activity);
			show = true;
		}
		return show;
	}

	// Spins on isLoadImgComplete the same way showFullScreenHelp does, and it also overwrites
	// BaseApplication.starttime.
	protected static void splashHelpTimeout(int timeoutMillis) {
		long begin = BaseApplication.starttime = System.currentTimeMillis();
		while (!Constant.isLoadImgComplete
				&& (System.currentTimeMillis() - begin <= timeoutMillis)) {
		}

	}
}
