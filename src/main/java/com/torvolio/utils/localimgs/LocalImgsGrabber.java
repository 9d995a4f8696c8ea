/*
 * Queries the device media provider for external images and groups them into albums keyed by
 * bucket display name, attaching each image's thumbnail path. getImageAlbums runs the queries on
 * the caller's thread. getImageAlbumsAsync runs them on a new thread unless a cached list is
 * available. The last loaded list can be held through a soft reference, so the collector may drop
 * it under memory pressure.
 */
package com.torvolio.utils.localimgs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class LocalImgsGrabber {
	/**
	 * Soft reference to the list from a previous load; it reads as empty once collected.
	 */
	protected SoftReference<ArrayList<ImageAlbum>> mAlbumsCache;
	protected ContentResolver cr;
	private Context mContext;
	/**
	 * Starts true in the constructor and can be toggled through setIsCacheSupport.
	 */
	protected boolean isCacheSupport;

	public LocalImgsGrabber(Context context) {
		mContext = context;
		cr = mContext.getContentResolver();
		isCacheSupport = true;
	}

	public ArrayList<ImageAlbum> getImageAlbums() {
		ArrayList<ImageAlbum> data;
		isCacheSupport = false;
		if (isCacheSupport && isCacheExists()) {
			data = tryToCacheHit();
		} else {
			data = tryToLoadData();
			if (isCacheSupport) {
				tryToKeepCache(data);
			}
		}
		return data;
	}

	public void getImageAlbumsAsync(final GrabberCallback callback) {
		if (isCacheSupport && isCacheExists()) {
			// A cache hit invokes the callback synchronously on the caller's thread.
			callback.onGrabSuccess(tryToCacheHit());
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<ImageAlbum> data = tryToLoadData();
					// Runs on the background thread, so the callback must switch threads itself
					// before touching views. Caching happens only after the callback returns.
					callback.onGrabSuccess(data);
					if (isCacheSupport) {
						tryToKeepCache(data);
					}
				}
			}).start();
		}
	}

	protected ArrayList<ImageAlbum> tryToLoadData() {
		HashMap<String, String> mThumbnailMap = new HashMap<String, String>();
		TreeMap<String, ImageAlbum> mAlbumsMap = new TreeMap<String, ImageAlbum>();
		String[] thumbnailColumns = new String[] { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				thumbnailColumns, null, null, null);
		// Builds a map from image id to thumbnail path. If an image has several thumbnail rows,
		// the last one read wins.
		while (cursor.moveToNext()) {
			cursor.getString(0);
			String imageId = cursor.getString(1);

			String path = cursor.getString(2);

			mThumbnailMap.put(imageId, path);
		}
		cursor.close();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		while (cursor.moveToNext()) {
			String imageId = cursor.getString(0);
			cursor.getString(1);

			String path = cursor.getString(2);
			String imageName = cursor.getString(3);
			String buketName = cursor.getString(4);

			// Grouping is by display name, not bucket id, so two buckets with equal names merge.
			// The TreeMap keeps the albums sorted by name.
			ImageAlbum buket = mAlbumsMap.get(buketName);
			if (buket == null) {
				buket = new ImageAlbum();
				buket.displayName = buketName;
				buket.imageTupples = new ArrayList<ImageTupple>();
				mAlbumsMap.put(buketName, buket);
			}
			// Incremented once per added entry, so it equals the size of imageTupples.
			buket.count++;
			ImageTupple tupple = new ImageTupple();
			tupple.imageId = imageId;
			tupple.imagePath = path;
			tupple.imageName = imageName;
			// Null when the image had no thumbnail row.
			tupple.thumbnailPath = mThumbnailMap.get(imageId);
			// Inserting at index 0 reverses the provider's row order within each album.
			buket.imageTupples.add(0, tupple);
		}
		cursor.close();
		return new ArrayList<ImageAlbum>(mAlbumsMap.values());
	}

	public boolean isCacheExists() {
		return mAlbumsCache != null && mAlbumsCache.get() != null;
	}

	public ArrayList<ImageAlbum> tryToCacheHit() {
		return mAlbumsCache.get();
	}

	public void tryToKeepCache(ArrayList<ImageAlbum> data) {
		// An existing live cache is kept. A new list replaces it only after the old one has been
		// collected.
		if (mAlbumsCache == null || mAlbumsCache.get() == null) {
			mAlbumsCache = new SoftReference<ArrayList<ImageAlbum>>(data);
		}
	}

	public void setIsCacheSupport(boolean isCacheSupport) {
		this.isCacheSupport = isCacheSupport;
	}

	public boolean isCacheSupport() {
		return isCacheSupport;
	}
}
