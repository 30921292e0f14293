package com.braberex.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the plug-in's screens: keeps the application and the activity as a context.
 */
public class BaseActivity extends Activity {
	protected GameApplication app;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GameApplication) getApplication();
		mContext = this;
	}
}
