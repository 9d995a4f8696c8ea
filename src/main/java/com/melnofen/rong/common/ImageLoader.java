package com.melnofen.rong.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the card backgrounds of shared users: downloads the image off the main thread, shrinks it
 * so that it shows blurred when stretched, caches it, and sets it on the view unless the view has
 * been given another URL since.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void loadImage(final String url, final ImageView iv) {
		iv.setTag(url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		InputStream in = HttpUtil.downLoad(url);
		if (in == null) {
			return null;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			int w = Math.max(1, bitmap.getWidth() / 8);
			int h = Math.max(1, bitmap.getHeight() / 8);
			return Bitmap.createScaledBitmap(bitmap, w, h, true);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
