package com.braberex.plugin.parser.config;

import com.braberex.plugin.model.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads ad items. The zip's config.json is an object with the arrays "push", "splash", "img" and
 * "banner"; the banner_ctrl and ngs_ctrl online config values are one such array. Each item is an
 * object whose keys are AdItem's field names.
 */
public class AdConfigParser {
	private String json;
	private List pushItems = new ArrayList();
	private List splashItems = new ArrayList();
	private List imgItems = new ArrayList();
	private List bannerImgsItems = new ArrayList();

	public AdConfigParser() {
	}

	public AdConfigParser(String json) {
		this.json = json;
	}

	/**
	 * On malformed JSON every list stays empty.
	 */
	public void parse() {
		try {
			JSONObject root = new JSONObject(json);
			pushItems = parseItems(root.optJSONArray("push"));
			splashItems = parseItems(root.optJSONArray("splash"));
			imgItems = parseItems(root.optJSONArray("img"));
			bannerImgsItems = parseItems(root.optJSONArray("banner"));
		} catch (JSONException e) {
		}
	}

	public List getPushItems() {
		return pushItems;
	}

	public List getSplashItems() {
		return splashItems;
	}

	public List getImgItems() {
		return imgItems;
	}

	public List getBannerImgsItems() {
		return bannerImgsItems;
	}

	/**
	 * null when the value is not a JSON array.
	 */
	public List<AdItem> parseBannerAds(String value) {
		try {
			return parseItems(new JSONArray(value));
		} catch (Exception e) {
			return null;
		}
	}

	public List<AdItem> parseGameAds(String value) {
		return parseBannerAds(value);
	}

	private List<AdItem> parseItems(JSONArray array) throws JSONException {
		List<AdItem> items = new ArrayList<AdItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AdItem item = new AdItem();
			item.name = o.optString("name", null);
			item.weight = o.optDouble("weight", 1);
			item.fileName = o.optString("fileName", null);
			item.url = o.optString("url", null);
			item.packageName = o.optString("packageName", null);
			item.includeCountries = o.optString("includeCountries", null);
			item.excludeCountries = o.optString("excludeCountries", null);
			item.groupName = o.optString("groupName", null);
			item.groupTag = o.optString("groupTag", null);
			items.add(item);
		}
		return items;
	}
}
