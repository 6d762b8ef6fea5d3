/*
 * Each display call first tags the view with a key made from key and url. It then shows a cached
 * bitmap at once or starts a background download and decode. When that finishes, the bitmap is
 * cached and shown only if the view's tag still matches, so a recycled view never gets an older
 * image. The cache is static and shared by every instance.
 */
package com.cyrilia.penglishmobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the images of GC's screens (question pictures, theme media, advertisements) from the
 * server off the UI thread and shows them, scaled down to about the width asked for. Loaded images
 * are kept in memory under the key and the address.
 */
public class ImageLoader {

	/**
	 * The limit is in bytes because sizeOf returns each bitmap's byte count: up to 8 MiB of pixel
	 * data, with the least recently used bitmaps evicted past it.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/** one loader per screen; the images are kept for the whole app */
	public ImageLoader(Context context) {
	}

	/** Shows the image at url in view; widthPx is the width it is shown at. */
	public void display(final String url, final ImageView view, String key, final int widthPx) {
		// The same url under another key is cached separately: key "a" and url u give "a|u".
		final String cacheKey = key + "|" + url;
		view.setTag(cacheKey);
		Bitmap cached = CACHE.get(cacheKey);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return decode(download(url), widthPx);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					CACHE.put(cacheKey, bitmap);
					// the view may show another image by now
					if (cacheKey.equals(view.getTag())) {
						view.setImageBitmap(bitmap);
					}
				}
			}
		}.execute();
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/** Decodes the image at a power-of-two scale that keeps it at least widthPx wide. */
	private static Bitmap decode(byte[] data, int widthPx) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Doubles inSampleSize while the halved width still reaches widthPx. For outWidth 1000 and
		// widthPx 240 it goes 1, then 2 (500 >= 240), then 4 (250 >= 240), and stops because 125 <
		// 240, giving an image 250 wide. A widthPx of 0 or less keeps the full size.
		while (widthPx > 0 && options.outWidth / (options.inSampleSize * 2) >= widthPx) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
