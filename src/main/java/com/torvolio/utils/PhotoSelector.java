package com.torvolio.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvolio.ui.campaign.ui.CampaignPartyDefaultsIconsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择图片: 拍照 / 相册 / 默认图标. 同一文件名对应同一个实例, 结果图片保存在 mBitmap,
 * 默认图标时 resourceId 为所选 drawable id, 否则为 -1
 */
public class PhotoSelector {

	private static final int REQUEST_CAMERA = 0x5301;
	private static final int REQUEST_ALBUM = 0x5302;
	private static final int REQUEST_DEFAULT = 0x5303;

	private static final Map<String, PhotoSelector> selectors = new HashMap<String, PhotoSelector>();

	private Activity activity;
	private final String fileName;

	public Bitmap mBitmap;
	public int resourceId = -1;

	private PhotoSelector(String fileName) {
		this.fileName = fileName;
	}

	public static synchronized PhotoSelector attach(Activity activity, String fileName) {
		PhotoSelector selector = selectors.get(fileName);
		if (selector == null) {
			selector = new PhotoSelector(fileName);
			selectors.put(fileName, selector);
		}
		selector.activity = activity;
		return selector;
	}

	public void photoFromSysCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetFile()));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void photoFromSysAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void photoFromDefault() {
		activity.startActivityForResult(new Intent(activity, CampaignPartyDefaultsIconsActivity.class), REQUEST_DEFAULT);
	}

	/**
	 * 只处理本类发起且 RESULT_OK 的结果, 返回图片文件; 其他情况返回 null
	 */
	public File onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		File file = targetFile();
		try {
			switch (requestCode) {
			case REQUEST_CAMERA:
				return loadScaled(file, PictureUtils.readPictureDegree(file.getPath()));
			case REQUEST_ALBUM:
				if (data == null || data.getData() == null) {
					return null;
				}
				copy(activity.getContentResolver().openInputStream(data.getData()), file);
				return loadScaled(file, PictureUtils.readPictureDegree(file.getPath()));
			case REQUEST_DEFAULT:
				if (data == null || data.getIntExtra("data", -1) == -1) {
					return null;
				}
				resourceId = data.getIntExtra("data", -1);
				mBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId);
				if (mBitmap != null) {
					OutputStream out = new FileOutputStream(file);
					try {
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				}
				return file;
			default:
				return null;
			}
		} catch (Exception e) {
			XL.e("PhotoSelector", e);
			return null;
		}
	}

	private File loadScaled(File file, int degree) {
		if (!CropBitmapUtils.handlePic(file.getPath(), degree)) {
			return null;
		}
		mBitmap = BitmapFactory.decodeFile(file.getPath());
		if (mBitmap == null) {
			return null;
		}
		resourceId = -1;
		return file;
	}

	private File targetFile() {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		return new File(dir, fileName);
	}

	private static void copy(InputStream in, File file) throws Exception {
		if (in == null) {
			throw new IllegalStateException("no input");
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
