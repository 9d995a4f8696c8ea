/*
 * Decodes an image file at a power-of-two sample size so that both sides fall below the screen
 * size, can re-encode the result as PNG bytes, and can run that work on a new thread that hands
 * the bytes to a callback. The first decode reads only the bounds, and the second decodes the
 * pixels with the chosen sample size.
 */
package com.torvolio.ui.trends.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvolio.support.Log;
import com.torvolio.utils.AppInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class TrendPictureWorker {

	public static Bitmap compressToTarget(final File file) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);

		int screenWidth = AppInfoUtil.getScreenWidth();
		int screenHeight = AppInfoUtil.getScreenHeight();
		
		Log.e("sss","opts.outWidth "+opts.outWidth+" opts.outHeight "+opts.outHeight);
		Log.e("sss","screenWidth "+screenWidth+" screenHeight "+screenHeight);
		// halve the size until both sides are below the screen size
		int i = 0;
		while (true) {
			
			// Each step halves both sides. For example, 4000x3000 on a 1080x1920 screen gives i=1
			// (2000 >= 1080), then i=2 (1000 < 1080 and 750 < 1920), so the sample size is 4.
			if ((opts.outWidth >> i >= screenWidth)|| (opts.outHeight >> i >= screenHeight)) {
				Log.e("sss","opts.outWidth >> i "+(opts.outWidth >> i));
				i += 1;
			} else {
				break;
			}
		}
		
		opts.inSampleSize = (int) Math.pow(2.0D, i);
		Log.e("sss", "sss "+opts.inSampleSize);
		opts.inJustDecodeBounds = false;
		
		bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		
		return bitmap;
	}
	
	public static ByteArrayOutputStream compressToTargetStream(final File file){
		
		Bitmap bitmap = compressToTarget(file);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// A failed decode yields an empty stream rather than null.
		if (bitmap == null) {
			return stream;
		}

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		
		// The bitmap is recycled once its bytes are in the stream, so it must not be touched
		// afterwards.
		bitmap.recycle();
		
		return stream;
	}
	
	public interface PicworkerCallback{
		void onSuccess(ByteArrayOutputStream stream);
	}
	
	/**
	 * The callback runs on the new thread, not the caller's, and it receives the stream even when
	 * that stream is empty.
	 */
	public static void compressAsync(final File file, final int size, final PicworkerCallback callback){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ByteArrayOutputStream stream = compressToTargetStream(file);
				if(callback!=null){
					callback.onSuccess(stream);
				}
			}
		})
		.start();
		
	}
}
