// Stand-in for the AppFlood SDK: records set-up, shows and release.
package com.appflood;

import android.content.Context;

public class AppFlood {
	public static boolean initialized;
	public static int shows;

	public static void initialize(Context context, String appKey, String secretKey, int adType) {
		initialized = true;
	}

	public static void showFullScreen(Context context) {
		shows++;
	}

	public static void destroy() {
		initialized = false;
	}
}
