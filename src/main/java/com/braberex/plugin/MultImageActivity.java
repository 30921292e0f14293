/*
 * Builds a full-screen, scrollable column of image ads from the application's current ad list.
 * Each image is loaded from the bitmap cache under img- plus the hash of its file name. Its height
 * is scaled by screen width over a 480-pixel baseline, and it gets a click listener. After all are
 * added, scaleChildren stretches them to fill the screen when their total is shorter.
 */
package com.braberex.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.braberex.plugin.model.AdImage;

import java.io.File;
import java.util.List;

/**
 * 显示广告。
 */
public class MultImageActivity   extends BaseActivity {
	
	/**
	 * A baseline of 800 by 480 pixels; onCreate replaces both with the display size before
	 * scaleChildren reads screenHeight.
	 */
	private int screenHeight = 800;		//基准
	private int screenWidth = 480;
	private float heightRatio;
	private float widthRatio;
	
	/**
	 * When the ads together are shorter than the screen, each child's height grows by screenHeight
	 * / contentHeight so they fill it. For example, an 800-pixel screen with 400 pixels of ads doubles
	 * each height. Taller content is left unchanged.
	 */
	public void scaleChildren(int contentHeight, LinearLayout layout) {
		int childCount = layout.getChildCount();
		float scale = (float) screenHeight / (float) contentHeight;
		// childCount > 0 also covers the case with no ads, where contentHeight 0 would give an
		// infinite scale.
		if (scale > 1 && childCount > 0) {
			int h = 0;
			View v;
			for (int i = 0; i < childCount; i++) {
				v = layout.getChildAt(i);
				ViewGroup.LayoutParams params = v.getLayoutParams();
				h = params.height;
				// Rounded to the nearest pixel: a 133-pixel child at scale 1.5 gives 199.5 + 0.5,
				// so 200.
				h = (int) (scale * h + 0.5f);
				params.height = h;
			}
			// Heights change on the existing params objects, so a layout pass is requested to
			// apply them.
			layout.requestLayout();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		ScrollView scrollView = new ScrollView(this);
		if (scrollView.isVerticalFadingEdgeEnabled()) {
			scrollView.setVerticalScrollBarEnabled(false);
		}
		if (scrollView.isHorizontalScrollBarEnabled()) {
			scrollView.setHorizontalScrollBarEnabled(false);
		}
		LinearLayout adsLayout = new LinearLayout(this);
		adsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(adsLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;
		heightRatio = (float) this.screenHeight / (float) 800;
		// Ad heights are scaled by this ratio: a 720-pixel-wide screen gives 1.5, so a 200-pixel
		// ad becomes 300.
		widthRatio = (float) this.screenWidth / (float) 480;
		
		GameApplication app = (GameApplication) getApplication();
		
		if (app.imgAds!=null && app.imgAds.size() > 0) {
			String  cache = null;
			List currentAds = app.currentMultImageActivity();
			int c = 0;
			AdImage image = null;
			String name = null;
			Drawable drawable = null;
			int index=-1;
			int h = 0;
			for (int i=0;i<currentAds.size();i++) {
				image =(AdImage) currentAds.get(i);
				String fn = image.img;
				name = null;
				// Only the part after the last '/' names the cache file; without a '/' past the
				// first character the ad gets no path and is skipped.
				index = fn.lastIndexOf('/');
				if (index>0) {
					name = fn.substring(index+1);
				}
				cache = null;
				if (name!=null) {
					cache = GameApplication.BITMAPCACHE + File.separator + "img-"+ name.hashCode();
				}
				if (cache != null) {
					// A missing or unreadable file gives null and the ad is left out, so c counts
					// only the shown ads and each view is appended in order.
					drawable = Drawable.createFromPath(cache);
					if (drawable != null) {
						ImageView iv = new ImageView(this);
						int scaleHeight = (int) ((image.height * this.widthRatio) + 0.5f);
						Log.d("Ads", "scaleHeight:" + scaleHeight);
						adsLayout.addView(iv,c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scaleHeight));
						iv.setOnClickListener(new AdClickListener(this, image, app));
						iv.setBackgroundDrawable(drawable);
						h += scaleHeight;
						c++;
					}
				}
			}
			// h is the total scaled height of the shown ads.
			scaleChildren(h, adsLayout);
		}
		
		setContentView(scrollView);
	}
}
