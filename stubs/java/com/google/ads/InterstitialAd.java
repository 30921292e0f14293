// Stand-in for the AdMob SDK's interstitial: records loads, never receives an ad.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	public static int loads;
	public AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loads++;
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
