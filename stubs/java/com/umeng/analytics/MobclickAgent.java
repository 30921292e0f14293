// Stand-in for the analytics SDK: analytics are no-ops; online config is read from the URL in "online.config.url".
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class MobclickAgent {
	private static final String PREFS = "online_config";
	private static UmengOnlineConfigureListener listener;

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	// Fetches a JSON object of key -> string on a new thread, keeps every key and hands it to the listener.
	public static void updateOnlineConfig(Context context) {
		final String url = System.getProperty("online.config.url");
		// With the property unset nothing is fetched, unlike the real SDK, which asks its own
		// server.
		if (url == null)
			return;
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					JSONObject json;
					try {
						json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					} finally {
						in.close();
					}
					SharedPreferences.Editor edit = app.getSharedPreferences(PREFS, 0).edit();
					for (Iterator<String> keys = json.keys(); keys.hasNext();) {
						String key = keys.next();
						edit.putString(key, json.getString(key));
					}
					edit.commit();
					UmengOnlineConfigureListener l = listener;
					if (l != null)
						l.onDataReceived(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, 0).getString(key, "");
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
	}
}
