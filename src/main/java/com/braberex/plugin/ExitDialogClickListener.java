/*
 * Dismisses the dialog and then calls the optional exit callback. Unlike ExitClickListener, it
 * does not finish the activity or kill the process itself. A null listener only closes the dialog.
 */
package com.braberex.plugin;

import android.app.Dialog;
import android.view.View;

import com.braberex.plugin.ui.OnExitListener;

class ExitDialogClickListener implements android.view.View.OnClickListener {

    private final Dialog dialog;
    private final OnExitListener listener;

    ExitDialogClickListener(Dialog dialog, OnExitListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onExitEvent();
        }
    }

}
