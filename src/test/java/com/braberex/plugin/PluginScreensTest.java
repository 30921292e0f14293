/*
 * Exercises each plug-in screen under Robolectric the way the SDK or the app launches it. Each
 * screen is built from the Intent the host activity was asked to start, then driven with taps,
 * clicks and looper idling. setUp resets the static Constant and SDK flags the screens read and
 * starts a fresh ContentServer. Ads go straight into the application's lists, with their images
 * written to the bitmap cache. ShadowInstaller makes asking for an uninstalled package's installer
 * throw, and installPlay adds a Google Play package for the checks that depend on it.
 */
package com.braberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braberex.plugin.model.AdImage;
import com.braberex.plugin.model.AdItem;
import com.braberex.plugin.moreexchange.MoreGamesActivity;
import com.braberex.plugin.moreexchange.cache.ImageCache;
import com.braberex.plugin.resources.ResourceUtil;
import com.braberex.plugin.ui.AsyncImageView;
import com.lovegame.jewel.R;
import com.rqmdp.qsvdl101760.AirPlay;
import com.seaapp.integrate.IntegrateUtil;

/** The plug-in's screens, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PluginScreensTest.ShadowInstaller.class)
public class PluginScreensTest {
	/** As on a device, the installer of a package that is not installed is an IllegalArgumentException (Robolectric answers null). */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ShadowInstaller extends ShadowApplicationPackageManager {
		/**
		 * The package is looked up first. NameNotFoundException becomes IllegalArgumentException;
		 * otherwise the usual shadow answer is returned.
		 */
		@Implementation
		protected String getInstallerPackageName(String name) {
			try {
				RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(name, 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalArgumentException(name);
			}
			return super.getInstallerPackageName(name);
		}
	}

	GameApplication app;
	Activity host;
	ContentServer server;

	@Before
	public void setUp() throws Exception {
		app = (GameApplication) RuntimeEnvironment.getApplication();
		// These flags are static and outlive each test, so each one the screens read is set here:
		// loading complete, the launcher on with the splash action, no expiry date and no tags.
		Constant.isLoadComplete = true;
		Constant.laucher_switch = true;
		Constant.laucher_action = "splash";
		Constant.splash_expire_date = "";
		Constant.TAG = null;
		SDK.isOpened = false;
		ShadowProcess.clearKilledProcesses();
		// Each test gets a new server, stopped in tearDown, so files put by one test are never
		// served to another.
		server = new ContentServer();
		// The host is a plain started activity. Intents the SDK methods start from it are read
		// back with getNextStartedActivity.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		SDK.isOpened = false;
		server.stop();
	}

	/** An online-config value, kept as the config stand-in keeps what it fetched. */
	void config(String key, String value) {
		// commit writes synchronously, so the value is stored before the screen built next reads
		// it.
		app.getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
	}

	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Caches an image as the pipeline names it: BITMAPCACHE/img-<hash of the url's last segment>. */
	static void cache(String url, byte[] body) throws Exception {
		// The name must match PluginDataTest.cached exactly, or the screens find no cached image.
		FileOutputStream out = new FileOutputStream(new File(GameApplication.BITMAPCACHE,
				"img-" + url.substring(url.lastIndexOf('/') + 1).hashCode()));
		out.write(body);
		out.close();
	}

	void splash(String action, byte[] image) throws Exception {
		// Only the last segment, splash.png, is hashed, so the host in the URL does not affect the
		// cache lookup.
		cache("http://127.0.0.1/ads/splash.png", image);
		app.splashItems.clear();
		app.splash.clear();
		app.splashItems.add(new AdItem());
		SplashInfo s = new SplashInfo();
		s.img = "http://127.0.0.1/ads/splash.png";
		s.action = action;
		// Read as left, top, right, bottom on the 100x200 image, the tap at (0.25, 0.25) lands in
		// the ok area and (0.5, 0.75) in the close area. The tap at (0.75, 0.25) lands in neither.
		s.okButtons = new String[] { "0", "0", "50", "100" };
		s.closeButtons = new String[] { "0", "100", "100", "200" };
		// The duration test expects the screen still open at 2.9 s and closed by 3.1 s.
		s.duration = 3;
		app.splash.add(s);
	}

	ImageActivity showSplash() {
		// If showFullScreen starts nothing, there is no next intent and the skip test gets null.
		SDK.showFullScreen(host);
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(ImageActivity.class, next).setup().get();
	}

	static View content(Activity a) {
		// This returns the first child of the content frame, which is the view the screen set as
		// its content.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A tap at a fraction of the view's size. */
	static void tap(View v, double fx, double fy) {
		// DOWN and UP share one time and one position, which makes a tap rather than a drag, in
		// the view's own coordinates.
		long t = SystemClock.uptimeMillis();
		float x = (float) (v.getWidth() * fx), y = (float) (v.getHeight() * fy);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void assertOpens(Activity a, String uri) {
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(uri, open.getDataString());
	}

	static int iconWidth(ImageView v) {
		// -1 means no bitmap is shown yet. Each test PNG has its own width, so the width
		// identifies which image is on screen.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	static void waitIcon(ImageView v, int width) throws Exception {
		// This polls for up to 10 s, idling the main looper so a downloaded bitmap posted to it
		// gets applied to the view.
		for (long end = System.currentTimeMillis() + 10000; iconWidth(v) != width; Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				fail("icon not shown");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(Activity a, int id) {
		// The looper is idled after the click so anything posted to the main thread has run before
		// the asserts.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void installPlay() {
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(play);
	}

	static int id(String name) {
		// Ids are resolved by name through ResourceUtil rather than through the generated R class.
		return ResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
	}

	@Test
	public void splashOkTapOpensActionAndCloses() throws Exception {
		splash("http://example.com/page", png(100, 200));
		// With tags configured, a splash whose fetch has not finished is passed over.
		Constant.TAG = new String[] { "gems" };
		AdItem pending = new AdItem();
		pending.weight = 0;
		app.splashItems.add(pending);
		ImageActivity screen = showSplash();
		assertFalse("the image shows", screen.isFinishing());
		// A tap at a quarter of the width and height lands in the ok area, which must both open
		// the action and finish the screen.
		tap(content(screen), 0.25, 0.25);
		assertOpens(screen, "http://example.com/page");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void splashClosesOnCloseTapOrAfterItsDuration() throws Exception {
		splash("http://example.com/page", png(100, 200));
		ImageActivity screen = showSplash();
		// This tap is in neither area, so the screen stays.
		tap(content(screen), 0.75, 0.25);
		assertFalse(screen.isFinishing());
		tap(content(screen), 0.5, 0.75);
		assertTrue(screen.isFinishing());
		// Closing must not start the action.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = showSplash();
		// The second showing is timed: after 2.9 s it is still open, and 200 ms more passes the 3
		// s duration.
		shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void splashSkippedWhenInstalledOrExpiredAndClosesAtOnceWithoutImage() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		// When the splash's target package is installed, showing it starts nothing.
		shadowOf(app.getPackageManager()).installPackage(installed);
		splash("market://details?id=com.example.installed", png(100, 200));
		assertNull(showSplash());

		SimpleDateFormat day = new SimpleDateFormat("yyMMdd");
		splash("market://details?id=com.example.other", png(100, 200));
		// Yesterday in yyMMdd form is already past, so nothing shows, while today's date still
		// counts as valid.
		Constant.splash_expire_date = day.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		assertNull(showSplash());
		Constant.splash_expire_date = day.format(new Date());
		assertFalse(showSplash().isFinishing());

		// A cache file with non-image bytes decodes to null, and the screen must finish at once.
		splash("market://details?id=com.example.other", "not an image".getBytes());
		assertTrue(showSplash().isFinishing());
	}

	AdImage imageAd(String name, int height) {
		AdImage ad = new AdImage();
		ad.img = "http://127.0.0.1/ads/" + name + ".png";
		ad.pname = "com.example." + name;
		ad.height = height;
		app.imgAds.add(ad);
		return ad;
	}

	void imageAds() throws Exception {
		app.imgAds.clear();
		// a1 and a2 are cached at 480x150 and 480x300, and the middle ad has no cache file. The
		// image screens must leave it out, so they expect two children.
		cache(imageAd("a1", 150).img, png(480, 150));
		imageAd("uncached", 150);
		cache(imageAd("a2", 300).img, png(480, 300));
	}

	@Test
	public void startSplashShowsCachedAdsScaledToScreenAndTapOpensAd() throws Exception {
		imageAds();
		SDK.startSplash(host);
		Intent next = shadowOf(host).getNextStartedActivity();
		MultImageActivity screen = Robolectric.buildActivity(MultImageActivity.class, next).setup().get();
		ViewGroup ads = (ViewGroup) ((ViewGroup) content(screen)).getChildAt(0);
		assertEquals(2, ads.getChildCount());
		int h1 = ads.getChildAt(0).getHeight(), h2 = ads.getChildAt(1).getHeight();
		// The two heights together fill the screen height within 1 px, and a2's is twice a1's,
		// matching their 150 to 300 ratio.
		assertEquals(screen.getResources().getDisplayMetrics().heightPixels, h1 + h2, 1);
		assertEquals(2 * h1, h2, 1);
		ads.getChildAt(1).performClick();
		// Clicking an ad opens the market details page for its pname and finishes the screen.
		assertOpens(screen, "market://details?id=com.example.a2");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startQuitShowsAdsConfirmEndsAppCancelReturns() throws Exception {
		imageAds();
		SDK.startQuit(host);
		// startQuit marks a dialog as open, and cancelling must set the flag back to false.
		assertTrue(SDK.isOpened);
		Intent next = shadowOf(host).getNextStartedActivity();
		QuitImageActivity screen = Robolectric.buildActivity(QuitImageActivity.class, next).setup().get();
		ViewGroup layout = (ViewGroup) content(screen);
		ViewGroup ads = (ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		assertEquals(2, ads.getChildCount());
		// Opening an ad leaves the quit screen up.
		ads.getChildAt(0).performClick();
		assertOpens(screen, "market://details?id=com.example.a1");
		assertFalse(screen.isFinishing());
		((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(SDK.isOpened);
		// Cancelling closes the screen without killing the process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		SDK.startQuit(host);
		screen = Robolectric.buildActivity(QuitImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		((ViewGroup) ((ViewGroup) content(screen)).getChildAt(1)).getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
		// The other button in the second row ends the app, which shows up as its own process being
		// killed.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	ListView page(MoreGamesActivity screen, int position) {
		ViewPager pager = (ViewPager) screen.findViewById(id("more_pager"));
		// Selecting the page and idling makes the pager create its fragment. The fragment is then
		// found by FragmentPagerAdapter's tag, android:switcher:<pager id>:<position>.
		pager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		ListFragment f = (ListFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return f.getListView();
	}

	@Test
	public void moreGamesShowsPagePerCategoryRowsWithIconsAndTapOpensAction() throws Exception {
		// gema.png exists only on the server and gemb.png only in the cache, so the rows cover
		// both icon sources.
		String served = server.put("/icons/gema.png", png(12, 12));
		String cached = "http://127.0.0.1/icons/gemb.png";
		cache(cached, png(14, 14));
		// The category key "Puzzle " with its trailing space must title its page PUZZLE.
		app.initAppData("{\"Puzzle \":[{\"name\":\"Gem A\",\"desc\":\"Match gems\",\"icon\":\"" + served
				+ "\",\"action\":\"market://details?id=com.example.gema\"},{\"name\":\"Gem B\",\"desc\":\"More gems\",\"icon\":\""
				+ cached + "\",\"action\":\"http://example.com/gemb\"}],\"arcade\":[{\"name\":\"Run\",\"desc\":\"Go\",\"icon\":\""
				+ served + "\",\"action\":\"http://example.com/run\"}]}");
		ActivityController<MoreGamesActivity> controller = Robolectric.buildActivity(MoreGamesActivity.class,
				new Intent(app, MoreGamesActivity.class)).setup();
		MoreGamesActivity screen = controller.get();
		ViewPager pager = (ViewPager) screen.findViewById(id("more_pager"));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("PUZZLE", pager.getAdapter().getPageTitle(0));
		assertEquals("ARCADE", pager.getAdapter().getPageTitle(1));

		ListView list = page(screen, 0);
		// The cached icon shows at once at width 14; the served one appears only after its
		// download, at width 12.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("Gem B", ((TextView) row.findViewById(id("appName"))).getText());
		assertEquals("More gems", ((TextView) row.findViewById(id("appDesc"))).getText());
		assertEquals(14, iconWidth((ImageView) row.findViewById(id("appIcon"))));
		waitIcon((ImageView) list.getChildAt(0).findViewById(id("appIcon")), 12);
		list.performItemClick(row, 1, 1);
		assertOpens(screen, "http://example.com/gemb");
		// With Google Play installed but not launchable, a store link still opens.
		installPlay();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertOpens(screen, "market://details?id=com.example.gema");

		list = page(screen, 1);
		assertEquals("Run", ((TextView) list.getChildAt(0).findViewById(id("appName"))).getText());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertOpens(screen, "http://example.com/run");
		// A recreated screen (after a rotation) still lists each page's rows.
		screen = controller.recreate().get();
		assertEquals(2, page(screen, 0).getChildCount());

		// A row recycled for another app while its earlier icon downloads keeps the new app's icon.
		AsyncImageView recycled = new AsyncImageView(app);
		String late = server.put("/icons/late.png", png(16, 16));
		// The same view is set to the late URL and then to the cached one. After the late image
		// reaches the cache, the view must still show the 14 px icon.
		recycled.setImageUrl(app, late);
		recycled.setImageUrl(app, cached);
		// The late icon's cache key uses the same img- naming as the test cache files.
		PluginDataTest.waitFor("the late icon", () -> ImageCache.getBitmapFromCache("img-" + "late.png".hashCode()) != null);
		assertEquals(14, iconWidth(recycled));

		// A downloaded icon is kept: a later screen shows it without the server.
		server.files.clear();
		// With the server emptied, the 12 px icon can only come from the cache filled by the
		// earlier download.
		screen = Robolectric.buildActivity(MoreGamesActivity.class, new Intent(app, MoreGamesActivity.class)).setup().get();
		waitIcon((ImageView) page(screen, 0).getChildAt(0).findViewById(id("appIcon")), 12);
	}

	@Test
	public void recommendDownloadsIconOpensStoreAndCloses() throws Exception {
		Intent intent = new Intent(app, RecommendActivity.class);
		intent.putExtra("pname", "com.example.rec");
		// put returns the served URL, which becomes the icon extra.
		intent.putExtra("icon", server.put("/rec/icon.png", png(24, 24)));
		RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		waitIcon((ImageView) screen.findViewById(id("recommend_icon")), 24);
		// Install opens the store page but leaves the screen up; only close finishes it.
		screen.findViewById(id("recommend_install")).performClick();
		assertOpens(screen, "market://details?id=com.example.rec");
		assertFalse(screen.isFinishing());
		screen.findViewById(id("recommend_close")).performClick();
		assertTrue(screen.isFinishing());
	}

	RateShareActivity rateShare() {
		return Robolectric.buildActivity(RateShareActivity.class, new Intent(app, RateShareActivity.class)).setup().get();
	}

	@Test
	public void rateOpensStoreShareSendsTextWithIconCancelCloses() throws Exception {
		// Play is installed so the rate button shows for the rate click at the end.
		installPlay();
		RateShareActivity screen = rateShare();
		screen.findViewById(id("dialog_share_btn")).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// The shared stream must point at a non-empty file.
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
				.matches("Playing #Jewels Star# on my .*details\\?id=com.lovegame.jewel"));
		assertTrue(screen.isFinishing());

		screen = rateShare();
		screen.findViewById(id("dialog_cancel_btn")).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());

		screen = rateShare();
		screen.findViewById(id("dialog_rate_btn")).performClick();
		assertOpens(screen, "https://play.google.com/store/apps/details?id=com.lovegame.jewel");
		assertTrue(screen.isFinishing());
		// After rating once, a new screen hides the rate button even though Play is installed.
		assertEquals(View.GONE, rateShare().findViewById(id("dialog_rate_btn")).getVisibility());
	}

	@Test
	public void rateShareConfigSetsTextsAndHidesRateWithoutGooglePlay() throws Exception {
		// The dialog's title and message come from rate_share_params in the online config.
		config("rate_share_params", "{\"rate_title\":\"Love it?\",\"rate_message\":\"Five stars please\"}");
		RateShareActivity screen = rateShare();
		assertEquals("Love it?", ((TextView) screen.findViewById(id("rate_share_title"))).getText());
		assertEquals("Five stars please", ((TextView) screen.findViewById(id("rate_share_content"))).getText());
		// Play is not installed yet, so the rate button is hidden until installPlay.
		assertEquals(View.GONE, screen.findViewById(id("dialog_rate_btn")).getVisibility());
		installPlay();
		assertEquals(View.VISIBLE, rateShare().findViewById(id("dialog_rate_btn")).getVisibility());
	}

	@Test
	public void featureTestButtonsEachReachTheirSdkCall() throws Exception {
		// These static flags are reset so each later assertion sees only this test's calls.
		SDK.start = SDK.isVisable = Constant.isShowing_banner = false;
		SDK.banner_AM = null;
		// These counters are static, so they are zeroed to count from this test on.
		AirPlay.shows = IntegrateUtil.moreGames = 0;
		splash("http://example.com/page", png(100, 200));
		// With only airpush in ngs_ctrl, btn2, btn3 and btn8 must each end in one AirPlay show.
		config("ngs_ctrl", "[{\"name\":\"airpush\"}]");
		app.pushItems.add(new AdItem());
		PushNotification push = new PushNotification();
		push.title = "New game";
		push.action = "http://example.com/push";
		app.push.add(push);
		// An open dialog drops the screen's own banner request, so the buttons' requests show.
		SDK.isOpened = true;
		FeatureTestActivity screen = Robolectric.buildActivity(FeatureTestActivity.class).setup().get();
		SDK.isOpened = false;
		// This discards whatever the screen started by itself, so the next read is btn1's
		// activity.
		shadowOf(screen).getNextStartedActivity();
		assertNull(SDK.banner_AM);

		click(screen, R.id.btn1);
		assertEquals(ImageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		for (int id : new int[] { R.id.btn2, R.id.btn3, R.id.btn8 })
			click(screen, id);
		assertEquals(3, AirPlay.shows);
		click(screen, R.id.btn4);
		assertTrue(SDK.banner_AM.isAttachedToWindow());
		// The first banner is cleared so btnairPush has to attach a new one.
		Constant.isShowing_banner = false;
		SDK.banner_AM = null;
		click(screen, R.id.btnairPush);
		assertTrue(SDK.banner_AM.isAttachedToWindow());
		click(screen, R.id.btn5);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The posted notification must carry the push title set above.
		assertEquals("New game", shadowOf(nm).getNotification(518).extras.getString(Notification.EXTRA_TITLE));
		click(screen, R.id.btn6);
		assertEquals(1, IntegrateUtil.moreGames);
		click(screen, R.id.btn7);
		// btn7 must open a dialog and mark SDK.isOpened.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(SDK.isOpened);
	}
}
