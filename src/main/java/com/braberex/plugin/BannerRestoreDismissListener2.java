/*
 * When a dialog is dismissed, clears SDK.isOpened so that BannerRequestTask may request banners
 * again. It also makes each of the three banner views visible, skipping any that are null.
 */
package com.braberex.plugin;

import android.content.DialogInterface;
import android.view.View;

class BannerRestoreDismissListener2 implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        SDK.isOpened = false;
        if (SDK.banner_AM != null) {
            SDK.banner_AM.setVisibility(View.VISIBLE);
        }
        if (SDK.banner_MV != null) {
            SDK.banner_MV.setVisibility(View.VISIBLE);
        }
        if (SDK.banner_AP != null) {
            SDK.banner_AP.setVisibility(View.VISIBLE);
        }
    }

}
