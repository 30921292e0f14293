/*
 * Posts a custom notification built from a map of push parameters, but only after several checks.
 * The checks are a limit per push id on how many times and how often it is shown, packages that
 * must not be installed, and hours of the day when showing is allowed. showPush reads the string
 * parameters and may change showInterval and showCount. It then asks shouldShow, which calls
 * checkInterval. Only after that does it build the RemoteViews layout and choose a target intent
 * through CoreService. The state behind these checks lives in gameApp's configuration: the last
 * push id hash, the last push time and the show count.
 */
package com.braberex.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.braberex.plugin.resources.ResourceUtil;
import com.braberex.plugin.moreexchange.MoreGamesActivity;
import com.braberex.plugin.moreexchange.cache.ImageCache;
import com.braberex.plugin.moreexchange.data.AppData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class PushNotifier {
	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	private GameApplication gameApp;
	private Context context;
	private NotificationManager notificationManager;

	public PushNotifier(Context context) {
		// The fields are assigned only when the application context is a GameApplication;
		// otherwise all three stay null.
		if (context.getApplicationContext() instanceof  GameApplication) {
			this.gameApp = (GameApplication) context.getApplicationContext();
			this.context = context;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * The default is 21600 seconds (six hours). checkInterval multiplies it by 1000L, giving
	 * 21,600,000 ms.
	 */
	private int showInterval = 6 * 60 * 60; // seconds
	private int showCount = 5;

	/**
	 * Passing here also records the current time and raises the count. For example, with showCount
	 * 5, passes raise the count from 0 up to 5, and a sixth call returns false.
	 */
	private boolean checkInterval() {
		long lastTime = gameApp.getConfiguration().getLastPushTime();
		int count = gameApp.getConfiguration().getPushCount();
		long now = System.currentTimeMillis();
		boolean result = false;
		if (now - lastTime > showInterval * 1000L && count < showCount) {
			gameApp.getConfiguration().setLastPushTime(now);
			gameApp.getConfiguration().setPushCount(count + 1);
			result = true;
		}
		return result;
	}

	/**
	 * checkInterval runs before the package and time filters, so a push that those filters reject
	 * still uses up one show.
	 */
	private boolean shouldShow(String id, String pushIntent, String filterPackages,
							   String whenTimeShow) {
		boolean result = false;
		if (!TextUtils.isEmpty(id)) {
			int last = gameApp.getConfiguration().getLastPushIdHash();
			int now = id.hashCode();
			// a new push id resets the interval and the show counter
			if (now != last) {
				// Setting the time to -1 makes the elapsed time in checkInterval larger than any
				// interval, so the first push for a new id passes the time check.
				gameApp.getConfiguration().setLastPushTime(-1L);
				gameApp.getConfiguration().setPushCount(0);
			}
			if (checkInterval()) {
				// A push needs an intent, and market links are offered only when Google Play is enabled.
				if (pushIntent != null && (pushIntent.indexOf("market://") < 0 || gameApp.isGooglePlayEnable())) {
					result = true;
					// A market details link for a package that is already installed is dropped.
					if (pushIntent.startsWith("market://details?id=")) {
						String packageName = pushIntent.substring("market://details?id=".length());
						if (gameApp.isInstall(packageName)) {
							return false;
						}
					}
					if (filterPackages != null) {
						String filters[] = TextUtils.split(filterPackages, ",");
						for (int i = 0; i < filters.length; i++) {
							if (gameApp.isInstall(filters[i])) {
								return false;
							}
						}
					}
					if (whenTimeShow != null) {
						String times[] = TextUtils.split(whenTimeShow, ",");
						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						boolean inTime = false;
						for (int i = 0; i < times.length; i++) {
							// "9-11" matches hours 9, 10 and 11, both ends included. A range such
							// as "22-2", whose start is greater than its end, matches no hour.
							String range[] = times[i].split("-");
							if (range.length == 2) {
								try {
									int from = Integer.parseInt(range[0].trim());
									int to = Integer.parseInt(range[1].trim());
									if (hour >= from && hour <= to) {
										inTime = true;
									}
								} catch (NumberFormatException e) {
									// ignore
								}
							}
							// A single value such as "20" matches only hour 20. Entries that
							// cannot be parsed are skipped, and if no entry matches, the push is
							// rejected.
							if (range.length == 1) {
								try {
									int from = Integer.parseInt(range[0].trim());
									if (hour >= from && hour < 1 + from) {
										inTime = true;
									}
								} catch (NumberFormatException e) {
									// ignore
								}
							}

						}
						if (!inTime) {
							return false;
						}
					}
				}
			}

		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public void showPush(Map params) {
		if (params != null && params.size() > 0) {
			String id = (String) params.get("id");
			String pushShow = (String) params.get("push_show");
			String title = (String) params.get("push_title");
			String message = (String) params.get("push_message");
			String pushIntent = (String) params.get("push_intent");
			String filterPackages = (String) params.get("filter_packages");
			String whenTimeShow = (String) params.get("when_time_show");
			String interval = (String) params.get("show_interval");
			// showInterval and showCount are instance fields, so values set by one push still
			// apply to later pushes that omit these keys. A value that cannot be parsed resets the
			// field to its default.
			if (!TextUtils.isEmpty(interval)) {
				try {
					showInterval = Integer.parseInt(interval.trim());
				} catch (NumberFormatException e) {
					showInterval = 6 * 60 * 60;
				}
			}
			String count = (String) params.get("show_count");
			if (!TextUtils.isEmpty(count)) {
				try {
					showCount = Integer.parseInt(count.trim());
				} catch (NumberFormatException e) {
					showCount = 5;
				}
			}
			// shouldShow returns true only for a non-empty id, so the id.trim() call further down
			// receives a non-null id.
			if (!shouldShow(id, pushIntent, filterPackages, whenTimeShow)) {
				return;
			}

			boolean show = false;
			if (pushShow != null) {
				pushShow = pushShow.trim();
				// After trimming, "on", "1" and "true" are accepted in any letter case. A push
				// that is switched off has still used a show in checkInterval.
				if (pushShow.equalsIgnoreCase("on") || pushShow.equalsIgnoreCase("1") ||
						pushShow.equalsIgnoreCase("true")) {
					show = true;
				}
			}

			if (show && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(pushIntent)
					&& !TextUtils.isEmpty(title))
			{
				Notification notification = new Notification();

				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						ResourceUtil.getLayout(context, "notification"));
				notification.contentView = remoteViews;

				notification.icon = android.R.drawable.star_on;
				notification.tickerText = title;
				notification.when = System.currentTimeMillis();
				notification.defaults = Notification.DEFAULT_SOUND;

				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;

				remoteViews.setTextViewText(ResourceUtil.getId(context, "tv_name"), title);
				remoteViews.setTextViewText(
						ResourceUtil.getId(context, "tv_explain"), message);

				// The package is taken from a market details link or from the text after "&pn=".
				// "&pn=" counts only when it is not at index 0. The package is used only to look
				// up a cached icon.
				String pkg = "";
				if (pushIntent.startsWith("market://details?id=")) {
					pkg = pushIntent.substring("market://details?id="
							.length());
				} else if (pushIntent.indexOf("&pn=") > 0) {
					pkg = pushIntent.substring(pushIntent.indexOf("&pn=") + 4);
				}

				// The default icon is set first, so it stays in place when there is no app data,
				// no cached bitmap, or an exception.
				remoteViews
						.setImageViewResource(
								ResourceUtil.getId(context, "iv_icon"),
								ResourceUtil.getDrawable(context, "default_icon"));
				try {
					AppData appData = gameApp.getAppData(pkg);
					if (appData != null) {
						Bitmap bitmap = ImageCache.getBitmapFromCache("net-" + appData.icon.hashCode());
						if (bitmap != null) {
							remoteViews.setImageViewBitmap(
									ResourceUtil.getId(context, "iv_icon"),
									bitmap);
						}
					}
				} catch (Exception e ) {
				}

				// A numeric id becomes the notification id, so a later push with the same id
				// replaces the earlier notification. An id that is not numeric falls back to 518.
				int notificationId = 518;
				try {
					notificationId = Integer.parseInt(id.trim());
				} catch (NumberFormatException e) {
					notificationId = 518;
				}
				Intent intent;

				if (CoreService.isSplash(pushIntent)) {
					intent = new Intent(context, ImageActivity.class);
					intent.putExtra("fromPush", "true");
					// Only a positive multiple of 100 opens ImageActivity at once. For example, id
					// 300 does, and 250 does not.
					if ((notificationId % 100) == 0 && notificationId > 0) {
						Intent imageIntent = new Intent(context, ImageActivity.class);
						imageIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(imageIntent);
					}
				} else {
					if (CoreService.isOpenMore(pushIntent)) {
						intent = new Intent(context, MoreGamesActivity.class);
						intent.putExtra("fromPush", "true");
					} else {
						if (CoreService.isOpen(pushIntent)) {
							intent = context.getPackageManager()
									.getLaunchIntentForPackage(
											context.getPackageName());
						} else {
							if (CoreService.isAd(pushIntent)) {
								intent = new Intent(context, MoreGamesActivity.class);
								intent.putExtra("fromPush", "true");
								intent.putExtra("action", pushIntent);
								intent.putExtra("ad", "true");
							} else {
								intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(pushIntent));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
						}

					}
				}

				// Request code 0 with FLAG_UPDATE_CURRENT makes notifications whose intents are
				// equal share one PendingIntent. The newest extras then replace the older ones.
				PendingIntent contentIntent = PendingIntent
						.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;

				notificationManager.notify(notificationId, notification);

				// The id is recorded only after the notification has been posted.
				gameApp.getConfiguration().setLastPushId(id);
			}
		}
	}
}
