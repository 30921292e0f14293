// Stand-in for the push-ad SDK's listeners: nothing calls them by itself.
package com.rqmdp.qsvdl101760;

public interface AdCallbackListener {
	enum AdType {
		smartwall
	}

	interface MraidCallbackListener {
		void noAdAvailableListener();

		void onAdClickListener();

		void onAdExpandedListner();

		void onAdLoadedListener();

		void onAdLoadingListener();

		void onCloseListener();

		void onErrorListener(String message);
	}

	void onAdCached(AdType type);

	void onAdError(String message);

	void onSDKIntegrationError(String message);

	void onSmartWallAdClosed();

	void onSmartWallAdShowing();

	void onVideoAdFinished();

	void onVideoAdShowing();
}
