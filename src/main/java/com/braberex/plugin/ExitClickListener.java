/*
 * Ends the whole app on click. It dismisses the dialog, finishes the activity, then kills its own
 * process, so nothing in that process keeps running.
 */
package com.braberex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Exit game when user click exit product.
 *
 */
class ExitClickListener implements View.OnClickListener {

    private final Dialog dialog;

    private final Activity activity;

    ExitClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
