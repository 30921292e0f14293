// Stand-in for the push-ad SDK's push/icon class (loaded by name): shows nothing, records starts.
package com.rqmdp.qsvdl101760;

import android.content.Context;

public class Airpush {
	public static int pushes;
	public static int iconAds;

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		pushes++;
	}

	public void startIconAd() {
		iconAds++;
	}
}
