/*
 * Drives the SDK's interstitial and banner choices through a Robolectric FeatureTestActivity. Each
 * test writes a network list into the "online_config" preferences (ngs_ctrl for game ads,
 * banner_ctrl for banners), then starts the activity or clicks its buttons. It checks the SDK's
 * static fields and the static load and show counters on the ad classes, and it calls ad listener
 * callbacks by hand to stand for fills and failures. Because those statics outlive one test, reset
 * clears them before each test. The main looper is idled after each step so posted work has run
 * before the asserts.
 */
package com.braberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.braberex.plugin.model.AdItem;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.lovegame.jewel.R;
import com.rqmdp.qsvdl101760.AirPlay;

/** Game ads and banners, driven from FeatureTestActivity's buttons and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdsTest {

	/**
	 * Sets the SDK flags, banner references, last game-ad action and ad counters back to their
	 * starting values. SdkExitPushTest calls it from its own setUp, so both classes begin from the
	 * same state.
	 */
	static void reset() {
		SDK.start = false;
		SDK.isVisable = SDK.isOpened = SDK.isAirpushThread = Constant.isShowing_banner = false;
		SDK.banner_AM = null;
		SDK.banner_AP = null;
		SDK.banner_IM = null;
		SDK.banner_MV = null;
		SDK.gameAdAction = null;
		AirPlay.shows = InterstitialAd.loads = IMInterstitial.loads = com.google.ads.AdView.loads = IMBanner.loads = 0;
	}

	/**
	 * commit() writes synchronously, so the value is stored before the activity starts or before
	 * the next click reads it. Mode 0 is MODE_PRIVATE.
	 */
	static void config(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit().putString(key, value).commit();
	}

	@Before
	public void setUp() {
		reset();
	}

	/**
	 * setup() runs create, start and resume; idling the looper afterwards runs what the activity
	 * posted in those callbacks, such as the banner the next tests find already attached.
	 */
	private static ActivityController<FeatureTestActivity> start() {
		ActivityController<FeatureTestActivity> c = Robolectric.buildActivity(FeatureTestActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/**
	 * Clicks a FeatureTestActivity button, then flushes the main looper so handlers posted by the
	 * click have run.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gameAdShowsThroughTheConfiguredNetworkAndFallsBackToAdMob() {
		// Only the "airpush" entry is listed, so the btn2 game ad goes through AirPlay and is
		// counted once.
		config("ngs_ctrl", "[{\"name\":\"airpush\"}]");
		Activity a = start().get();
		click(a, R.id.btn2);
		assertEquals(1, AirPlay.shows);
		AirPlay airplay = SDK.gameAd_AP;

		// The config changes while the activity runs; the btn3 ad reads the new list, and the
		// AirPlay object from the first ad stays in place.
		config("ngs_ctrl", "[{\"name\":\"inmobi\"}]");
		click(a, R.id.btn3);
		assertSame("game ads are set up once", airplay, SDK.gameAd_AP);
		assertEquals(1, IMInterstitial.loads);
		// gameAd_IM is read by reflection, unlike gameAd_AP and gameAd_AM.
		IMInterstitial im = (IMInterstitial) field("gameAd_IM");
		// An IMInterstitial no-fill moves the game ad to InterstitialAd right away: one load, and
		// gameAdAction becomes "admob". Dismissing afterwards brings the count to 2 once the
		// looper has run.
		im.listener.onInterstitialFailed(im, IMErrorCode.NO_FILL);
		assertEquals(1, InterstitialAd.loads);
		assertEquals("admob", SDK.gameAdAction);
		im.listener.onDismissInterstitialScreen(im);
		ShadowLooper.idleMainLooper();
		assertEquals("the next ad is cached from AdMob", 2, InterstitialAd.loads);

		config("ngs_ctrl", "[{\"name\":\"admob\"}]");
		click(a, R.id.btn8);
		assertEquals(3, InterstitialAd.loads);
		// The count is 3 after btn8; this first failure on gameAd_AM makes it 4.
		SDK.gameAd_AM.listener.onFailedToReceiveAd(SDK.gameAd_AM, AdRequest.ErrorCode.NO_FILL);
		ShadowLooper.idleMainLooper();
		assertEquals("the first failure reloads at once", 4, InterstitialAd.loads);

		// An AirPlay error reaches the same fallback without a looper idle, so the count goes from
		// 4 to 5 at once.
		airplay.listener.onAdError("no fill");
		assertEquals(5, InterstitialAd.loads);
	}

	/**
	 * Reads a static SDK field by name (f.get(null) needs a static field). Any lookup or access
	 * failure becomes an AssertionError that carries the cause.
	 */
	private static Object field(String name) {
		try {
			java.lang.reflect.Field f = SDK.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void defaultBannerIsAnAdMobWindowThatFollowsTheLifecycle() {
		ActivityController<FeatureTestActivity> c = start();
		// No banner_ctrl is written in this test, so the banner comes from com.google.ads.AdView,
		// counted once below.
		View banner = SDK.banner_AM;
		assertTrue(banner.isAttachedToWindow());
		// The banner has its own window, so its layout params are WindowManager.LayoutParams and
		// carry the gravity.
		assertEquals(Constant.CENTER_BOTTOM, ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals(1, com.google.ads.AdView.loads);
		click(c.get(), R.id.btn4);
		assertSame("one banner at a time", banner, SDK.banner_AM);

		// Pause and resume only toggle visibility; the same view stays attached.
		c.pause();
		assertEquals(View.GONE, banner.getVisibility());
		c.resume();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Destroy must remove the window and clear both banner_AM and Constant.isShowing_banner.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertFalse(banner.isAttachedToWindow());
		assertNull(SDK.banner_AM);
		assertFalse(Constant.isShowing_banner);
	}

	@Test
	public void networkBannersFromConfigFallBackToAdMob() throws Exception {
		config("banner_ctrl", "[{\"name\":\"inmobi\"}]");
		ActivityController<FeatureTestActivity> c = start();
		IMBanner im = SDK.banner_IM;
		assertEquals(1, IMBanner.loads);
		// An IMBanner is requested at start but joins the window only after
		// onBannerRequestSucceeded.
		assertFalse("added when it arrives", im.isAttachedToWindow());
		im.listener.onBannerRequestSucceeded(im);
		ShadowLooper.idleMainLooper();
		assertTrue(im.isAttachedToWindow());
		// A later failure on the shown IMBanner switches to the com.google.ads.AdView banner.
		im.listener.onBannerRequestFailed(im, IMErrorCode.NO_FILL);
		ShadowLooper.idleMainLooper();
		assertTrue(SDK.banner_AM.isAttachedToWindow());
		c.pause().stop().destroy();

		// @Before ran only once for this method, so the statics are reset by hand before the
		// second half.
		reset();
		// air_delay is lowered to 50 so the banner appears within the polling loop below. The end
		// of the test puts 30 * 1000 back for later tests.
		Constant.air_delay = 50;
		config("banner_ctrl", "[{\"name\":\"airpush\"}]");
		c = start();
		// Polls at most 100 times, 10 ms apart. The real sleep lets wall-clock time pass, which
		// idling the looper alone does not do.
		for (int i = 0; i < 100 && SDK.banner_AP == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		com.rqmdp.qsvdl101760.AdView ap = SDK.banner_AP;
		assertTrue(ap.isAttachedToWindow());
		ap.listener.noAdAvailableListener();
		ShadowLooper.idleMainLooper();
		assertTrue(SDK.banner_AM.isAttachedToWindow());
		c.pause().stop().destroy();
		Constant.air_delay = 30 * 1000;
	}

	@Test
	public void houseBannersShowTheCachedImageAndOpenTheStore() throws Exception {
		GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		AdItem item = new AdItem();
		item.url = "http://127.0.0.1/banner/one.png";
		item.packageName = "com.example.one";
		app.bannerImgsItems.add(item);
		// The cache file is named "img-" plus the hashCode of the URL's last path segment,
		// "one.png". The shown banner proves that name is the one read.
		FileOutputStream out = new FileOutputStream(new File(GameApplication.BITMAPCACHE, "img-" + "one.png".hashCode()));
		// A 32x5 PNG, so an intrinsic width of 32 shows this very file became the drawable.
		Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Activity a = start().get();
		// With a house item queued, the SDK shows banner_MV and creates no banner_AM.
		assertNull(SDK.banner_AM);
		assertTrue(SDK.banner_MV.isAttachedToWindow());
		assertEquals(32, SDK.banner_MV.getDrawable().getIntrinsicWidth());
		SDK.banner_MV.performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.example.one", store.getDataString());
	}
}
