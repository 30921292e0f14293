/*
 * Waits one second on its own thread, then sends message 3 to SDK.handler so the AdMob
 * interstitial is reloaded.
 */
package com.braberex.plugin;

class AdMobRetryTask implements Runnable {

    final AdMobListener owner;

    AdMobRetryTask(AdMobListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            SDK.handler.sendEmptyMessage(3);
        } catch (Exception ignored) {
        }
    }
}
