/*
 * Connects InMobi interstitial events to the shared SDK state. Showing the interstitial hides the
 * banner, and dismissing it shows the banner again and caches the next game ad. A failure falls
 * back to AdMob: it loads the AdMob interstitial and sets gameAdAction to "admob".
 */
package com.braberex.plugin;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

class InMobiInterstitialListener implements IMInterstitialListener {

    private final Activity activity;

    InMobiInterstitialListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissInterstitialScreen(IMInterstitial interstitial) {
        SDK.showbanner();
        SDK.cacheGameAd(activity);
    }

    @Override
    public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
        SDK.gameAd_AM.loadAd(new AdRequest());
        // From now on, AdHandler message 2 takes the AdMob branch instead.
        SDK.gameAdAction = "admob";
    }

    @Override
    public void onInterstitialInteraction(IMInterstitial interstitial, Map params) {
    }

    @Override
    public void onInterstitialLoaded(IMInterstitial interstitial) {
    }

    @Override
    public void onLeaveApplication(IMInterstitial interstitial) {

    }

    @Override
    public void onShowInterstitialScreen(IMInterstitial interstitial) {
        SDK.hideBanner();
    }

}
