/*
 * Closes the dialog and opens MoreGamesActivity when the application has at least one app data
 * entry. A null or empty list, or an ActivityNotFoundException, leaves the dismissal as the only
 * effect. This is the same path MoreClickDialogListener takes when it has no listener.
 */
package com.braberex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.braberex.plugin.moreexchange.MoreGamesActivity;

/**
 * More button on screen click listener.
 *
 */
class MoreGamesClickListener implements View.OnClickListener {

    private final Dialog dialog;

    private final GameApplication application;

    private final Activity activity;

    MoreGamesClickListener(Dialog dialog, GameApplication application, Activity activity) {
        this.dialog = dialog;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        try {
            // The length check runs before the intent is built, so an empty list never reaches
            // startActivity.
            if (application.getAppData() == null || application.getAppData().size() == 0) {
                return;
            }
            Intent intent = new Intent(activity, MoreGamesActivity.class);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

}
