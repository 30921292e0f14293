package com.braberex.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braberex.plugin.model.AdImage;

/**
 * Image ad click on MultImageActivity: opens the ad's app in the store and closes the screen.
 */
class AdClickListener implements View.OnClickListener {

    private final Activity activity;

    private final AdImage image;

    private final BaseApplication application;

    AdClickListener(Activity activity, AdImage image, BaseApplication application) {
        this.activity = activity;
        this.image = image;
        this.application = application;
    }

    @Override
    public void onClick(View view) {
        openLink(activity, application, "market://details?id=" + image.pname);
        activity.finish();
    }

    /**
     * Opens the action as a URI in a new task, pinned to Google Play for market links when it is
     * there; nothing happens when no activity handles it.
     */
    static void openLink(Activity activity, BaseApplication application, String action) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (application.isGooglePlayEnable() && action.startsWith("market://")) {
                Intent googlePlayIntent = application.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (googlePlayIntent != null) {
                    intent.setComponent(googlePlayIntent.getComponent());
                }
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
