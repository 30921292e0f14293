package com.braberex.plugin;

import android.view.Gravity;

/**
 * Settings shared by the plug-in; the online config replaces several of them.
 */
public class Constant {
	public static final int CENTER_BOTTOM = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	/**
	 * The ad config inside the zip; its items name the other files of the zip.
	 */
	public static final String ZIP_CONFIG = "config.json";

	public static String ID_ADMOB = "";
	public static String ID_ADMOB_FULLSCREEN = "";
	public static String ID_INMOBI = "";
	public static String ID_INMOBI_FULLSCREEN = "";
	public static String[] ID_APPFLOOD = null;

	public static String[] TAG = null;
	/**
	 * Milliseconds.
	 */
	public static int ad_delay = 0;
	public static int air_delay = 30 * 1000;
	public static int push_interval = 2 * 60 * 60 * 1000;
	public static float banner_alpha = 1.0f;
	public static boolean banner_auto_smart = false;

	public static volatile boolean isLoadComplete = false;
	public static volatile boolean isLoadImgComplete = false;
	public static boolean isShowing_banner = false;

	public static boolean laucher_switch = true;
	public static String laucher_action = "splash";
	public static boolean laucher_img_switch = false;
	/**
	 * yyMMdd; empty never expires.
	 */
	public static String splash_expire_date = "";

	public static boolean push_icon_airpush = false;
	/**
	 * Until a config arrives airpush is off (count 0) but not ended (policy and keep above 0).
	 */
	public static int push_count_airpush = 0;
	public static int push_policy_airpush = 1;
	/**
	 * Days.
	 */
	public static int push_keep_ap = 30;

	/**
	 * App-list URL, from the system property "app.list.url" at the application's start; its last
	 * path segment names the local copy.
	 */
	public static String url = "";
}
