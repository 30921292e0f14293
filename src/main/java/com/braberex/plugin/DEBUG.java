/*
 * Writes debug messages to the log under the tag "DEBUG".
 */
package com.braberex.plugin;

import android.util.Log;

public class DEBUG {
	public static void debug(String message) {
		Log.d("DEBUG", message);
	}
}
