/*
 * Parses a splash ad JSON object into the SplashInfo created in the constructor, so getInfo never
 * returns null, even when parsing fails. Once the root parses, missing keys fall back to defaults:
 * empty strings, a duration of 5 and empty arrays. If the root does not parse, the fields keep
 * their unset values.
 */
package com.braberex.plugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashParser {
	private SplashInfo info;
	private String json;

	public SplashParser(String json) {
		this.json = json;
		this.info = new SplashInfo();
	}

	/**
	 * Accepts numbers or numeric strings such as " 8 "; a value that is not an integer prints a
	 * stack trace and returns def.
	 */
	public int optInt(JSONObject jsonObject, String name, int def) {
		if ((jsonObject != null) && (jsonObject.has(name))) {
			try {
				return Integer.parseInt(jsonObject.get(name).toString().trim());
			} catch (JSONException ej) {
				ej.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	public SplashInfo getInfo() {
		return this.info;
	}

	public String optString(JSONObject root, String name, String def) {
		if ((root != null) && (root.has(name))) {
			try {
				def = root.get(name).toString().trim();
			} catch (JSONException ej) {
				ej.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	/**
	 * Each element goes through getString, so numbers become their text. A value that is not an
	 * array, or any bad element, returns def and drops the elements already read.
	 */
	public String[] optStringArray(JSONObject root, String name, String[] def) {
		if ((root != null) && (root.has(name))) {
			try {
				JSONArray array = root.getJSONArray(name);
				List result = new ArrayList();
				int len = array.length();
				for (int i = 0; i < len; i++) {
					result.add(String.valueOf(array.getString(i)));
				}
				def = (String[]) result.toArray(new String[0]);
			} catch (JSONException ej) {
				ej.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	public void parse() {
		try {
			JSONObject jsonRoot = new JSONObject(this.json);
			if (jsonRoot != null) {
				this.info.img = optString(jsonRoot, "img", "");
				this.info.action = optString(jsonRoot, "action", "");

				this.info.pname = optString(jsonRoot, "pname", "");
				this.info.duration = optInt(jsonRoot, "duration", 5);
				this.info.filters = optStringArray(jsonRoot, "filters",
						new String[0]);

				this.info.okButtons = optStringArray(jsonRoot, "ok",
						new String[0]);
				this.info.closeButtons = optStringArray(jsonRoot, "close",
						new String[0]);

				// Splits on commas, so "a,b" gives ["a", "b"]; a missing tag gives a one-element
				// array holding an empty string.
				this.info.tags = optString(jsonRoot, "tag", "").split(",");
			}
		} catch (JSONException ej) {
		} catch (Exception e) {
		}
	}
}
