package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.GameItem;

class GameListLoader implements Runnable {
	final ConfigLoader loader;

	GameListLoader(ConfigLoader adConfigLoader) {
		loader = adConfigLoader;
	}

	public void run() {
		// The cached file is named after the last path segment of the app list URL
		String fileName = "apps.json";
		int slash = Constant.url.lastIndexOf("/");
		// Example: a Constant.url ending in "/list/games.json" gives "games.json"; a URL with no
		// slash keeps "apps.json".
		if (slash >= 0) {
			fileName = Constant.url.substring(slash + 1);
		}
		String jsonStr = loader.app.getJsonString(fileName);
		AppListParser parser = new AppListParser(jsonStr);
		parser.parse();
		loader.app.gameItems.clear();
		loader.app.gameItems.addAll(parser.getItems());

		int size = loader.app.gameItems.size();
		for (int j = 0; j < size; j++) {
			GameItem gi = (GameItem) loader.app.gameItems.get(j);
			if (!TextUtils.isEmpty(gi.img)) {
				if (gi.img.startsWith("http://")) {
					loader.app.downloadResources(gi.img);
				}
			}
		}

		if ((loader.app.getApplicationContext() instanceof GameApplication)) {
			GameApplication game = (GameApplication) loader.app
					.getApplicationContext();
			game.initAppData(jsonStr);
		}
	}
}
