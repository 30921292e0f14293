/*
 * Keeps decoded bitmaps in a shared 60-entry LRUCache under soft references, so the collector may
 * reclaim them when memory is short. A lookup tries memory first. It then decodes a file named by
 * the key under GameApplication.BITMAPCACHE and puts any result back into memory.
 */
package com.braberex.plugin.moreexchange.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braberex.plugin.DEBUG;
import com.braberex.plugin.GameApplication;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageCache {

	private static LRUCache bitmapCache = new LRUCache(60);
	
	public static void cacheBitmap(String url, Bitmap bitmap) {
		synchronized (bitmapCache) {
			SoftReference<Bitmap> bitmapRef = new SoftReference<Bitmap>(bitmap);
			bitmapCache.put(url, bitmapRef);
		}
	}

	public static Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		synchronized (bitmapCache) {
			SoftReference<Bitmap> bitmapRef = (SoftReference<Bitmap>) bitmapCache.get(url);
			if (bitmapRef != null) {
				// A cleared soft reference yields null here, which sends the lookup on to the
				// file.
				bitmap = bitmapRef.get();
				if (bitmap!=null) {
					DEBUG.debug("bitmap from cache");
				}
			}
		}
		
		if (bitmap == null) {
			bitmap = getBitmapFromFile(url);
			DEBUG.debug("bitmap from local file");
		}
		return bitmap;
	}
	
	public static Bitmap getBitmapFromFile(String url) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(GameApplication.BITMAPCACHE + File.separator +url);
			if (bitmap != null) {
				cacheBitmap(url, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
