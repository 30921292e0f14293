package com.braberex.plugin;

import android.view.WindowManager;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

/**
 * Holds the window manager and params so the banner can be added as a window once it loads.
 */
class InMobiBannerListener implements IMBannerListener {
	private final WindowManager.LayoutParams layoutParams;
	private final WindowManager windowManager;

	InMobiBannerListener(WindowManager windowManager2, WindowManager.LayoutParams layoutParams2) {
		windowManager = windowManager2;
		layoutParams = layoutParams2;
	}

	public void onBannerInteraction(IMBanner paramIMBanner, Map paramMap) {
	}

	public void onBannerRequestFailed(IMBanner banner, IMErrorCode iMBannerErrorCode) {
		// A failed request falls back to SDK.banner_AM at the same placement.
		SDK.banner_AM(SDK.banner_Activity, SDK.getWmParams(SDK.banner_Activity, SDK.banner_Placement, 0));
	}

	public void onBannerRequestSucceeded(IMBanner iMBanner) {
		// The view is added only after a banner is received, not when it is requested.
		windowManager.addView(SDK.banner_IM, layoutParams);
	}

	public void onDismissBannerScreen(IMBanner paramIMBanner) {
	}

	public void onLeaveApplication(IMBanner paramIMBanner) {
	}

	public void onShowBannerScreen(IMBanner paramIMBanner) {
	}
}
