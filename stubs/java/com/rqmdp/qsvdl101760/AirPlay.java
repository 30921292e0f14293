// Stand-in for the push-ad SDK's interstitial: shows nothing, records shows.
package com.rqmdp.qsvdl101760;

import android.app.Activity;

public class AirPlay {
	public static int shows;
	public AdCallbackListener listener;

	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
		this.listener = listener;
	}

	public void showRichMediaInterstitialAd() {
		shows++;
	}
}
