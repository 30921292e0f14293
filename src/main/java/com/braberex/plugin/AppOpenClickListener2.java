package com.braberex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.braberex.plugin.moreexchange.data.AppData;

/**
 * App exchange ad data dialog click listener.
 *
 */
class AppOpenClickListener2 implements View.OnClickListener {

    private final Dialog dialog;

    private final AppData appData;

    private final GameApplication application;

    private final Activity activity;

    AppOpenClickListener2(Dialog dialog, AppData appData, GameApplication application, Activity activity) {
        this.dialog = dialog;
        this.appData = appData;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // appData.action must not be null, because it is both parsed here and tested for the
        // market prefix below.
        Uri uri = Uri.parse(appData.action);
        Intent storeUrl = new Intent(Intent.ACTION_VIEW, uri);
        storeUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Other schemes, such as https, are left for the system to resolve.
        if (application.isGooglePlayEnable() && appData.action.startsWith("market://")) {
            Intent googlePlayIntent = application.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (googlePlayIntent != null) {
                storeUrl.setComponent(googlePlayIntent.getComponent());
            }
        }
        // This call is not wrapped in a try, so a URI that no app can open throws
        // ActivityNotFoundException out of onClick.
        activity.startActivity(storeUrl);
    }

}
