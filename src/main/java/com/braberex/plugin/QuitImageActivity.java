/*
 * Shows the cached image ads as a quit screen, with a bar of two image buttons wired to
 * QuitConfirmListener and QuitCancelListener. Ads are read and scaled as on the multi-image screen
 * but use QuitAdClickListener and are not stretched. The total ad height picks the layout: a short
 * list is centered with the buttons just under it, while a long one fills the screen with the
 * buttons pinned to the bottom. Closing the activity clears the static SDK.isOpened flag.
 */
package com.braberex.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.braberex.plugin.model.AdImage;
import com.lovegame.jewel.R;

import java.io.File;
import java.util.List;

public class QuitImageActivity  extends  BaseActivity {
	
	/**
	 * A baseline of 800 by 480 pixels; onCreate replaces both with the display size before
	 * screenHeight is compared with the ad height.
	 */
	private int screenHeight = 800;	//normal
	private int screenWidth = 480;
	
	private float heightRatio;
	private float widthRatio;

	
	 @Override
	public void finish() {
		// Reset before super.finish(), so each close through finish() clears the flag.
		SDK.isOpened =false;
		super.finish();
	}

	/**
	 * Called when the activity is first created.
	 */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		 super.onCreate(savedInstanceState);
		 
		    RelativeLayout layout=new RelativeLayout(this);
			ScrollView scrollView = new ScrollView(this);
			if (scrollView.isVerticalScrollBarEnabled()) {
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
			widthRatio = (float)this.screenWidth / (float) 480;
			
			GameApplication app = (GameApplication) getApplication();
			// Sums the scaled heights of the shown ads and stays 0 when none load.
			int h = 0;
			if (app.imgAds!=null &&  app.imgAds.size() > 0) {
				String  cache = null;
				List currentAds = app.currentMultImageActivity();
				int c = 0;
				AdImage image = null;
				String name = null;
				Drawable drawable = null;
				int index=-1;
				for (int i=0;i<currentAds.size();i++) {
					image =(AdImage) currentAds.get(i);
					String fn = image.img;
					name = null;
					index = fn.lastIndexOf('/');
					// A file name needs a '/' past the first character; otherwise no cache path is
					// built and the ad is skipped.
					if (index>0) {
						name = fn.substring(index+1);
					}
					cache = null;
					if (name!=null) {
						cache = GameApplication.BITMAPCACHE + File.separator + "img-"+ name.hashCode();
					}
					if (cache != null) {
						drawable = Drawable.createFromPath(cache);
						if (drawable != null) {
							ImageView iv = new ImageView(this);
							// Heights are scaled by width over the 480 baseline: a 720-pixel-wide
							// screen gives 1.5, so 200 becomes 300.
							int scaleHeight = (int) ((image.height * this.widthRatio) + 0.5f);
							Log.d("Ads", "scaleHeight:" + scaleHeight);
							adsLayout.addView(iv,c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, scaleHeight));
							iv.setOnClickListener(new QuitAdClickListener(this, image, app));
							iv.setBackgroundDrawable(drawable);
							h += scaleHeight;
							c++;
						}
					}
				}
			}
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Id 10 is what the button bar's BELOW rule refers to.
			scrollView.setId(10);
			// Adding the scroll view here gives it RelativeLayout params, which the short-content
			// branch reads and casts later.
			layout.addView(scrollView, scrollParams);
			
			LinearLayout buttons = new LinearLayout(this);
			
			buttons.setBackgroundResource(R.drawable.common_signin_btn_icon_pressed_light);
			buttons.setGravity(Gravity.CENTER);
			
			ImageView okButton = new ImageView(this);
			okButton.setImageResource(R.drawable.common_signin_btn_icon_normal_dark);
			buttons.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			okButton.setOnClickListener(new QuitConfirmListener(QuitImageActivity.this));
			
			ImageView cancelButton = new ImageView(this);
			cancelButton.setImageResource(R.drawable.common_signin_btn_icon_light);
			buttons.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			cancelButton.setOnClickListener(new QuitCancelListener(QuitImageActivity.this));
			
			RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// With 600 pixels of ads on an 800-pixel screen, the scroll view wraps its content and
			// is centered, with the buttons under it. With 900 pixels, it keeps filling the screen
			// and the buttons sit at the bottom.
			if(h < this.screenHeight){
				scrollView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				((RelativeLayout.LayoutParams)scrollView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				buttonsParams.addRule(RelativeLayout.BELOW, 10);
				
				layout.requestLayout();
			}
			else{
				buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			// Added after the scroll view, so the bar draws on top of it where they overlap at the
			// bottom.
			layout.addView(buttons,buttonsParams);
			
			setContentView(layout);
			
	}
		
	
}
