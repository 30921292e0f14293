/*
 * Runs ad actions chosen by msg.what on the thread whose Looper this handler uses; AdMobListener
 * and AdMobRetryTask send code 3 through SDK.handler from callbacks and worker threads. Codes
 * other than 0 to 5 are ignored.
 */
package com.braberex.plugin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.ads.AdRequest;

class AdHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 横幅定时请求广告
			if (SDK.isVisable) {
				SDK.banner_AP();
			}
			break;
		case 1: // 横幅隐藏
			SDK.banner_AP.setVisibility(View.GONE);
			break;
		case 2: // 显示游戏插屏广告
			// "airpush" must match exactly but "admob" ignores case; any other gameAdAction value
			// shows nothing.
			if ("airpush".equals(SDK.gameAdAction)) {
				SDK.gameAd_AP.showRichMediaInterstitialAd();
			} else if ("admob".equalsIgnoreCase(SDK.gameAdAction)) {
				SDK.gameAd_AM.loadAd(new AdRequest());
			}
			break;
		case 3: // AdMob插屏广告加载失败
			SDK.gameAd_AM.loadAd(new AdRequest());
			// After this, later code 2 messages take the AdMob branch.
			SDK.gameAdAction = "admob";
			break;
		case 4: // 全屏广告
			SDK.fullScreen(SDK.fullActivity);
			break;
		case 5: // 横幅广告默认展示顺序
			SDK.banner_DEFAULT_FUC();
			break;
		}
	}
}
