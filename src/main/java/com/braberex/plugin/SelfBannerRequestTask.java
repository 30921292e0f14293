package com.braberex.plugin;

import android.app.Activity;

class SelfBannerRequestTask implements Runnable {
	private final Activity activity;
	private final int adIndex;

	SelfBannerRequestTask(Activity activity2, int i) {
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
