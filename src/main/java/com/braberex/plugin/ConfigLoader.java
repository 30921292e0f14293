/*
 * Reads the ad configuration file named fileName, refills app's shared lists from it, and submits
 * resolver tasks that build splash, banner image, image ad and push data from those lists. The
 * game list loader is submitted only when Constant.url is non-empty.
 */
package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.parser.config.AdConfigParser;

class ConfigLoader implements Runnable {
	final BaseApplication app;
	private final String fileName;

	ConfigLoader(BaseApplication application, String fileName) {
		app = application;
		this.fileName = fileName;
	}

	public void run() {
		String jsonStr = app.getJsonString(fileName);

		AdConfigParser parser = new AdConfigParser(jsonStr);
		parser.parse();
		app.pushItems.clear();
		app.pushItems.addAll(parser.getPushItems());

		app.splashItems.clear();
		app.splashItems.addAll(parser.getSplashItems());

		// push, splash and imgAds are emptied before the resolvers below are submitted, since
		// those tasks append to them.
		app.push.clear();
		app.splash.clear();
		app.bannerImgsItems.clear();

		app.imgItems.clear();
		app.imgItems.addAll(parser.getImgItems());
		app.imgAds.clear();
		app.bannerImgsItems.addAll(parser.getBannerImgsItems());

		app.submit(new SplashResolver(this));
		app.submit(new BannerImageResolver(this));
		app.submit(new ImageAdResolver(this));
		app.submit(new PushResolver(this));

		if (!TextUtils.isEmpty(Constant.url)) {
			app.submit(new GameListLoader(this));
		}
	}
}
