package com.braberex.plugin;

import android.app.Activity;
import android.view.View;

/**
 * Quit screen's cancel button: closes the screen and goes back to the game.
 */
class QuitCancelListener implements View.OnClickListener {

    private final Activity activity;

    QuitCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
