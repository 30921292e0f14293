/*
 * Dialog-styled activity offering rate, share and cancel buttons. onCreate loads the layout and
 * applies remote parameters fetched through MobclickAgent under "rate_share_params". The rate
 * button is hidden when rating is disabled or Google Play is unavailable. Rate opens the app's
 * store page and share sends text with a cached copy of the app icon. Both record "rate_clicked"
 * in default preferences before finishing.
 */
package com.braberex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.braberex.plugin.resources.AdPolicy;
import com.braberex.plugin.resources.ConfigParser;
import com.braberex.plugin.resources.ResourceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Properties;

/**
 * There will be all events for game rate and share.
 */

public class RateShareActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set from the "rate_title" option, if present, and shown in the title view.
	 */
	String rateTitle;

	/**
	 * Set from the "rate_message" option, if present, and shown in the content view.
	 */
	String rateMessage;

	String shareTemplate = "Playing {0} on my {1}, https://market.android.com/details?id={2}";

	/**
	 * This field is static and is reassigned in every onCreate; onClick depends on it already
	 * being set.
	 */
	private static SharedPreferences prefs = null;

	private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * The default is 6*60*60 = 21600.
	 */
	private int showInterval = 6 * 60 * 60; // six hours

	private int showCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to apply to the window.
		setTheme(ResourceUtil.getStyle(this, "Theme_Dialog_NoTitle"));
		super.onCreate(savedInstanceState);

		// Taken from the application context, so the static field does not keep this activity
		// reachable after it finishes.
		prefs = PreferenceManager.getDefaultSharedPreferences(RateShareActivity.this.getApplicationContext());
		setContentView(ResourceUtil.getLayout(this, "common_dialog_rate"));

		// This must run after setContentView, because it looks views up by id.
		applyRateShareConfig();

		try {
			AssetManager am = getAssets();
			// The loaded properties are only printed to standard output; if the asset is missing,
			// the IOException is just logged.
			InputStream istr = am.open("dashboard/profile.properties");
			Properties p = new Properties();
			p.load(istr);
			istr.close();
			System.out.println(p);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Ids are looked up by name through ResourceUtil, so the layout must define all three
		// names.
		findViewById(ResourceUtil.getId(this, "dialog_rate_btn")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "dialog_share_btn")).setOnClickListener(this);
		findViewById(ResourceUtil.getId(this, "dialog_cancel_btn")).setOnClickListener(this);
	}

	private void applyRateShareConfig() {
		// Options missing from the map return null from get, which TextUtils.isEmpty treats as
		// empty, so their defaults stay in place.
		Map<String, String> options = ConfigParser.parseParams(MobclickAgent.getConfigParams(this, "rate_share_params"));

		// Either failed check hides the rate button; the share and cancel buttons stay visible.
		if (!AdPolicy.isRateEnabled(this) || !app.isGooglePlayEnable()) {
			findViewById(ResourceUtil.getId(this, "dialog_rate_btn")).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(options.get("show_interval"))) {
			try {
				// The value is trimmed before parsing, so " 3600 " becomes 3600.
				showInterval = Integer.parseInt(options.get("show_interval").trim());
			} catch (NumberFormatException e) {
				// A non-numeric value instead sets 6*60*60*1000 = 21600000.
				showInterval = 6 * 60 * 60 * 1000;
			}
		}

		if (!TextUtils.isEmpty(options.get("show_count"))) {
			try {
				showCount = Integer.parseInt(options.get("show_count").trim());
			} catch (NumberFormatException e) {
				// A non-numeric value keeps the field's default of 5.
				showCount = 5;
			}
		}
		if (!TextUtils.isEmpty(options.get("rate_title"))) {
			// If the option is absent, the layout's own title text is left unchanged.
			rateTitle = options.get("rate_title");
			((TextView) findViewById(ResourceUtil.getId(this, "rate_share_title"))).setText(rateTitle);
		}
		if (!TextUtils.isEmpty(options.get("rate_message"))) {
			// If the option is absent, the layout's own message text is left unchanged.
			rateMessage = options.get("rate_message");
			((TextView) findViewById(ResourceUtil.getId(this, "rate_share_content"))).setText(rateMessage);
		}

	}

	/**
	 * Copies an asset to "<package>.jpg" in the cache path and returns its absolute path, or null
	 * on failure. The target name ignores sourceFileName. An existing file is returned without
	 * copying, so a changed asset is not picked up while the old copy exists.
	 */
	public String copyAssetToCache(Context ctx, String sourceFileName) {
		File file = new File(app.getConfiguration().getCachePath(), getPackageName() + ".jpg");
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		InputStream in = null;
		BufferedOutputStream bos = null;
		try {
			AssetManager assetManager = ctx.getResources().getAssets();
			in = assetManager.open(sourceFileName);
			byte[] buf = new byte[4096];
			int count;

			// Reads and writes go through 8192-byte buffered streams, with a 4096-byte chunk
			// buffer between them.
			BufferedInputStream bis = new BufferedInputStream(in, 8192);

			bos = new BufferedOutputStream(new FileOutputStream(file), 8192);

			while ((count = bis.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
			bos.flush();
			bos.close();
			bis.close();
		} catch (Exception e) {
			try {
				if (in != null) in.close();
				if (bos != null) bos.close();
			} catch (IOException ignored) {
			}
			// A partial copy is removed, so a later share copies again.
			file.delete();
			return null;
		}

		return file.getAbsolutePath();

	}

	public void openPlayStore() {

		String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Editor editor = prefs.edit();
		// The three checks are separate ifs rather than else-ifs, so each click is compared
		// against every button id.
		if (v.getId() == ResourceUtil.getId(this, "dialog_rate_btn")) {
			openPlayStore();
			MobclickAgent.onEvent(mContext, "rate_button_click", GameApplication.initBaseParams(mContext));
			// commit writes the flag synchronously, before finish is called.
			editor.putBoolean("rate_clicked", true);
			editor.commit();
			finish();
		}
		if (v.getId() == ResourceUtil.getId(this, "dialog_share_btn")) {
			try {
				MobclickAgent.onEvent(mContext, "share_button_click", GameApplication.initBaseParams(mContext));

				// A null result means the copy failed, and the share then falls back to text only.
				String source = copyAssetToCache(this, "app_icon.jpg");
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (source != null) {
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + source));
				} else {
					intent.setType("text/plain");
				}

				// For example, an app_name of "Game" becomes "#Game#".
				Object[] args = new Object[] { "#" + getString(ResourceUtil.getString(this, "app_name")) + "#", Build.MODEL, getPackageName() };

				intent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(shareTemplate, args));
				startActivity(intent);

			} catch (Exception e) {
			}
			// The flag is written and the activity finishes even if sharing threw, because the
			// catch above swallows every exception.
			Editor editor2 = prefs.edit();
			editor2.putBoolean("rate_clicked", true);
			editor2.commit();
			finish();
		}
		// Cancel only closes the activity and leaves "rate_clicked" unchanged.
		if (v.getId() == ResourceUtil.getId(this, "dialog_cancel_btn")) {
			finish();
		}
	}
}
