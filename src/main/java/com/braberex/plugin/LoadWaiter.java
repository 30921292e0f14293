package com.braberex.plugin;

class LoadWaiter implements Runnable {
	LoadWaiter() {
	}

	public void run() {
		// Wait at most ten half-second intervals for the splash data
		int i = 0;
		while ((!Constant.isLoadComplete) && (i < 10)) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			i++;
		}
		// Sent whether or not loading finished, after waiting at most about 5 seconds.
		SDK.handler.sendEmptyMessage(4);
	}
}
