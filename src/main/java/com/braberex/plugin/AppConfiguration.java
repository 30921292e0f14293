/*
 * Wraps the private "app_configuration" SharedPreferences, which hold the installed zip's version
 * and file list, launch and run times, push throttling state and the image ad version. The
 * constructor stores the run time on every creation, but stores the first launch time only while
 * none is saved yet. Each setter commits synchronously, so the value is on disk when the call
 * returns.
 */
package com.braberex.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The plug-in's stored state, kept in the "app_configuration" preferences. Creating it records the
 * first launch (once) and this run.
 */
public class AppConfiguration {
	private final Context context;
	private final SharedPreferences prefs;

	public AppConfiguration(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("app_configuration", Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit().putLong("last_run_time", now);
		// getFirstLaunchTime returns 0 when the key is absent, so only the first instance ever
		// writes it and later runs keep the saved value.
		if (getFirstLaunchTime() <= 0) {
			editor.putLong("first_launch_time", now);
		}
		// A single commit saves both times together.
		editor.commit();
	}

	/**
	 * "0.0" until a zip is installed.
	 */
	public String getZipVersion() {
		return prefs.getString("zip_version", "0.0");
	}

	public void setZipVersion(String version) {
		prefs.edit().putString("zip_version", version).commit();
	}

	/**
	 * The installed zip's file names, comma-separated, relative to the files folder.
	 */
	public String getZipFiles() {
		return prefs.getString("zip_files", null);
	}

	public void setZipFiles(String files) {
		prefs.edit().putString("zip_files", files).commit();
	}

	public String getCachePath() {
		return context.getCacheDir().getAbsolutePath();
	}

	public String getImageAdDir() {
		File dir = new File(context.getFilesDir(), "imagead");
		// mkdirs runs on every call, so callers can write into the folder at once; its false
		// result for an existing folder is ignored.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public long getFirstLaunchTime() {
		return prefs.getLong("first_launch_time", 0);
	}

	public long getLastRunTime() {
		return prefs.getLong("last_run_time", 0);
	}

	public long getLastPushTime() {
		// Returns -1 until a push is shown, so NotificationSender's first interval check passes.
		return prefs.getLong("last_push_time", -1);
	}

	public void setLastPushTime(long time) {
		prefs.edit().putLong("last_push_time", time).commit();
	}

	public int getPushCount() {
		return prefs.getInt("push_count", 0);
	}

	public void setPushCount(int count) {
		prefs.edit().putInt("push_count", count).commit();
	}

	public int getLastPushIdHash() {
		return prefs.getInt("last_push_id_hash", 0);
	}

	public void setLastPushId(String id) {
		// Only the String hash is kept, so compare against getLastPushIdHash using id.hashCode().
		prefs.edit().putInt("last_push_id_hash", id.hashCode()).commit();
	}

	/**
	 * The hash of the image ad's URL, 0 before any was fetched.
	 */
	public int getImageAdVersion() {
		return prefs.getInt("image_ad_version", 0);
	}

	public void setImageAdVersion(int version) {
		prefs.edit().putInt("image_ad_version", version).commit();
	}

	public void setLastUpdateTime(long time) {
		prefs.edit().putLong("last_update_time", time).commit();
	}
}
