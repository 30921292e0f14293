/*
 * Drives the exit dialog and the push notifications through FeatureTestActivity, GameApplication's
 * app and push lists, its monitor receiver and PushNotifier. Results are read back through
 * Robolectric shadows: the latest dialog, the next started activity, the killed process, and the
 * NotificationManager's posted notifications with their PendingIntents. setUp reuses
 * SdkAdsTest.reset so the static SDK flags and banner references start clear. Push tests either
 * queue a PushNotification and press btn5 or send ACTION_USER_PRESENT, or hand PushNotifier a map
 * of push_* keys. They then read the saved Intent of the notification under the posted id.
 */
package com.braberex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braberex.plugin.model.AdItem;
import com.braberex.plugin.moreexchange.MoreGamesActivity;
import com.braberex.plugin.moreexchange.cache.ImageCache;
import com.braberex.plugin.ui.MoreClickListener;
import com.braberex.plugin.ui.OnCancelListener;
import com.braberex.plugin.ui.OnExitListener;
import com.game.jewelsstar.JewelsStarActivity;
import com.lovegame.jewel.R;

/** The exit dialog and the push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SdkExitPushTest {
	private GameApplication app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		SdkAdsTest.reset();
		app = (GameApplication) RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Activity start() {
		Activity a = Robolectric.buildActivity(FeatureTestActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * btn7 opens the exit dialog. The newest dialog Robolectric recorded is taken as that dialog,
	 * so nothing else may open a dialog in between.
	 */
	private static Dialog exitDialog(Activity a) {
		a.findViewById(R.id.btn7).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void exitDialogOffersFourAppsAndHidesBannersWhileOpen() {
		StringBuilder json = new StringBuilder("{\"Games\":[");
		for (int i = 0; i < 5; i++)
			json.append(i > 0 ? "," : "").append("{\"name\":\"g" + i + "\",\"icon\":\"i\",\"action\":\"http://example.com/" + i + "\"}");
		app.initAppData(json.append("]}").toString());
		Activity a = start();

		Dialog d = exitDialog(a);
		assertTrue(d.isShowing() && SDK.isOpened);
		// While the dialog is open, banner_AM is GONE and isOpened is true. Picking an app undoes
		// both.
		assertEquals(View.GONE, SDK.banner_AM.getVisibility());
		ViewGroup apps = (ViewGroup) d.findViewById(R.id.exit_apps);
		assertEquals(4, apps.getChildCount());
		apps.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://example.com/1", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(d.isShowing() || SDK.isOpened);
		assertEquals(View.VISIBLE, SDK.banner_AM.getVisibility());

		// Each exitDialog call opens a new dialog. With no listeners given, "more" starts
		// MoreGamesActivity, while "ok" finishes the activity and kills the process; ShadowProcess
		// only records the kill.
		click(exitDialog(a), R.id.exit_more_btn);
		assertEquals(MoreGamesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(exitDialog(a), R.id.exit_ok_btn);
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exitDialogHandsItsButtonsToTheCallersListeners() {
		final List<String> calls = new ArrayList<String>();
		Activity a = start();
		OnExitListener exit = new OnExitListener() {
			public void onExitEvent() {
				calls.add("exit");
			}
		};
		OnCancelListener cancel = new OnCancelListener() {
			public void onCancelEvent() {
				calls.add("cancel");
			}
		};
		MoreClickListener more = new MoreClickListener() {
			public void onMoreClick() {
				calls.add("more");
			}
		};
		// Each round opens a new dialog and presses one button, so each listener sees one click:
		// more, then cancel, then ok, which reaches onExitEvent.
		int[] buttons = { R.id.exit_more_btn, R.id.exit_cancel_btn, R.id.exit_ok_btn };
		for (int id : buttons) {
			SDK.exit(a, exit, cancel, true, true, more, false);
			click(ShadowDialog.getLatestDialog(), id);
		}
		assertFalse("the listener replaces ending the app", a.isFinishing());
		Dialog last = ShadowDialog.getLatestDialog();
		// No app data was loaded in this test, and with the last argument true no new dialog
		// appears; onExitEvent runs at once and adds the fourth entry.
		SDK.exit(a, exit, cancel, true, true, more, true);
		assertTrue("no app to offer: exits without a dialog", last == ShadowDialog.getLatestDialog());
		assertEquals(Arrays.asList("more", "cancel", "exit", "exit"), calls);
	}

	/**
	 * Puts one PushNotification in app.push and a blank AdItem in app.pushItems. btn5 or the
	 * monitor receiver posts it under id 518.
	 */
	private PushNotification queuePush(String action) {
		PushNotification p = new PushNotification();
		p.title = "Title";
		p.message = "Message";
		p.action = action;
		app.pushItems.add(new AdItem());
		app.push.add(p);
		return p;
	}

	/**
	 * Returns the Intent saved in the notification's PendingIntent, or null when nothing is posted
	 * under that id.
	 */
	private Intent tapOf(int id) {
		Notification n = shadowOf(notifications).getNotification(id);
		return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void pushButtonPostsTheCurrentPushThatOpensItsAction() {
		PushNotification push = queuePush("more");
		Activity a = start();
		// Each row pairs an action with the activity class a tap should start. null means a plain
		// URL intent with no component, which is checked by its data after the loop.
		String[][] cases = { { "splash", ImageActivity.class.getName() }, { "more", MoreGamesActivity.class.getName() },
				{ "open", JewelsStarActivity.class.getName() }, { "ad://?id=3&pn=com.example.one", MoreGamesActivity.class.getName() },
				{ "http://example.com/x", null } };
		for (String[] c : cases) {
			push.action = c[0];
			// A last push time of -1 opens the one-push-per-interval gate again before each case.
			app.getConfiguration().setLastPushTime(-1);
			a.findViewById(R.id.btn5).performClick();
			Intent tap = tapOf(518);
			assertEquals(c[0], c[1], tap.getComponent() == null ? null : tap.getComponent().getClassName());
			if (c[0].equals("more")) // no app data yet: the screen opens, empty
				assertFalse(Robolectric.buildActivity(MoreGamesActivity.class, tap).setup().get().isFinishing());
		}
		// The loop ended on the http case, so notification 518 now carries that URL as its data.
		assertEquals("http://example.com/x", tapOf(518).getDataString());
		assertEquals("Title", shadowOf(notifications).getNotification(518).extras.getString(Notification.EXTRA_TITLE));

		// The last push time is not reset this time, so the interval still blocks and 518 keeps
		// the previous URL.
		push.action = "more";
		a.findViewById(R.id.btn5).performClick();
		assertEquals("one push per interval", "http://example.com/x", tapOf(518).getDataString());
	}

	@Test
	public void monitorReceiverPushesWhenDoPushIsOnAndTheAppHasNotRunForAdDelay() {
		queuePush("more");
		long hourAgo = System.currentTimeMillis() - 3600 * 1000;
		// first_launch_time is put an hour back for every case, so only do_push and last_run_time
		// change from row to row.
		app.getSharedPreferences("app_configuration", 0).edit().putLong("first_launch_time", hourAgo).commit();
		// Rows: do_push off with the last run an hour ago, on with the last run now, on with the
		// last run an hour ago. Only the last row may post.
		String[][] cases = { { "off", "" + hourAgo }, { "on", "" + System.currentTimeMillis() }, { "on", "" + hourAgo } };
		for (String[] c : cases) {
			SdkAdsTest.config("ad_ctrl", "{\"do_push\":\"" + c[0] + "\",\"ad_delay\":\"60\"}");
			app.getSharedPreferences("app_configuration", 0).edit().putLong("last_run_time", Long.parseLong(c[1])).commit();
			// ACTION_USER_PRESENT reaches the monitor receiver; the looper is idled so its work
			// has run before the check.
			app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
			ShadowLooper.idleMainLooper();
			// c == cases[2] compares by identity. Nothing cancels 518, so a post in an earlier row
			// would already fail that row.
			assertEquals(c[0] + " " + c[1], c == cases[2], tapOf(518) != null);
		}
		assertEquals(MoreGamesActivity.class.getName(), tapOf(518).getComponent().getClassName());
	}

	@Test
	public void pushNotifierShowsAConfiguredPushWithinItsFilters() {
		app.initAppData("{\"Games\":[{\"name\":\"one\",\"icon\":\"http://example.com/one.png\",\"pname\":\"com.example.one\"}]}");
		Bitmap icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		// The icon bitmap is cached under "net-" plus the hashCode of the game's icon URL.
		// push_intent's pn names that game's package, whose icon the notification is checked for.
		ImageCache.cacheBitmap("net-" + "http://example.com/one.png".hashCode(), icon);
		PushNotifier notifier = new PushNotifier(app);
		Map<String, String> push = new HashMap<String, String>();
		push.put("id", "7");
		push.put("push_show", "on");
		push.put("push_title", "Title");
		push.put("push_message", "Message");
		push.put("push_intent", "http://example.com/p?a=1&pn=com.example.one");
		// show_interval 3600 with show_count 1 allows id 7 to show once; the repeated showPush
		// below relies on that.
		push.put("show_interval", "3600");
		push.put("show_count", "1");
		notifier.showPush(push);
		Notification n = shadowOf(notifications).getNotification(7);
		assertEquals("http://example.com/p?a=1&pn=com.example.one", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		// contentView is a RemoteViews; applying it into a FrameLayout inflates real views so the
		// icon ImageView can be inspected.
		View views = n.contentView.apply(app, new FrameLayout(app));
		ImageView iv = (ImageView) views.findViewById(R.id.iv_icon);
		assertTrue("the app's cached icon", iv.getDrawable() instanceof BitmapDrawable);

		// Cancelling first means a null tapOf(7) comes from the second call posting nothing, not
		// from the earlier notification still being there.
		notifications.cancelAll();
		notifier.showPush(push);
		assertNull("once per interval and count", tapOf(7));

		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Rows are id, filter_packages and when_time_show. Row 8 names the app's own package, row
		// 9 names only the next hour, and row 10 names an absent package with the range 0 to now.
		// For example, at hour 14 row 9 sets "15" and row 10 sets "0-14"; at hour 23 row 9 wraps
		// to "0".
		String[][] cases = { { "8", app.getPackageName(), null }, { "9", null, "" + (hour + 1) % 24 },
				{ "10", "com.example.absent", "0-" + hour } };
		for (String[] c : cases) {
			push.put("id", c[0]);
			push.put("filter_packages", c[1]);
			push.put("when_time_show", c[2]);
			notifier.showPush(push);
			// Only id 10 may be posted.
			assertEquals(c[0], c[0].equals("10"), tapOf(Integer.parseInt(c[0])) != null);
		}
		// A splash push with an id that is a multiple of 100 also opens the splash at once,
		// though the notifier holds no activity; a push with no intent shows nothing.
		push.put("id", "300");
		push.put("push_intent", "splash");
		notifier.showPush(push);
		// The start is recorded on the application's shadow because the notifier was built with
		// the application, not an activity.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue("a new task, as a start from outside an activity needs", (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(tapOf(300) != null);
		push.put("id", "11");
		// The key is removed outright rather than emptied.
		push.remove("push_intent");
		notifier.showPush(push);
		assertNull(tapOf(11));
	}
}
