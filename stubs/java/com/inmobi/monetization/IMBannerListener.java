// Stand-in for the InMobi SDK's banner listener: nothing calls it by itself.
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onBannerInteraction(IMBanner banner, Map params);

	void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);

	void onShowBannerScreen(IMBanner banner);
}
