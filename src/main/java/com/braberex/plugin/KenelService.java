/*
 * Keeps downloaded ad material current on a background thread, and gates each pass on AdPolicy and
 * on online config parameters read through MobclickAgent. The image ad is written to a temp file
 * and renamed over image_ad.jpg only after a full HTTP 200 body; the URL's hash is stored as its
 * version. Icons go to the bitmap cache under net- plus the URL hash, the same key the icon loop
 * checks in ImageCache. A .lock file older than 30 minutes counts as stale, so a pass that never
 * finished blocks later ones for at most that long.
 */
package com.braberex.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.braberex.plugin.resources.AdPolicy;
import com.braberex.plugin.resources.ConfigParser;
import com.braberex.plugin.moreexchange.cache.ImageCache;
import com.braberex.plugin.moreexchange.data.AppData;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Started by the repeating alarm. onStart counts launches and starts run(), which refreshes the
 * image ad, the app-data JSON and its icons, then stops the service.
 */
public class KenelService  extends  Service  implements Runnable {
	
	/**
	 * Static, so it counts each onStart for the life of the process and starts again from 0 only
	 * in a new process.
	 */
	public static int launchCount=0;
	GameApplication application;
	/**
	 * Checked at the start of run() and set true once a JSON refresh begins; later run() calls on
	 * this instance then return at once.
	 */
	boolean running = false;
    
	@Override
	public IBinder onBind(Intent intent) {
		
		// A started-only service: returning null refuses binding.
		return null;
	}
	
