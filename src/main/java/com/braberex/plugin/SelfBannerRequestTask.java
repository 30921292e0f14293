/*
 * Requests the self banner for the stored activity and placement, but only if SDK.isVisable is
 * still true when the task runs.
 */
package com.braberex.plugin;

import android.app.Activity;

class SelfBannerRequestTask implements Runnable {
	private final Activity activity;
	private final int placement;

	SelfBannerRequestTask(Activity activity, int placement) {
		this.activity = activity;
		this.placement = placement;
	}

	public void run() {
		if (SDK.isVisable) {
			SDK.adRequestSelfBanner(activity, placement);
		}
	}
}
