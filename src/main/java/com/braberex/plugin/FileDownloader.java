/*
 * Downloads url into targetPath by streaming the HTTP body into a sibling file ending in "_tmp",
 * then renaming it once the read loop reaches end of stream. After a non-200 reply or an exception
 * the temporary file is deleted and no rename happens.
 */
package com.braberex.plugin;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class FileDownloader implements Runnable {
	final BaseApplication app;
	private final String targetPath;
	private final String url;

	FileDownloader(BaseApplication application, String filePath, String uri) {
		app = application;
		targetPath = filePath;
		url = uri;
	}

	public void run() {
		// Download into a temporary file that is moved into place once fully read
		boolean success = false;
		// Example: targetPath "/data/a.png" downloads into "/data/a.png_tmp".
		String temp = this.targetPath + "_tmp";
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				fos = new FileOutputStream(temp);
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				int readSize;
				while ((readSize = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, readSize);
				}
				// success becomes true only after read returns -1, so a body cut off by an
				// exception never gets renamed into place.
				success = true;
				fos.flush();
				fos.close();
				inputStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream again on the error path, where the close inside the try was
				// skipped; closing an already closed FileOutputStream has no effect.
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			File f = new File(temp);
			// Removes the partial temporary file when the reply was not 200 or the download threw.
			if (!success) {
				if (f.exists())
					f.delete();
			} else {
				f.renameTo(new File(this.targetPath));
				System.out.println("rename to new file...:" + this.targetPath);
			}
		}
	}
}
