package com.braberex.plugin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the ad zip, unpacks its files flat into the files folder, records them and the
 * version, then loads Constant.ZIP_CONFIG from it. A failed download changes nothing.
 */
class ZipDownloadTask implements Runnable {
	final BaseApplication app;
	private final String url;

	ZipDownloadTask(BaseApplication application, String uri) {
		app = application;
		url = uri;
	}

	/**
	 * A zip without a version is known by its URL's hash, as KenelService knows its image ad.
	 */
	String version() {
		return String.valueOf(url.hashCode());
	}

	public void run() {
		File temp = new File(app.getCacheDir(), "ads.zip_tmp");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = connection.getInputStream();
			copy(in, new FileOutputStream(temp));
			in.close();
			StringBuilder files = new StringBuilder();
			ZipInputStream zip = new ZipInputStream(new FileInputStream(temp));
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				String name = new File(entry.getName()).getName();
				copy(zip, app.openFileOutput(name, Context.MODE_PRIVATE));
				files.append(files.length() > 0 ? "," : "").append(name);
			}
			zip.close();
			app.getConfiguration().setZipFiles(files.toString());
			app.getConfiguration().setZipVersion(version());
			app.parseZipDir(Constant.ZIP_CONFIG);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			temp.delete();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int readSize;
		while ((readSize = in.read(buffer)) != -1) {
			out.write(buffer, 0, readSize);
		}
		out.close();
	}
}
