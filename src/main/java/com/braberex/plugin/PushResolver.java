package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdItem;

class PushResolver implements Runnable {
	final ConfigLoader loader;

	PushResolver(ConfigLoader adConfigLoader) {
		loader = adConfigLoader;
	}

	/**
	 * Loads cached push JSON per item and tags each with its group; one bad item does not stop the
	 * others.
	 */
	public void run() {
		int size = loader.app.pushItems.size();
		for (int i = 0; i < size; i++) {
			try {
				AdItem item = (AdItem) loader.app.pushItems.get(i);
				String jsonStr = loader.app.getJsonString(item.fileName);
				PushParser parser = new PushParser(jsonStr);
				parser.parse();
				PushNotification push = parser.getPush();
				if (push != null)
					item.pname = push.pname;
				if (push != null) {
					item.tags = push.tags;
				}
				push.groupName = item.groupName;
				push.groupTag = item.groupTag;

				if (!TextUtils.isEmpty(push.img)) {
					if (push.img.startsWith("http://")) {
						loader.app.downloadResources(push.img);
					}
				}
				// Unlike PushFetcher, priority is not set here and app.push is not sorted.
				loader.app.push.add(push);
			} catch (Exception e) {
			}
		}
	}
}
