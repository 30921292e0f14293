/*
 * ImageView that can show an image given by URL. setImageUrl derives a cache key and asks
 * ImageCache for it. On a miss it starts a thread that downloads and decodes the image, then hands
 * it back through a Handler created on the calling thread. The handler shows the bitmap only if it
 * is still the most recently requested URL, and caches it either way.
 */
package com.braberex.plugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braberex.plugin.DEBUG;
import com.braberex.plugin.GameApplication;
import com.braberex.plugin.moreexchange.cache.ImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AsyncImageView extends ImageView {

	private String url = null;
	// The URL last asked for, so a late download for an earlier one is not shown.
	private String requestedUrl = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A bitmap set directly has no URL, so a later setImageUrl for the previous URL loads it
		// again.
		url = null;
		super.setImageBitmap(bitmap);
	}

	public void setImageBitmap(Bitmap bitmap, String url) {
		this.url = url;
		super.setImageBitmap(bitmap);
	}
	
	@SuppressLint("HandlerLeak")
	public void setImageUrl(Context context, String imageUrl) {
		requestedUrl = imageUrl;
		// Stops when that URL is already shown or none is given. requestedUrl is updated first so
		// that a pending download for an earlier URL will not be displayed.
		if ((url != null && url.equals(imageUrl)) || (imageUrl == null)) return;

		String urlKey = "img-" + imageUrl.hashCode();
		int offset = imageUrl.lastIndexOf('/');
		// For a URL ending in /a/b.png the key is "img-" plus the hash of "b.png". A URL with no
		// slash, or whose only slash is at index 0, is hashed whole.
		if (offset > 0) {
			urlKey = "img-" + imageUrl.substring(offset + 1).hashCode();
		}
		final String cacheKey = urlKey;
		Bitmap bitmap = ImageCache.getBitmapFromCache(urlKey);
		if (bitmap != null) {
			setImageBitmap(bitmap, imageUrl);
		} else {
			// queueMap is shared through GameApplication; the loader thread adds its entry before
			// downloading and removes it afterwards.
			if (GameApplication.queueMap.containsKey("img-" + urlKey.hashCode())) {
				return;
			}
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Result result = (Result) msg.obj;
					if (result != null) {
						Bitmap bitmap = result.bitmap;
						if (bitmap != null) {
							// In a list, this view may have been asked for another URL since the
							// download began.
							if (result.location.equals(requestedUrl)) {
								setImageBitmap(bitmap, result.location);
							}
							ImageCache.cacheBitmap(cacheKey, bitmap);
						}
					}
				}
			};
			// The message comes from the handler, so sendToTarget in the worker delivers it to
			// handleMessage on the handler's thread.
			new Thread(new ImageLoalder(handler.obtainMessage(), imageUrl)).start();
		}
	}

	private class ImageLoalder implements Runnable {
		String location;
		Message message;

		public ImageLoalder(Message message, String location) {
			this.location = location;
			this.message = message;
		}

		@Override
		public void run() {
			synchronized (GameApplication.queueMap) {
				GameApplication.queueMap.put("img-" + location.hashCode(), location);
			}

			try {
				java.net.URL imageUrl = new java.net.URL(location);
				HttpURLConnection urlConnection = (HttpURLConnection) imageUrl.openConnection();
				InputStream is = urlConnection.getInputStream();
				if (is != null) {
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					// When decoding yields no bitmap, no message is sent and the handler never
					// runs.
					if (bitmap != null) {
						this.message.obj = new Result(location, bitmap);
						this.message.sendToTarget();
						DEBUG.debug("get bitmap from network:" + location);
					}
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Also reached after exceptions, since the catch above swallows them.
			synchronized (GameApplication.queueMap) {
				GameApplication.queueMap.remove("img-" + location.hashCode());
			}
		}
	}

	class Result {
		final String location;
		final Bitmap bitmap;

		Result(String location, Bitmap bitmap) {
			this.location = location;
			this.bitmap = bitmap;
		}
	}

}
