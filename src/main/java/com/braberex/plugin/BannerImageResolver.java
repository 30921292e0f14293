package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdItem;

class BannerImageResolver implements Runnable {
	final ConfigLoader loader;

	BannerImageResolver(ConfigLoader adConfigLoader) {
		loader = adConfigLoader;
	}

	public void run() {
		int size = loader.app.bannerImgsItems.size();
		for (int i = 0; i < size; i++) {
			try {
				AdItem item = (AdItem) loader.app.bannerImgsItems.get(i);

				if (!TextUtils.isEmpty(item.url)) {
					if (item.url.startsWith("http://")) {
						loader.app.downloadResources(item.url);
						System.out.println("==banner===" + item.url);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
