// Stand-in for the InMobi SDK's interstitial: holds its listener, records loads, never gets an ad.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	public static int loads;
	public IMInterstitialListener listener;

	public IMInterstitial(Activity activity, String appId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return State.INIT;
	}

	public void loadInterstitial() {
		loads++;
	}

	public void show() {
	}
}
