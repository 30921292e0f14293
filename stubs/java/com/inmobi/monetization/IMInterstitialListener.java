// Stand-in for the InMobi SDK's interstitial listener: nothing calls it by itself.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onDismissInterstitialScreen(IMInterstitial interstitial);

	void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);

	void onInterstitialInteraction(IMInterstitial interstitial, Map params);

	void onInterstitialLoaded(IMInterstitial interstitial);

	void onLeaveApplication(IMInterstitial interstitial);

	void onShowInterstitialScreen(IMInterstitial interstitial);
}
