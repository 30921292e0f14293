package com.braberex.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braberex.plugin.model.AdItem;

/**
 * Recommend ad click listener to open some page in google play.
 *
 */
class MarketLinkClickListener implements View.OnClickListener {

    private final AdItem appInfo;

    private final BaseApplication application;

    private final Activity activity;

    MarketLinkClickListener(AdItem appInfo, BaseApplication application, Activity activity) {
        this.appInfo = appInfo;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            String url = "market://details?id=" + appInfo.packageName;
            Intent naviToGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            naviToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When Google Play is enabled and has a launcher, the intent is pinned to its component so
            // the store opens directly.
            if (application.isGooglePlayEnable()) {
                Intent googlePlayIntent = application.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (googlePlayIntent != null) {
                    naviToGooglePlay.setComponent(googlePlayIntent.getComponent());
                }
            }
            activity.startActivity(naviToGooglePlay);
        } catch (ActivityNotFoundException ignored) {
            // Only ActivityNotFoundException leads here, and the web URL is started without a
            // catch of its own, so a second failure propagates.
            String url = "https://play.google.com/store/apps/details?id=" + appInfo.packageName;
            Intent naviToGooglePlay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            naviToGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(naviToGooglePlay);
        }
    }

}
