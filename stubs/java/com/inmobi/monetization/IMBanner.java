// Stand-in for the InMobi SDK's banner view: an empty view that records loads.
package com.inmobi.monetization;

import android.app.Activity;
import android.view.View;

public class IMBanner extends View {
	public static int loads;
	public IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		loads++;
	}
}
