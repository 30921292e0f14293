/*
 * Repeatedly posts message 0 to SDK.handler, pausing Constant.air_delay between posts, until
 * SDK.isAirpushThread is false when the loop checks it.
 */
package com.braberex.plugin;

class AirpushLoop implements Runnable {
	AirpushLoop() {
	}

	public void run() {
		while (SDK.isAirpushThread) {
			SDK.handler.sendEmptyMessage(0);
			try {
				Thread.sleep(Constant.air_delay);
			} catch (InterruptedException e) {
			}
		}
	}
}
