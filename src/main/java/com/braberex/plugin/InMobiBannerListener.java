/*
 * Banner listener that adds SDK.banner_IM to the window with the layout parameters given at
 * construction once a request succeeds. On a failed request it falls back to SDK.banner_AM for the
 * same activity and placement, with window parameters built using SDK.PL_ADMOB. All other events
 * are ignored.
 */
package com.braberex.plugin;

import android.view.WindowManager;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

class InMobiBannerListener implements IMBannerListener {
	private final WindowManager.LayoutParams layoutParams;
	private final WindowManager windowManager;

	InMobiBannerListener(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
	}

	public void onBannerInteraction(IMBanner banner, Map params) {
	}

	public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
		SDK.banner_AM(SDK.banner_Activity, SDK.getWmParams(SDK.banner_Activity, SDK.banner_Placement, SDK.PL_ADMOB));
	}

	public void onBannerRequestSucceeded(IMBanner banner) {
		// The view is added with the parameters captured in the constructor, so they must describe
		// where this banner is meant to appear.
		windowManager.addView(SDK.banner_IM, layoutParams);
	}

	public void onDismissBannerScreen(IMBanner banner) {
	}

	public void onLeaveApplication(IMBanner banner) {
	}

	public void onShowBannerScreen(IMBanner banner) {
	}
}
