/*
 * Closes the dialog, then hands the click to the supplied MoreClickListener if there is one.
 * Without a listener, it opens MoreGamesActivity, but only when the application holds at least one
 * app data entry. An ActivityNotFoundException is swallowed, so in that case the click only
 * dismisses the dialog.
 */
package com.braberex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.braberex.plugin.moreexchange.MoreGamesActivity;
import com.braberex.plugin.ui.MoreClickListener;

/**
 * More button on screen click listener.
 *
 */
class MoreClickDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    private final MoreClickListener listener;

    private final GameApplication application;

    private final Activity activity;

    MoreClickDialogListener(Dialog dialog, MoreClickListener listener, GameApplication application, Activity activity) {
        this.dialog = dialog;
        this.listener = listener;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onMoreClick();
        } else {
            try {
                // A null or empty list returns silently, so the screen never opens with nothing to
                // show.
                if (application.getAppData() == null || application.getAppData().size() == 0) {
                    return;
                }
                Intent intent = new Intent(activity, MoreGamesActivity.class);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

}
