package com.braberex.plugin;

import android.app.Activity;
import android.view.View;

/**
 * Quit screen's confirm button: closes the screen and ends the app.
 */
class QuitConfirmListener implements View.OnClickListener {

    private final Activity activity;

    QuitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
