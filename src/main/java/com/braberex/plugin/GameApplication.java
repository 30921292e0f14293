package com.braberex.plugin;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.braberex.plugin.moreexchange.data.AppData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends BaseApplication {
	/**
	 * Downloaded images, named "img-" or "net-" plus a hash.
	 */
	public static String BITMAPCACHE;
	/**
	 * Holds the "cfg" properties of queued push packages.
	 */
	public static String CONFIG;
	/**
	 * Keys of images being downloaded; lock on the map to check and mark together.
	 */
	public static final Map<String, Object> queueMap = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * The push-ad class SDK.init loads by name.
	 */
	public String airpushClass = "com.rqmdp.qsvdl101760.Airpush";

	/**
	 * Category -> apps, in the app-list JSON's order.
	 */
	private volatile Map<String, List<AppData>> appData = new LinkedHashMap<String, List<AppData>>();

	@Override
	public void onCreate() {
		// The folders are set first: super.onCreate may already load the local files.
		BITMAPCACHE = folder(getCacheDir(), "bitmapcache");
		CONFIG = folder(getFilesDir(), "config");
		Constant.url = System.getProperty("app.list.url", "");
		super.onCreate();
		MobclickAgent.setOnlineConfigureListener(new AppConfigListener(this));
		MobclickAgent.updateOnlineConfig(this);
	}

	private static String folder(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * The local copy of the app list is named after the last path segment of Constant.url, as
	 * GameListLoader reads it.
	 */
	private static String appListFile() {
		int slash = Constant.url.lastIndexOf('/');
		return slash >= 0 ? Constant.url.substring(slash + 1) : "apps.json";
	}

	/**
	 * Loads the installed zip's ad config and the saved app list.
	 */
	public void initLocalFiles() {
		parseZipDir(Constant.ZIP_CONFIG);
		initAppData(getJsonString(appListFile()));
	}

	/**
	 * Reads the app-list JSON, an object of category -> array of apps with name, icon, desc,
	 * action and pname. Malformed JSON keeps the current data.
	 */
	public void initAppData(String json) {
		Map<String, List<AppData>> map = new LinkedHashMap<String, List<AppData>>();
		try {
			JSONObject root = new JSONObject(json);
			for (Iterator<String> keys = root.keys(); keys.hasNext();) {
				String category = keys.next();
				JSONArray apps = root.getJSONArray(category);
				List<AppData> list = new ArrayList<AppData>();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					AppData data = new AppData();
					data.name = app.optString("name");
					data.icon = app.optString("icon");
					data.desc = app.optString("desc");
					data.action = app.optString("action");
					data.pname = app.optString("pname");
					list.add(data);
				}
				map.put(category, list);
			}
			appData = map;
		} catch (JSONException e) {
		}
	}

	public Map<String, List<AppData>> getAppData() {
		return appData;
	}

	public AppData getAppData(String pkg) {
		for (List<AppData> list : appData.values()) {
			for (AppData data : list) {
				if (pkg.equals(data.pname)) {
					return data;
				}
			}
		}
		return null;
	}

	public void writeLocal(String json) {
		writeFile(json, appListFile());
	}

	/**
	 * Saves json in the files folder, where getJsonString reads it.
	 */
	public void writeFile(String json, String fileName) {
		try {
			FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(json.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isInstall(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The parameters sent with every analytics event.
	 */
	public static Map<String, String> initBaseParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package", context.getPackageName());
		params.put("locale", Locale.getDefault().toString());
		return params;
	}
}
