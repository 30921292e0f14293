package com.braberex.plugin.resources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads an online-config value, a JSON object, into key -> string. Anything else gives an empty
 * map, never null.
 */
public class ConfigParser {
	public static Map<String, String> parse(String value) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject root = new JSONObject(value);
			for (Iterator<String> keys = root.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, root.getString(key));
			}
		} catch (Exception e) {
		}
		return map;
	}

	public static Map<String, String> parseParams(String value) {
		return parse(value);
	}
}
