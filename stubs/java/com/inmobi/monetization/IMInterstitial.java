// Stand-in for the InMobi SDK's interstitial: holds its listener, never loads an ad.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {
	public IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String appId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}
}
