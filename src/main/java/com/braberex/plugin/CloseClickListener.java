/*
 * Finishes the recommend activity when clicked, with no other cleanup and no callback.
 */
package com.braberex.plugin;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
    final RecommendActivity recommendActivity;

    CloseClickListener(RecommendActivity activity) {
        recommendActivity = activity;
    }

    @Override
    public void onClick(View view) {
        recommendActivity.finish();
    }
}
