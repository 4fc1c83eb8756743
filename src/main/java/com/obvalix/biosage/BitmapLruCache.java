/*
 * Lets Volley's ImageLoader keep decoded bitmaps keyed by URL, evicting the least recently used
 * one once the cache is full.
 */
package com.obvalix.biosage;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	/**
	 * maxSize counts entries, since sizeOf is not overridden.
	 */
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
