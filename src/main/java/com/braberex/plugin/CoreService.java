package com.braberex.plugin;

/**
 * Classifies an action string by its kind, the part before any ':' or '?': "splash", "more",
 * "open" or "ad" (e.g. "ad://?id=3&pn=com.example"). Anything else is a URI to view.
 */
public class CoreService {
	public static boolean isSplash(String action) {
		return isKind(action, "splash");
	}

	public static boolean isOpenMore(String action) {
		return isKind(action, "more");
	}

	public static boolean isOpen(String action) {
		return isKind(action, "open");
	}

	public static boolean isAd(String action) {
		return isKind(action, "ad");
	}

	private static boolean isKind(String action, String kind) {
		if (action == null) {
			return false;
		}
		String a = action.trim();
		int end = a.length();
		for (char c : new char[] { ':', '?' }) {
			int i = a.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return kind.equalsIgnoreCase(a.substring(0, end));
	}
}
