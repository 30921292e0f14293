/*
 * Runs when the Umeng online configuration arrives. It first tells the application that loading
 * has finished, then decides whether the bundled zip must be fetched again. On a first run (stored
 * version "0.0") it only downloads. When a different new version is known, it first deletes each
 * comma-separated name from the stored zip file list in the files directory, then downloads.
 */
package com.braberex.plugin;

import com.umeng.analytics.UmengOnlineConfigureListener;

import java.io.File;

import org.json.JSONObject;

class AppConfigListener implements UmengOnlineConfigureListener {
	final BaseApplication application;
	AppConfigListener(BaseApplication app) {
		super();
		this.application = app;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		System.out.println("------------------------------config calling");
		application.onDataLoadComplete();
		String curVersion = application.getConfiguration().getZipVersion();
		boolean download = false;
		boolean delete = false;
		if ("0.0".equals(curVersion)) {// no zip version yet
			download = true;
		} else {// not first running check new version
			String newVersion = application.getNewZipVersion();
			// A null new version means no update is known, so nothing is deleted or downloaded.
			if (newVersion != null && !curVersion.equals(newVersion)) {
				// need updating
				download = true;
				delete = true;
			}
		}
		if (download) {
			if (delete) {
				String zipFiles = application.getConfiguration().getZipFiles();
				if (zipFiles != null) {
					String[] fileNames = zipFiles.split(",");
					for (String fileName : fileNames) {
						// Each name has its own try, so an exception on one file still lets the
						// others and the download run.
						try {
							File file = new File(application.getFilesDir(), fileName);
							if (file.exists())
								file.delete();
						} catch (Exception e) {

						}
					}
				}
			}
			application.autoDownZip();
		}
	}
}
