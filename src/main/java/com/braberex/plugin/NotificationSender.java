/*
 * Builds and posts one status-bar notification from a PushNotification, throttled by the last push
 * time stored in AppConfiguration. CoreService classifies the action to pick the intent: splash
 * opens ImageActivity with the cached image, more and ad open MoreGamesActivity, open relaunches
 * the host app, and anything else is viewed as a URI. Every post uses notification id 518, so a
 * new push replaces the one still shown.
 */
package com.braberex.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import com.braberex.plugin.moreexchange.MoreGamesActivity;
import com.braberex.plugin.resources.ResourceUtil;

import java.io.File;

/**
 * Puts a PushNotification in the status bar, as PushNotifier does for a pushed config, at most
 * once per Constant.push_interval ms.
 */
public class NotificationSender {
	private final GameApplication app;

	public NotificationSender(GameApplication application) {
		app = application;
	}

	public void send(PushNotification push) {
		show(push);
	}

	@SuppressWarnings("deprecation")
	public void show(PushNotification push) {
		long now = System.currentTimeMillis();
		// For example, with an interval of 7,200,000 ms and a push shown 3,600,000 ms ago, this
		// returns without posting.
		if (now - app.getConfiguration().getLastPushTime() < Constant.push_interval) {
			return;
		}
		// The image is cached under the hash of its last path segment, as downloadResources names it.
		String img = push.img == null ? "" : push.img.substring(push.img.lastIndexOf('/') + 1);
		// For an img path ending in b.png, the file is BITMAPCACHE/img- followed by
		// "b.png".hashCode().
		String imgFile = GameApplication.BITMAPCACHE + File.separator + "img-" + img.hashCode();

		Intent intent;
		// The kinds are checked in this order, and only an action matching none of them is parsed
		// as a URI.
		if (CoreService.isSplash(push.action)) {
			intent = new Intent(app, ImageActivity.class);
			intent.putExtra("fromPush", "true");
			intent.putExtra("name", imgFile);
		} else if (CoreService.isOpenMore(push.action)) {
			intent = new Intent(app, MoreGamesActivity.class);
			intent.putExtra("fromPush", "true");
		} else if (CoreService.isOpen(push.action)) {
			// Relaunches the host app through its launcher intent.
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else if (CoreService.isAd(push.action)) {
			intent = new Intent(app, MoreGamesActivity.class);
			intent.putExtra("fromPush", "true");
			intent.putExtra("action", push.action);
			intent.putExtra("ad", "true");
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push.action));
		}
		// NEW_TASK is needed because app is an Application context, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification.Builder builder = new Notification.Builder(app)
				.setSmallIcon(push.statusIcon == 0 ? android.R.drawable.star_on : app.getApplicationInfo().icon)
				.setTicker(push.title).setContentTitle(push.title).setContentText(push.message)
				.setWhen(now).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// Style 0 replaces the standard content with the custom layout; its ids and drawable are
		// looked up by name through ResourceUtil.
		if (push.style == 0) {
			RemoteViews views = new RemoteViews(app.getPackageName(), ResourceUtil.getLayout(app, "notification"));
			views.setTextViewText(ResourceUtil.getId(app, "tv_name"), push.title);
			views.setTextViewText(ResourceUtil.getId(app, "tv_explain"), push.message);
			// Falls back to the bundled default icon while the image has not been downloaded.
			if (new File(imgFile).exists()) {
				views.setImageViewBitmap(ResourceUtil.getId(app, "iv_icon"), BitmapFactory.decodeFile(imgFile));
			} else {
				views.setImageViewResource(ResourceUtil.getId(app, "iv_icon"), ResourceUtil.getDrawable(app, "default_icon"));
			}
			builder.setContent(views);
		}
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(518, builder.build());
		// The time is stored only after notify, so a push skipped by the throttle does not restart
		// the interval.
		app.getConfiguration().setLastPushTime(now);
	}
}
