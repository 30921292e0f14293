package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

class SplashFetcher implements Runnable {
	final BaseApplication app;
	private final AdItem item;
	private final int index;

	SplashFetcher(BaseApplication application, AdItem adItem, int index) {
		app = application;
		item = adItem;
		this.index = index;
	}

	public void run() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(item.url);
			connection = (HttpURLConnection) url
					.openConnection();

			// Thirty-second connect and read limits bound how long this fetch can hold its thread.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();

				Scanner scanner = new Scanner(in);
				StringBuilder json = new StringBuilder();
				// Lines are joined with no separator, which leaves valid JSON unchanged because
				// newlines can only be whitespace between tokens.
				while (scanner.hasNextLine()) {
					json.append(scanner.nextLine());
				}
				// Scanner ends quietly on a read error, so a body cut off midway is thrown here.
				if (scanner.ioException() != null) throw scanner.ioException();
				SplashParser parser = new SplashParser(json.toString());
				parser.parse();
				SplashInfo splash = parser.getInfo();
				// SplashInfo orders by priority ascending, so after the sort in finally, splashes
				// fetched with a smaller index come first; for example, indexes 2, 0, 1 end up as
				// 0, 1, 2.
				splash.priority = index;
				app.splash.add(splash);

				if (splash != null) {
					item.pname = splash.pname;
				}
				if (splash != null) {
					item.tags = splash.tags;
				}
				in.close();

				if (!TextUtils.isEmpty(splash.img)) {
					if (splash.img.startsWith("http://")) {
						app.downloadResources(splash.img);
					}
				}
				// The JSON is written under item.fileName, the same name that SplashResolver reads
				// through getJsonString.
				if ((app.getApplicationContext() instanceof GameApplication)) {
					((GameApplication) app.getApplicationContext()).writeFile(
							json.toString(), item.fileName);
				}
			} else {
				// A non-200 reply adds nothing to app.splash and changes nothing on item.
				System.out.println("splash " + item.fileName
						+ " json response code is not 200");
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// Sorting in finally keeps app.splash ordered after each fetch, even a failed one; any
			// exception from the sort is ignored.
			try {
				if (app.splash != null) {
					Collections.sort(app.splash);
				}
			} catch (Exception e) {
			}
		}
	}
}
