package com.braberex.plugin;

import android.app.Activity;
import android.view.View;

import com.braberex.plugin.model.AdImage;

/**
 * Image ad click on the quit screen: opens the ad's app in the store; the quit screen stays for
 * the confirm or cancel button.
 */
class QuitAdClickListener implements View.OnClickListener {

    private final Activity activity;

    private final AdImage image;

    private final BaseApplication application;

    QuitAdClickListener(Activity activity, AdImage image, BaseApplication application) {
        this.activity = activity;
        this.image = image;
        this.application = application;
    }

    @Override
    public void onClick(View view) {
        AdClickListener.openLink(activity, application, "market://details?id=" + image.pname);
    }

}
