package com.braberex.plugin.resources;

import android.content.Context;

/**
 * Resolves resource ids by name, so the plug-in needs no R class; 0 when the name is unknown.
 */
public class ResourceUtil {
	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getString(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyle(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
