package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdItem;

class SplashResolver implements Runnable {
	final ConfigLoader loader;

	SplashResolver(ConfigLoader adConfigLoader) {
		loader = adConfigLoader;
	}

	public void run() {
		int size = loader.app.splashItems.size();
		for (int i = 0; i < size; i++) {
			try {
				AdItem item = (AdItem) loader.app.splashItems.get(i);
				String jsonStr = loader.app.getJsonString(item.fileName);

				SplashParser parser = new SplashParser(jsonStr);
				parser.parse();
				SplashInfo splash = parser.getInfo();
				if (splash != null) {
					item.pname = splash.pname;
				}
				if (splash != null) {
					item.tags = splash.tags;
				}
				splash.groupName = item.groupName;
				splash.groupTag = item.groupTag;

				if (!TextUtils.isEmpty(splash.img)) {
					if (splash.img.startsWith("http://")) {
						loader.app.downloadResources(splash.img);
					}
				}
				// Entries are appended in configuration order with the default priority of 0; an
				// exception on one item skips only that item.
				loader.app.splash.add(splash);
			} catch (Exception e) {
			}
		}

		// Set even when every item failed, so anything waiting on this flag is released in any
		// case.
		Constant.isLoadComplete = true;
		System.out.println("------------------------------load Complete");
		// Elapsed milliseconds divided by 1000.0 give seconds; for example, 2500 ms prints 2.5.
		System.out
				.println("splah init use time "
						+ (System.currentTimeMillis() - BaseApplication.starttime)
						/ 1000.0 + " seconds...");
		System.out.println("GameApplication splash:"
				+ loader.app.splash.size());
	}
}
