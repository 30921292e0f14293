/*
 * Banner callback listener: when no ad is available or an error is reported, it falls back to
 * SDK.banner_AM with window parameters built using SDK.PL_ADMOB. When an ad loads, it starts a
 * DelayedMessageTask on a new thread.
 */
package com.braberex.plugin;

import com.rqmdp.qsvdl101760.AdCallbackListener;

class MraidBannerListener implements AdCallbackListener.MraidCallbackListener {
	MraidBannerListener() {
	}

	public void noAdAvailableListener() {
		SDK.banner_AM(SDK.banner_Activity, SDK.getWmParams(SDK.banner_Activity, SDK.banner_Placement, SDK.PL_ADMOB));
	}

	public void onAdClickListener() {
	}

	public void onAdExpandedListner() {
	}

	public void onAdLoadedListener() {
		new Thread(new DelayedMessageTask(this)).start();
	}

	public void onAdLoadingListener() {
	}

	public void onCloseListener() {
	}

	public void onErrorListener(String message) {
		SDK.banner_AM(SDK.banner_Activity, SDK.getWmParams(SDK.banner_Activity, SDK.banner_Placement, SDK.PL_ADMOB));
	}
}
