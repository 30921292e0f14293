package com.braberex.plugin.moreexchange;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.braberex.plugin.GameApplication;
import com.braberex.plugin.resources.ResourceUtil;

import java.util.Map;

/**
 * More games screen: one page per app-data category, swiped with a ViewPager.
 */
public class MoreGamesActivity extends FragmentActivity {
	GameApplication app;

	/**
	 * The categories are the keys of the application's app data; no data gives none.
	 */
	static String[] getCategories(MoreGamesActivity activity) {
		Map data = activity.app.getAppData();
		return data == null ? new String[0] : (String[]) data.keySet().toArray(new String[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GameApplication) getApplication();
		setContentView(ResourceUtil.getLayout(this, "common_more_games"));
		ViewPager pager = (ViewPager) findViewById(ResourceUtil.getId(this, "more_pager"));
		// No app data gives no pages and no adapter: the title strip would ask for page 0's title.
		if (getCategories(this).length > 0)
			pager.setAdapter(new AppDataAdapter(this, getSupportFragmentManager()));
	}
}
