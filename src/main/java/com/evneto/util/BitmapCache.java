/*
 * Gives Volley's ImageLoader an in-memory bitmap cache keyed by the string the loader passes in.
 * It evicts the least recently used bitmaps once their total size passes 10 MB.
 */
package com.evneto.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的图片内存缓存, 按图片字节数计算大小, 最多 10M
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		int maxSize = 10 * 1024 * 1024;
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size is measured in pixel bytes, e.g. a 100×100 ARGB_8888 bitmap has 400 row
				// bytes, giving 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
