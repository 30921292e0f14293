/*
 * Turns app-list JSON into one flat list of GameItems, read through getItems after parse has run.
 */
package com.braberex.plugin;

import com.braberex.plugin.model.GameItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app-list JSON, an object of category -> array of apps, into one list of GameItems.
 */
public class AppListParser {
	private List items = new ArrayList();
	private String json;

	public AppListParser(String json) {
		this.json = json;
	}

	public List getItems() {
		return items;
	}

	public void parse() {
		// A malformed entry stops parsing, but the items added before it stay in the list; a
		// second parse call appends again.
		try {
			JSONObject root = new JSONObject(json);
			// Categories are walked in the JSONObject's key order and their names are dropped.
			for (Iterator<String> keys = root.keys(); keys.hasNext();) {
				JSONArray apps = root.getJSONArray(keys.next());
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					GameItem gi = new GameItem();
					gi.name = app.optString("name");
					gi.img = app.optString("icon");
					gi.action = app.optString("action");
					gi.pname = app.optString("pname");
					items.add(gi);
				}
			}
		} catch (JSONException e) {
		}
	}
}
