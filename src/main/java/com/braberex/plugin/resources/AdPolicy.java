package com.braberex.plugin.resources;

import android.content.Context;
import android.preference.PreferenceManager;

import com.braberex.plugin.BaseApplication;
import com.braberex.plugin.Constant;

public class AdPolicy {
	/**
	 * Background ads start, as SDK.init's do, once Constant.ad_delay ms have passed since the
	 * first launch.
	 */
	public static boolean isAllowed(Context context) {
		long first = ((BaseApplication) context.getApplicationContext()).getConfiguration().getFirstLaunchTime();
		return first > 0 && System.currentTimeMillis() - first > Constant.ad_delay;
	}

	/**
	 * Rating is offered until the user has rated or shared (RateShareActivity's "rate_clicked").
	 */
	public static boolean isRateEnabled(Context context) {
		return !PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("rate_clicked", false);
	}
}
