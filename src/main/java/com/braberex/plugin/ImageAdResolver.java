package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdImage;
import com.braberex.plugin.model.AdItem;

class ImageAdResolver implements Runnable {
	final ConfigLoader loader;

	ImageAdResolver(ConfigLoader adConfigLoader) {
		loader = adConfigLoader;
	}

	public void run() {
		int size = loader.app.imgItems.size();
		for (int i = 0; i < size; i++) {
			try {
				AdItem item = (AdItem) loader.app.imgItems.get(i);
				String jsonStr = loader.app.getJsonString(item.fileName);
				ImgAdParser parser = new ImgAdParser(jsonStr);
				parser.parse();
				AdImage config = parser.getConfig();
				if (config != null) {
					item.pname = config.pname;
				}
				if (!TextUtils.isEmpty(config.img)) {
					if (config.img.startsWith("http://")) {
						loader.app.downloadResources(config.img);
					}
				}
				loader.app.imgAds.add(config);
			} catch (Exception e) {
			}
		}
		// Set even when every item failed, so a check on this flag tells only that the pass
		// finished.
		Constant.isLoadImgComplete = true;
	}
}
