package com.braberex.plugin;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class BannerAdListener implements AdListener {
	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode paramErrorCode) {
	}

	public void onLeaveApplication(Ad paramAd) {
	}

	public void onPresentScreen(Ad paramAd) {
	}

	/**
	 * A banner that arrives while SDK.isVisable is false is hidden (8 is View.GONE).
	 */
	public void onReceiveAd(Ad ad) {
		if (!SDK.isVisable) {
			SDK.banner_AM.setVisibility(8);
		}
	}
}
