/*
 * Listens for banner ad events but acts only when a banner arrives; every other callback has an
 * empty body.
 */
package com.braberex.plugin;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class BannerAdListener implements AdListener {
	public void onDismissScreen(Ad ad) {
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	public void onLeaveApplication(Ad ad) {
	}

	public void onPresentScreen(Ad ad) {
	}

	/**
	 * A banner that arrives while SDK.isVisable is false is hidden.
	 */
	public void onReceiveAd(Ad ad) {
		if (!SDK.isVisable) {
			SDK.banner_AM.setVisibility(View.GONE);
		}
	}
}
