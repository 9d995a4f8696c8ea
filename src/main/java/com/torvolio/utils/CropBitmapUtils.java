package com.torvolio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照后的图片处理: 缩小 (2 的幂采样) 并按角度旋转, 覆盖写回原文件
 */
public class CropBitmapUtils {

	private static final int MAX_SIDE = 1280;

	public static boolean handlePic(String path, int degree) {
		if (path == null || !new File(path).exists()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return false;
		}
		if (bm == null) {
			return false;
		}
		if (degree % 360 != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			if (rotated != bm) {
				bm.recycle();
				bm = rotated;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			bm.recycle();
		}
	}
}
