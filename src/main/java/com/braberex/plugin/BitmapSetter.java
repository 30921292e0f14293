/*
 * Sets the given bitmap on RecommendActivity's icon view. It is a Runnable so it can be posted to
 * the UI thread, where view updates must happen.
 */
package com.braberex.plugin;

import android.graphics.Bitmap;

class BitmapSetter implements Runnable {
	final RecommendActivity recommendActivity;
	private final Bitmap bitmap;

	BitmapSetter(RecommendActivity activity, Bitmap bitmap) {
		this.recommendActivity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		recommendActivity.iconView.setImageBitmap(bitmap);
	}
}
