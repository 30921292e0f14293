/*
 * Drives the plug-in's data loading end to end under Robolectric. One ContentServer, started once
 * per class, serves a config JSON, an ads zip, PNG images and app-list JSON, and system properties
 * hand the app the URLs. Each test first waits in awaitStart for the application's first start to
 * finish. It then checks one path: zip install and local reload, a version upgrade, app-list
 * loading, ad picks, SDK init counts or the background service. The server and the properties
 * outlive each test, so tests that clear the config property restore it in finally.
 */
package com.braberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.preference.PreferenceManager;

import com.braberex.plugin.model.AdImage;
import com.game.jewelsstar.JewelsStarActivity;
import com.rqmdp.qsvdl101760.Airpush;

/**
 * The plug-in's data jobs, each from GameApplicationff's start against a local content server. Native
 * graphics, so that decoding a missing cache file gives null as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginDataTest {
	/**
	 * These are the property names the app reads its config and app-list URLs from, plus this
	 * app's package name. Because PKG[0] is this app, zip item 1 is the installed one.
	 */
	static final String PROP = "online.config.url", APPS = "app.list.url", ME = "com.lovegame.jewel";
	static final String[] PKG = { ME, "com.far", "com.near" };
	/**
	 * This lists every image named by the first zip's items, its banner and the app list.
	 * awaitStart waits until each one has a cache file.
	 */
	static final String[] IMAGES = { "s1", "s2", "s3", "p1", "p2", "p3", "i1", "i2", "i3", "b1", "g1", "a1" };
	static ContentServer server;
	static String apps;

	/**
	 * This runs once per class. Every image path serves the same 2x2 PNG, and apps is kept so
	 * tests can compare the saved list against it character for character.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		server = new ContentServer();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		for (String n : IMAGES)
			server.put("/img/" + n + ".png", png.toByteArray());
		// k1 and ad are fetched only by the service test, so they are served but left out of
		// IMAGES and the first-start wait.
		server.put("/img/k1.png", png.toByteArray());
		server.put("/img/ad.png", png.toByteArray());
		server.put("/ads.zip", zip(3));
		server.put("/config.json", config("1.0", "/ads.zip"));
		apps = j("{'Games':[{'name':'G1','icon':'%s','desc':'d','action':'market://details?id=com.g1','pname':'com.g1'}],"
				+ "'Apps':[{'name':'A1','icon':'%s','pname':'com.a1'}]}", img("g1"), img("a1"));
		server.put("/apps.json", apps);
		server.put("/more.json", j("{'Puzzle':[{'name':'K1','icon':'%s','pname':'com.k1'}]}", img("k1")));
		// The app-list property is set before online(), so the first start sees both URLs.
		System.setProperty(APPS, server.url("/apps.json"));
		online();
	}

	/**
	 * This points the app at the served config. It runs again after tests that clear the property,
	 * so later tests start online.
	 */
	static void online() {
		System.setProperty(PROP, server.url("/config.json"));
	}

	@AfterClass
	public static void stop() {
		System.clearProperty(PROP);
		System.clearProperty(APPS);
		server.stop();
	}

	@Before
	public void reset() {
		// Constant.TAG is static and keeps any value a test set, so it is cleared before each
		// test.
		Constant.TAG = null;
	}

	static String j(String s, Object... args) {
		// This lets test JSON be written with single quotes: each ' becomes " before formatting,
		// so j("{'a':'%s'}", "x") gives {"a":"x"}.
		return String.format(s.replace('\'', '"'), args);
	}

	static String img(String name) {
		return server.url("/img/" + name + ".png");
	}

	static String config(String version, String zip) throws Exception {
		// en_server gives the zip URL and its version, which the start compares. base_params and
		// image_ad_params point the service at more.json and ad.png. In banner_ctrl and ngs_ctrl
		// only one entry has weight 1, and that entry is what currentBannerAd and currentGameAd
		// must return.
		return new JSONObject().put("en_server", j("{'zip':'%s','version':'%s'}", server.url(zip), version))
				.put("ad_ctrl", j("{'ad_delay':'0','push_count_airpush':'1','push_policy_airpush':'2','push_keep_ap':'30'}"))
				.put("banner_ctrl", j("[{'name':'admob','weight':0},{'name':'inmobi','weight':1}]"))
				.put("ngs_ctrl", j("[{'name':'airpush','weight':1},{'name':'admob','weight':0}]"))
				.put("base_params", j("{'json_url':'%s'}", server.url("/more.json")))
				.put("image_ad_params", j("{'image_url':'%s'}", img("ad"))).toString();
	}

	/** Items 1..n of each kind: 1 is this (installed) app, 2 is out of country (en_US), 3 is wanted. */
	static byte[] zip(int n) throws Exception {
		List<String> splash = new ArrayList<String>(), push = new ArrayList<String>(), imgs = new ArrayList<String>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// i runs from 4-n to 3, so zip(3) writes items 1..3 and zip(1) writes only item 3. Item 3
		// has weight 1 and the others 1000, so a pick of item 3 shows that items 1 and 2 were
		// filtered out rather than outweighed.
		for (int i = 4 - n; i <= 3; i++) {
			String p = PKG[i - 1], w = i == 3 ? "1" : "1000", ex = i == 2 ? "en_US" : "";
			splash.add(j("{'fileName':'s%d.json','packageName':'%s','weight':%s,'excludeCountries':'%s','groupTag':'%s'}", i, p, w, ex, ex));
			push.add(j("{'fileName':'p%d.json','packageName':'%s','weight':%s,'excludeCountries':'%s'}", i, p, w, ex));
			// Image item 2 is removed by weight 0 rather than by country, and its height is 300
			// against 700 for the others.
			imgs.add(j("{'fileName':'i%d.json','packageName':'%s','weight':%s}", i, p, i == 2 ? "0" : w));
			entry(zip, "ads/s" + i + ".json", j("{'img':'%s','pname':'%s','tag':'t'}", img("s" + i), p));
			entry(zip, "ads/p" + i + ".json", j("{'title':'P','img':'%s','pname':'%s','excludeCountries':'%s'}", img("p" + i), p, ex));
			entry(zip, "ads/i" + i + ".json", j("{'img':'%s','pname':'%s','height':%d}", img("i" + i), p, i == 2 ? 300 : 700));
		}
		// List.toString gives [x, y], which is a valid JSON array here because each element is a
		// JSON object string. config.json is written last, matching the file order the first test
		// expects.
		entry(zip, "ads/config.json", j("{'splash':%s,'push':%s,'img':%s,'banner':[{'url':'%s','packageName':'com.near'}]}",
				splash, push, imgs, img("b1")));
		zip.close();
		return bytes.toByteArray();
	}

	static void entry(ZipOutputStream zip, String name, String body) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		// Entries are not closed one by one; putNextEntry closes the previous entry and
		// zip.close() closes the last.
		zip.write(body.getBytes("UTF-8"));
	}

	static File cached(String url) {
		// This follows the cache naming the app must use: img- plus the hash of the URL's last
		// segment, so .../img/s1.png uses "s1.png".hashCode().
		return new File(GameApplication.BITMAPCACHE, "img-" + url.substring(url.lastIndexOf('/') + 1).hashCode());
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// This polls for up to 20 s and runs queued main-looper tasks between checks, so results
		// posted back from background work get delivered. The assert names what was awaited once
		// time runs out.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	static boolean loaded(GameApplication app, int n) {
		// All three ad lists must reach n together; checking only one could pass while the others
		// are still loading.
		return app.splash.size() == n && app.push.size() == n && app.imgAds.size() == n;
	}

	/** The app's start: online config, zip, lists, images and the app list all in place. */
	static GameApplication awaitStart() throws Exception {
		// Robolectric gives each test a fresh application, so each test waits here for that
		// application's first start.
		final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
		waitFor("the first start", new Callable<Boolean>() {
			public Boolean call() {
				for (String n : IMAGES)
					if (!cached(img(n)).exists())
						return false;
				// The start counts as done only when the zip version, the three full lists and a
				// non-empty saved apps.json are all in place.
				return "1.0".equals(app.getConfiguration().getZipVersion()) && loaded(app, 3)
						&& app.getJsonString("apps.json").length() > 0;
			}
		});
		return app;
	}

	@Test
	public void zipIsDownloadedUnzippedRecordedAndLoadedThenReadLocallyOnTheNextStart() throws Exception {
		final GameApplication app = awaitStart();
		// The recorded names follow the zip's entry order without the ads/ folder.
		assertEquals("s1.json,p1.json,i1.json,s2.json,p2.json,i2.json,s3.json,p3.json,i3.json,config.json",
				app.getConfiguration().getZipFiles());
		assertTrue(new File(app.getFilesDir(), "config.json").exists());
		assertEquals(1, app.bannerImgsItems.size());
		assertTrue(Constant.isLoadComplete);

		System.clearProperty(PROP); // a later start without a config: only the local files can fill the lists
		try {
			app.splash.clear();
			app.push.clear();
			app.imgAds.clear();
			// The lists and the app data are emptied first, so the wait below can only pass once
			// this second onCreate has refilled them.
			app.initAppData("{}");
			app.onCreate();
			waitFor("the local files", new Callable<Boolean>() {
				public Boolean call() {
					return loaded(app, 3) && app.getAppData().containsKey("Games");
				}
			});
		} finally {
			// online() runs even if the wait times out, because later tests expect the config
			// property to be set.
			online();
		}
	}

	@Test
	public void newerServerVersionDeletesTheOldZipFilesAndInstallsTheNewZip() throws Exception {
		final GameApplication app = awaitStart();
		// zip(1) holds only item 3, so after the upgrade each list has one entry, and it is
		// com.near's.
		server.put("/ads2.zip", zip(1));
		server.put("/config.json", config("2.0", "/ads2.zip"));
		try {
			app.onCreate();
			waitFor("the new zip", new Callable<Boolean>() {
				public Boolean call() {
					return "2.0".equals(app.getConfiguration().getZipVersion()) && loaded(app, 1);
				}
			});
		} finally {
			// The version 1.0 config is restored so later tests' starts see the first zip again.
			server.put("/config.json", config("1.0", "/ads.zip"));
		}
		assertEquals("s3.json,p3.json,i3.json,config.json", app.getConfiguration().getZipFiles());
		// s1.json came only from the old zip, so its absence shows the old files were deleted
		// rather than overwritten.
		assertFalse(new File(app.getFilesDir(), "s1.json").exists());
		assertEquals("com.near", ((SplashInfo) app.splash.get(0)).pname);
	}

	@Test
	public void appListLoadsByCategoryWithIconsAndIsSavedLocally() throws Exception {
		GameApplication app = awaitStart();
		// Keys keep the JSON's order, Games then Apps.
		assertEquals("[Games, Apps]", app.getAppData().keySet().toString());
		assertEquals("G1", app.getAppData().get("Games").get(0).name);
		assertEquals("market://details?id=com.g1", app.getAppData("com.g1").action);
		assertEquals("A1", app.getAppData("com.a1").name);
		assertEquals(apps, app.getJsonString("apps.json"));

		// A list cut off midway leaves the loaded and the saved list as they are.
		server.cut.add("/apps.json");
		try {
			// run() executes on the test thread, so the checks below see its outcome without
			// waiting.
			new AppListFetcher(app).run();
		} finally {
			// The cut is cleared in finally so it cannot reach other tests through the shared
			// server.
			server.cut.clear();
		}
		assertEquals("[Games, Apps]", app.getAppData().keySet().toString());
		assertEquals(apps, app.getJsonString("apps.json"));
	}

	@Test
	public void picksSkipInstalledAndOutOfCountryItemsAndFollowWeights() throws Exception {
		GameApplication app = awaitStart();
		// The country exclusions depend on the default locale being en_US, which puts item 2 out
		// of country.
		assertEquals("en_US", java.util.Locale.getDefault().toString());
		// Item 1 is this installed app and item 2 is excluded, so item 3 must be chosen despite
		// its weight of 1 against 1000.
		assertEquals("com.near", app.currentSplash().pname);
		assertEquals("com.near", app.currentNotification().pname);
		List imgs = app.currentMultImageActivity();
		// One image ad remains, because item 1 is installed and item 2 has weight 0.
		assertEquals(1, imgs.size());
		assertEquals("com.near", ((AdImage) imgs.get(0)).pname);
		assertEquals("inmobi", app.currentBannerAd());
		assertEquals("airpush", app.currentGameAd());
	}

	@Test
	public void sdkInitStartsTheAirpushClassUntilThePolicyCountIsReached() throws Exception {
		GameApplication app = awaitStart();
		// These counters are static, so they are zeroed to count only this test's calls.
		Airpush.pushes = 0;
		Airpush.iconAds = 0;
		System.clearProperty(PROP); // the activities' own config refreshes would reach the next test
		try {
			Constant.push_count_airpush = 0; // a later process: only the kept config turns airpush on
			app.onCreate();
			// Three activity creations run against push_policy_airpush 2 in the config. Both
			// counters and the saved execute count must stop at 2.
			for (int i = 0; i < 3; i++)
				Robolectric.buildActivity(JewelsStarActivity.class).create();
		} finally {
			online();
		}
		assertEquals(2, Airpush.pushes);
		assertEquals(2, Airpush.iconAds);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("airpushExecuteCount", 0));
		// The firstTime preference must hold false for showDialog after these starts.
		assertFalse(app.getSharedPreferences("firstTime", 0).getBoolean("showDialog", true));
	}

	@Test
	public void kenelServiceFetchesTheImageAdAndTheAppDataWithIcons() throws Exception {
		final GameApplication app = awaitStart();
		System.clearProperty(PROP); // the service's config refresh would run the app list again
		try {
			// The wait below needs the image ad file, the k1 icon, the Puzzle list saved, the
			// service stopped by itself and the .lock file gone.
			final KenelService s = Robolectric.buildService(KenelService.class).create().startCommand(0, 1).get();
			final File ad = new File(app.getConfiguration().getImageAdDir(), "image_ad.jpg");
			// Icons fetched by the service are cached as net- plus the hash of the full URL,
			// unlike the img- names built from the last segment.
			final File icon = new File(GameApplication.BITMAPCACHE, "net-" + img("k1").hashCode()),
					lock = new File(GameApplication.BITMAPCACHE, ".lock");
			waitFor("the service", new Callable<Boolean>() {
				public Boolean call() {
					return ad.exists() && icon.exists() && app.getJsonString("apps.json").contains("Puzzle")
							&& shadowOf(s).isStoppedBySelf() && !lock.exists();
				}
			});
			// base_params now points at a path the server answers with 404, and the service must
			// still stop itself.
			SdkAdsTest.config("base_params", j("{'json_url':'%s'}", server.url("/gone.json")));
			final KenelService failed = Robolectric.buildService(KenelService.class).create().startCommand(0, 1).get();
			waitFor("a failed download", () -> shadowOf(failed).isStoppedBySelf());
			// This time more.json breaks midway, and the service must again stop itself.
			server.cut.add("/more.json");
			SdkAdsTest.config("base_params", j("{'json_url':'%s'}", server.url("/more.json")));
			final KenelService cut = Robolectric.buildService(KenelService.class).create().startCommand(0, 1).get();
			waitFor("a download cut off midway", () -> shadowOf(cut).isStoppedBySelf());
		} finally {
			server.cut.clear();
			online();
		}
		assertEquals("[Puzzle]", app.getAppData().keySet().toString());
		// The saved apps.json still equals more.json exactly, so neither failed run replaced it.
		assertEquals("the saved list stays", new String(server.files.get("/more.json"), "UTF-8"), app.getJsonString("apps.json"));
		// The recorded image ad version is the hash of the ad image URL.
		assertEquals(img("ad").hashCode(), app.getConfiguration().getImageAdVersion());
	}
}
