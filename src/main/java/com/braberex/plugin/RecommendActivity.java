package com.braberex.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.braberex.plugin.model.AdItem;
import com.braberex.plugin.resources.ResourceUtil;

import java.io.File;

/**
 * Recommends one app: its icon (extra "icon", downloaded into the cache), an install button that
 * opens its store page (extra "pname") and a close button.
 */
public class RecommendActivity extends BaseActivity {
	String downloadUrl;
	String fileName;
	String tempFileName;
	String fileExtension = "png";
	ImageView iconView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayout(this, "common_recommend"));
		AdItem appInfo = new AdItem();
		appInfo.packageName = getIntent().getStringExtra("pname");
		downloadUrl = getIntent().getStringExtra("icon");
		fileName = "rec-" + String.valueOf(downloadUrl).hashCode();
		tempFileName = fileName + "-tmp";

		iconView = (ImageView) findViewById(ResourceUtil.getId(this, "recommend_icon"));
		MarketLinkClickListener market = new MarketLinkClickListener(appInfo, app, this);
		iconView.setOnClickListener(market);
		findViewById(ResourceUtil.getId(this, "recommend_install")).setOnClickListener(market);
		findViewById(ResourceUtil.getId(this, "recommend_close")).setOnClickListener(new CloseClickListener(this));

		if (new File(iconFile()).exists()) {
			onDownloadFinished();
		} else if (downloadUrl != null) {
			app.submit(new DownloadTask(this));
		}
	}

	private String iconFile() {
		return app.getConfiguration().getCachePath() + File.separator + fileName + "." + fileExtension;
	}

	/**
	 * Runs on the download thread; the icon is set on the UI thread.
	 */
	void onDownloadFinished() {
		Bitmap bitmap = BitmapFactory.decodeFile(iconFile());
		if (bitmap != null) {
			runOnUiThread(new BitmapSetter(this, bitmap));
		}
	}
}
