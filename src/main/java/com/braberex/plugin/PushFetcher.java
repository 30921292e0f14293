package com.braberex.plugin;

import android.text.TextUtils;

import com.braberex.plugin.model.AdItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

class PushFetcher implements Runnable {
	final BaseApplication app;
	private final AdItem item;
	private final int index;

	PushFetcher(BaseApplication application, AdItem adItem, int index) {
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
				// Lines are joined with no separator; JSON allows newlines only as whitespace, so
				// the parsed result is the same.
				while (scanner.hasNextLine()) {
					json.append(scanner.nextLine());
				}
				// Scanner ends quietly on a read error, so a body cut off midway is thrown here.
				if (scanner.ioException() != null) throw scanner.ioException();
				PushParser parser = new PushParser(json.toString());
				parser.parse();
				PushNotification pn = parser.getPush();
				// The caller's index becomes the priority, so the sort in the finally block can
				// order entries by their position in the configuration.
				pn.priority = index;
				app.push.add(pn);
				if (pn != null) {
					item.pname = pn.pname;
				}
				if (pn != null) {
					item.tags = pn.tags;
				}
				in.close();
				if (!TextUtils.isEmpty(pn.img)) {
					if (pn.img.startsWith("http://")) {
						app.downloadResources(pn.img);
					}
				}
				// The JSON is written under item.fileName, the same name that PushResolver reads
				// through getJsonString.
				if ((app.getApplicationContext() instanceof GameApplication)) {
					((GameApplication) app.getApplicationContext()).writeFile(
							json.toString(), item.fileName);
				}
			} else {
				// A non-200 reply adds nothing to app.push and changes nothing on item.
				System.out.println("push " + item.fileName
						+ " json response code is not 200");
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// Sorting happens in finally so the list is ordered after every fetch, including
			// failed ones; any exception from the sort is ignored.
			try {
				if (app.push != null) {
					Collections.sort(app.push);
				}
			} catch (Exception e) {
			}
		}
	}
}
