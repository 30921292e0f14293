/*
 * Click handler whose only effect is dismissing the dialog it was built with.
 */
package com.braberex.plugin;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
