/*
 * Handles SmartWall ad callbacks. An ad error falls back to AdMob: it loads the AdMob interstitial
 * and sets gameAdAction to "admob", so AdHandler message 2 uses AdMob from then on. Closing the
 * wall caches the next game ad, and the remaining callbacks do nothing.
 */
package com.braberex.plugin;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.rqmdp.qsvdl101760.AdCallbackListener;

class SmartWallAdListener implements AdCallbackListener {

    private final Activity activity;

    SmartWallAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdCached(AdCallbackListener.AdType type) {

    }

    @Override
    public void onAdError(String message) {
        SDK.gameAd_AM.loadAd(new AdRequest());
        SDK.gameAdAction = "admob";
    }

    @Override
    public void onSDKIntegrationError(String message) {

    }

    @Override
    public void onSmartWallAdClosed() {
        SDK.cacheGameAd(activity);
    }

    @Override
    public void onSmartWallAdShowing() {

    }

    @Override
    public void onVideoAdFinished() {

    }

    @Override
    public void onVideoAdShowing() {

    }

}
