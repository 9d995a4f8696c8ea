/*
 * Loads local image files into ImageViews off the UI thread, downsampling each to roughly 512
 * pixels on a side and keeping the results in a shared, byte-sized LRU cache. loadDisk tags the
 * view with the path and serves a cache hit directly. Otherwise it queues a decode on a single
 * worker thread, which calls revitionImageSize, caches the bitmap and posts it back through a
 * Handler. All state is static and shared by every caller.
 */
package com.torvolio.utils.localimgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalBim {

	/**
	 * Cache budget is an eighth of max heap, and bitmap entries are counted by their byte
	 * size.
	 */
	protected static LruCache<String, Drawable> mCache = new LruCache<String, Drawable>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Drawable value) {
			// Non-bitmap drawables, and bitmap drawables with no bitmap, count as one unit.
			if (value instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
				if (bitmap != null) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
			return 1;
		}
	};
	/**
	 * One worker thread, so decodes run strictly one after another in request order.
	 */
	private static ExecutorService executor = Executors
			.newSingleThreadExecutor();
	/**
	 * Created when the class loads, so posted work runs on the looper of the thread that first
	 * touches this class.
	 */
	private static Handler handler = new Handler();
	private static Drawable defaultBm = new ColorDrawable(
			Color.parseColor("#b0000000"));

	public static void setDefaultIcon(Bitmap bm) {
		defaultBm = new BitmapDrawable(bm);
	}

	public static void setDefaultIcon(Drawable drawable) {
		defaultBm = drawable;
	}

	public static void loadDisk(final String url, final ImageView view) {
		// The tag records the latest requested path. Workers compare against it so that a recycled
		// view never shows an image meant for an older request.
		view.setTag(url);
		if (mCache.get(url) != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					view.setImageDrawable(mCache.get(url));
				}
			});
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bm = revitionImageSize(url);
						if (bm == null) {
							// Only a view still tagged with this path gets the fallback drawable.
							if (url.equals(view.getTag())) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										view.setImageDrawable(defaultBm);
									}
								});
							}
						} else {
							final BitmapDrawable bmw = new BitmapDrawable(bm);
							// The bitmap is cached even when the view has since moved on, so a
							// later request for the same path hits the cache.
							mCache.put(url, bmw);
							if (url.equals(view.getTag())) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										view.setImageDrawable(bmw);
									}
								});
							}
						}
					} catch (IOException e) {
						// On a read failure or out of memory, the view keeps whatever it showed
						// before.
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Decodes twice: first the bounds only, then the real bitmap at a power-of-two sample size.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// halve the size until either side fits within 512 pixels
		int i = 0;
		// Example: a 4000x3000 image fails at shifts 0 to 2 and passes at 3 (500x375), giving an
		// inSampleSize of 8.
		while (true) {
			if ((options.outWidth >> i <= 512)
					|| (options.outHeight >> i <= 512)) {
				break;
			}
			i += 1;
		}

		// A fresh stream is opened because the bounds pass consumed and closed the first one.
		BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(
				new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bimg = BitmapFactory.decodeStream(in1, null, options);
		in1.close();
		return bimg;
	}

}
