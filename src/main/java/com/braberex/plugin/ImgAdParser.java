/*
 * Parses one image ad JSON object into an AdImage, reading img and pname as trimmed strings and
 * height and width as integers with defaults of 200 and 480. The AdImage is created only after the
 * root object parses, so malformed JSON leaves getConfig returning null.
 */
package com.braberex.plugin;

import com.braberex.plugin.model.AdImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgAdParser {
	private AdImage config;
	private String json;

	public ImgAdParser(String json) {
		this.json = json;
	}

	/**
	 * Parses the value's string form, so both 12 and "12" give 12; a missing key or text such as
	 * "12.5" returns def.
	 */
	public int optInt(JSONObject jsonObject, String name, int def) {
		if ((jsonObject != null) && (jsonObject.has(name))) {
			try {
				return Integer.parseInt(jsonObject.get(name)
						.toString().trim());
			} catch (JSONException ej) {
				return def;
			} catch (Exception e) {
				return def;
			}
		}
		return def;
	}

	public AdImage getConfig() {
		return config;
	}

	/**
	 * Returns any present value as its trimmed string form, for example 7 becomes "7"; a missing
	 * key returns def.
	 */
	public String optString(JSONObject root, String name, String def) {
		if ((root != null) && (root.has(name))) {
			try {
				def = root.get(name).toString().trim();
			} catch (JSONException ej) {
			} catch (Exception e) {
			}
		}
		return def;
	}

	public void parse() {
		try {
			JSONObject jsonRoot = new JSONObject(json);
			if (jsonRoot != null) {
				config = new AdImage();
				config.img = optString(jsonRoot, "img", "");
				config.pname = optString(jsonRoot, "pname", "");
				config.height = optInt(jsonRoot, "height", 200);
				config.width = optInt(jsonRoot, "width", 480);
			}
		} catch (JSONException ej) {
		} catch (Exception e) {
		}
	}
}
