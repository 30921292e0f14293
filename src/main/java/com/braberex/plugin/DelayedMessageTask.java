/*
 * After a 150 ms pause, posts message 1 to SDK.handler, unless SDK.isVisable has become true in
 * the meantime.
 */
package com.braberex.plugin;

class DelayedMessageTask implements Runnable {
	final MraidBannerListener listener;

	DelayedMessageTask(MraidBannerListener mraidBannerListener) {
		listener = mraidBannerListener;
	}

	public void run() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
		if (!SDK.isVisable) {
			SDK.handler.sendEmptyMessage(1);
		}
	}
}
