/*
 * Parses one push's JSON into a PushNotification, read with getPush after parse has run.
 */
package com.braberex.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParser {
	private PushNotification push = new PushNotification();
	private String json;

	public PushParser(String json) {
		this.json = json;
	}

	public PushNotification getPush() {
		return push;
	}

	/**
	 * On malformed JSON the push keeps its fields unset. Tags come from one comma-separated "tag".
	 */
	public void parse() {
		try {
			JSONObject root = new JSONObject(json);
			push.title = root.optString("title");
			push.message = root.optString("message");
			push.img = root.optString("img");
			push.action = root.optString("action");
			push.pname = root.optString("pname");
			// packageName copies pname, so code reading either field sees the same value.
			push.packageName = push.pname;
			// For example, "a,b" gives {"a","b"}; any spaces around the commas are kept.
			push.tags = root.optString("tag").split(",");
			push.includeCountries = root.optString("includeCountries");
			push.excludeCountries = root.optString("excludeCountries");
			// optInt yields 0 for a missing key, which selects the custom layout and the star
			// icon.
			push.style = root.optInt("style");
			push.statusIcon = root.optInt("statusIcon");
		} catch (JSONException e) {
		}
	}
}
