/*
 * Downloads the app list JSON from Constant.url, refills app.gameItems from it, queues a download
 * of each item's http image, and passes the raw JSON to GameApplication to load and to write
 * locally. A non-200 reply only prints a line, and any exception is swallowed. The connection is
 * closed on every path through the finally block.
 */
package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.GameItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

class AppListFetcher implements Runnable {
	final BaseApplication app;

	AppListFetcher(BaseApplication application) {
		app = application;
	}

	public void run() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(Constant.url);
			connection = (HttpURLConnection) url
					.openConnection();

			// Thirty-second connect and read limits keep this worker thread from waiting without
			// end on a stalled server.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Caches are off, so each run reads the list from the server.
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
				in.close();
				AppListParser parser = new AppListParser(json.toString());
				parser.parse();
				// The shared list is cleared and refilled in place, so anything else holding the
				// same list object sees the new items.
				app.gameItems.clear();
				app.gameItems.addAll(parser.getItems());

				int size = app.gameItems.size();
				for (int i = 0; i < size; i++) {
					GameItem gi = (GameItem) app.gameItems.get(i);
					if (!TextUtils.isEmpty(gi.img)) {
						if (gi.img.startsWith("http://")) {
							app.downloadResources(gi.img);
						}
					}
				}
				// initAppData and writeLocal run only when the application context is a
				// GameApplication; otherwise only gameItems and the image downloads are updated.
				if ((app.getApplicationContext() instanceof GameApplication)) {
					GameApplication game = (GameApplication) app
							.getApplicationContext();
					game.initAppData(json.toString());
					game.writeLocal(json.toString());
				}
			} else {
				System.out.println("app json response code is not 200");
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