	/**
	 * Fetches when image_ad.jpg is missing or when the stored version differs from url.hashCode().
	 * If the file exists and the version matches, nothing is downloaded, and an empty image_url
	 * skips everything.
	 */
	private void fetchImageAd(){
		Map map = ConfigParser
				.parse(MobclickAgent.getConfigParams(this, "image_ad_params"));
		String url = (String) map.get("image_url");
		String bitmapCache = this.application.getConfiguration().getImageAdDir();
		String fileName = bitmapCache + File.separator + "image_ad.jpg";
		boolean fetch = true;
		boolean fileExists = new File(fileName).exists();
		if (!fileExists) {
			fetch = true;
		} else {
			fetch = false;
		}
		if (!TextUtils.isEmpty(url)) {
			int localVersion = this.application.getConfiguration().getImageAdVersion();
			// The URL's hash is the version, so any change to the URL counts as a new ad.
			int serverVersion = url.hashCode();
			DEBUG.debug("localVersion:" + localVersion + ",server:" + serverVersion);
			if (localVersion == serverVersion) {
				fetch = fetch ? true : false ;
			}
			else{
				fetch = true;
			}
			if (fetch) {
				InputStream input = null;
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					DEBUG.debug("fetch image ad to run...");
					// A temp file left by an earlier partial download is removed before the new
					// body is written.
					File oldFile = new File(bitmapCache + File.separator + "image_ad_tmp.jpg");
					if (oldFile.exists()) {
						oldFile.delete();
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					// Only a 200 response is saved; any other code leaves the current ad and its
					// version untouched.
					if (code == HttpURLConnection.HTTP_OK) {
						input = conn.getInputStream();
						bis = new BufferedInputStream(input);
						fos = new FileOutputStream(bitmapCache + File.separator + "image_ad_tmp.jpg");
						byte[] buffer = new byte[1024];
						int count = -1;
						while ((count = bis.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
						}
						fos.flush();
						fos.close();
						input.close();
						try {
							File tmp = new File(bitmapCache, "image_ad_tmp.jpg");
							File ad = new File(fileName);
							// The ad file changes only after the whole body is on disk. Saving the
							// version afterwards lets the next pass skip this URL.
							tmp.renameTo(ad);
							this.application.getConfiguration().setImageAdVersion(url.hashCode());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				} finally {
					// Closes both streams on every exit, even when the success path already closed
					// them.
					try {
						if (fos != null) fos.close();
						if (input != null) input.close();
					} catch (IOException e) {
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}
	
	/**
	 * Saves one icon as net- plus url.hashCode() in the bitmap cache, the name run() looks up in
	 * ImageCache; a non-200 response writes nothing.
	 */
	private void downloadToCache(String url){
		HttpURLConnection urlConn = null;
		InputStream stream = null;
		FileOutputStream fos = null;
		try {
			URL address = new URL(url);
			urlConn = (HttpURLConnection) address.openConnection();
			stream = urlConn.getInputStream();
			int responseCode = urlConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				fos = new FileOutputStream(GameApplication.BITMAPCACHE + File.separator + "net-" + url.hashCode());
				BufferedInputStream bis = new BufferedInputStream(stream);
				byte[] buffer = new byte[1024];
				int count = -1;
				while ((count = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				stream.close();
			}
		} catch (Exception e) {
			// A download cut off midway leaves no file, so the icon is fetched again.
			new File(GameApplication.BITMAPCACHE + File.separator + "net-" + url.hashCode()).delete();
		}
		finally{
			try {
				if (fos != null) fos.close();
				if (stream != null) stream.close();
			} catch (IOException e) {
			}
			if (urlConn!=null) {
				urlConn.disconnect();
			}
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// On the seventh start (launchCount already 6) and every later one, a PendingIntent with
		// the same target and request code 0 is built so cancel() matches the repeating alarm.
		// This start still runs.
		if (launchCount >= 6) {
			Intent serviceIntent =  new Intent(this, KenelService.class);
			PendingIntent pending = PendingIntent.getService(this, 0,serviceIntent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(pending);
		}
		launchCount++;
		// Stored before the thread starts, because run() and fetchImageAd() both read it.
		application = (GameApplication) getApplication();
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		// A file lock holds across threads and service instances that share this cache directory.
		File lock = new File(GameApplication.BITMAPCACHE + File.separator + ".lock");
		boolean create=false;
		try {
			// When the policy forbids it or this instance already began a refresh, nothing runs,
			// not even the image ad; the finally block still records the time and stops the
			// service.
			if(!(AdPolicy.isAllowed(KenelService.this)) || running){
				return;
			}
			fetchImageAd();
			MobclickAgent.updateOnlineConfig(this);
			Map map = ConfigParser.parse(MobclickAgent.getConfigParams(this, "base_params"));
			String url = (String) map.get("json_url");
			if (!TextUtils.isEmpty(url)) {
				
				if (lock.exists()) {
					long modify = lock.lastModified();
					long current = System.currentTimeMillis();
					long diff =  current-modify;
					// A lock older than 1,800,000 ms is taken as left by a pass that never
					// finished.
					if (diff >= 30*60*1000) {				//30 MIN
						lock.delete();	
					}
				}
				// create marks that this pass owns the lock, so only the owner deletes it in
				// finally.
				if (!lock.exists()) {
					try {
						lock.createNewFile();
						create=true;
					} catch (IOException e) {
						e.printStackTrace();
						create=true;
					}
				}
				if (!create) {
					// the finally block records the time and stops the service; the lock stays with
					// the refresh that holds it
					return;	
				}
				
				InputStream input = null;
				HttpURLConnection conn = null;
				try{
					running=true;
					// The policy is checked again right before the network work.
					if(!(AdPolicy.isAllowed(KenelService.this))){
						return;
					}
					String jsonUrl = (String) map.get("json_url");
					// Chinese-locale devices without Google Play get a _cn variant, so apps.json
					// becomes apps_cn.json. With no dot after the first character, the URL is left
					// as is.
					if (!application.isGooglePlayEnable() && Locale.CHINA.equals(Locale.getDefault())) {
						int index = jsonUrl.lastIndexOf('.');
						if (index > 0) {
							jsonUrl = jsonUrl.substring(0, index) + "_cn.json";
						}
					}
					StringBuilder content = new StringBuilder();
					try {
						conn = (HttpURLConnection) new URL(jsonUrl).openConnection();
						input = conn.getInputStream();
						Scanner scan = new Scanner(input);
						while (scan.hasNextLine()) {
							// nextLine drops line breaks, so the JSON is joined into one line.
							content.append(scan.nextLine());
						}
						// Scanner ends quietly on a read error, so a body cut off midway is thrown here.
						if (scan.ioException() != null) throw scan.ioException();
						scan.close();
					} catch (Exception e) {
						e.printStackTrace();
						content.setLength(0);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
					// A failed download reads nothing: the current and the saved list stay.
					if (content.length() == 0) {
						return;
					}
					// The loop below walks application.getAppData() after initAppData has taken
					// the new JSON.
					application.initAppData(content.toString());
					
					for (Map.Entry<String, List<AppData>> entry : application.getAppData().entrySet()) {
						List<AppData> list = entry.getValue();
						for (AppData data : list) {
							Bitmap bitmap = ImageCache.getBitmapFromCache("net-"+data.icon.hashCode());
							// A key already in queueMap is being fetched elsewhere and is skipped.
							// downloadToCache swallows its own errors, so the key is always
							// removed after the attempt.
							if (bitmap==null && !GameApplication.queueMap.containsKey("net-"+data.icon.hashCode())) {
								GameApplication.queueMap.put("net-"+data.icon.hashCode(), true);
								DEBUG.debug("fetch:"+data.icon);
								downloadToCache(data.icon);
								GameApplication.queueMap.remove("net-"+data.icon.hashCode());
								
							}
						}
					}
					// Saved only after all icon attempts; an exception in the loop lands in the
					// catch below and keeps the previous saved copy.
					application.writeLocal(content.toString());
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs on every exit from run(), including the early returns.
			this.application.getConfiguration().setLastUpdateTime(System.currentTimeMillis());
			stopSelf();
			if (create) {
				lock.delete();
			}
		}
	}
}
