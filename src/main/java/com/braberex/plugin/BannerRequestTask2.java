package com.braberex.plugin;

import android.app.Activity;

class BannerRequestTask2 implements Runnable {
	private final Activity activity;
	private final int adIndex;

	BannerRequestTask2(Activity activity2, int i) {
		activity = activity2;
		adIndex = i;
	}

	/**
	 * Skipped entirely while SDK.isVisable is false, so no banner request is made.
	 */
	public void run() {
		if (SDK.isVisable) {
			SDK.adRequestSelfBanner(activity, adIndex);
		}
	}
}
