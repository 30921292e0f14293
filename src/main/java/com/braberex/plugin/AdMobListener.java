/*
 * Reacts to AdMob interstitial events through the shared SDK state. Dismissing an ad caches the
 * next one, and a failed load is retried by sending message 3 to SDK.handler. SDK.isFirst decides
 * the timing: the first failure after a success retries at once, and later failures retry after
 * one second.
 */
package com.braberex.plugin;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

class AdMobListener implements AdListener {

    private final Activity activity;

    AdMobListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissScreen(Ad ad) {
        SDK.cacheGameAd(activity);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        // onReceiveAd sets isFirst back to true, so only one immediate retry happens between
        // successful loads.
        if (SDK.isFirst) {
            SDK.isFirst = false;
            SDK.handler.sendEmptyMessage(3);
        } else {
            new Thread(new AdMobRetryTask(this)).start();
        }
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        SDK.isFirst = true;
    }
}
