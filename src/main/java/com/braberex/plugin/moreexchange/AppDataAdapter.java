/*
 * Supplies one GameListFragment per category to a ViewPager. Each fragment is built from the app
 * data list stored under that category's name, and the page title is the trimmed, upper-cased
 * name.
 */
package com.braberex.plugin.moreexchange;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.braberex.plugin.DEBUG;

import java.util.List;

class AppDataAdapter extends FragmentPagerAdapter {
	final MoreGamesActivity activity;

	public AppDataAdapter(MoreGamesActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return MoreGamesActivity.getCategories(activity).length;
	}

	@Override
	public Fragment getItem(int position) {
		DEBUG.debug("Show Category:"+ MoreGamesActivity.getCategories(activity)[position % MoreGamesActivity.getCategories(activity).length]);
		// The index is taken modulo the category count, so with 3 categories position 4 maps to
		// category 1. The value looked up is cast to List without a check.
		return GameListFragment.newInstance((List)activity.app.getAppData().get(MoreGamesActivity.getCategories(activity)[position % MoreGamesActivity.getCategories(activity).length]));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return MoreGamesActivity.getCategories(activity)[position % MoreGamesActivity.getCategories(activity).length].trim().toUpperCase();
	}
}
