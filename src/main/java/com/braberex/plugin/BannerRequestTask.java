/*
 * Requests a banner of the given type only if SDK.isOpened is false and SDK.isVisable is true at
 * the moment the task runs. A request queued earlier is dropped if either flag has changed in the
 * meantime.
 */
package com.braberex.plugin;

import android.app.Activity;

class BannerRequestTask implements Runnable {

    private final Activity activity;

    private final int bannerType;

    BannerRequestTask(Activity activity, int bannerType) {
        this.activity = activity;
        this.bannerType = bannerType;
    }

    @Override
    public void run() {
        if (!SDK.isOpened && SDK.isVisable) {
            SDK.adRequestBanner(activity, bannerType);
        }
    }

}
