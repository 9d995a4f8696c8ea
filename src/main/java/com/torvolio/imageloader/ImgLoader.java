/*
 * Wraps the Universal Image Loader singleton, which is configured lazily the first time any public
 * method finds loader null. The static loader and display options are shared by every call. The
 * configuration places a disk cache in a "cache" directory (20 MB, 100 files), uses three loading
 * threads and caps decoded sizes relative to the screen. The options turn on both memory and disk
 * caching.
 */
package com.torvolio.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torvolio.application.PipaApp;
import com.torvolio.dao.file.FileDao;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.XL;

import java.io.File;
import java.io.IOException;

public class ImgLoader {
	private static final String Tag = ImgLoader.class.getSimpleName();
	private static ImageLoader loader;
	private static FileDao fileDao;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, used both as the configuration's disk cache size and as
	 * the LRU cache's maximum.
	 */
	private static int maxDiskCacheSize = 20 * 1024 * 1024; // 默认20M
	private static DisplayImageOptions options;
	private static ImageLoaderConfiguration configuration;

	private ImgLoader() {
	};

	public static void load(String url, ImageView imageView) {
		if (loader == null) {
			init();
			XL.d(Tag, "init loader ");
		}
		XL.d(Tag, "url " + url);
		loader.displayImage(url, imageView, options);
	}

	public static void load(String url, ImageView imageView,
			ImageLoadingListener listener) {
		if (loader == null) {
			init();
			XL.d(Tag, "init loader ");
		}
		XL.d(Tag, "url " + url);
		loader.displayImage(url, imageView, options, listener);
	}

	/**
	 * loadImageSync blocks the calling thread until the bitmap is loaded or loading fails.
	 */
	public static Bitmap loadImage(String url) {
		if (loader == null) {
			init();
			XL.d(Tag, "init loader ");
		}
		XL.d(Tag, "url " + url);
		return loader.loadImageSync(url, options);
	}

	/**
	 * loader.init must run before options is built and before any display call, which is why each
	 * public method checks loader first.
	 */
	private static void init() {
		loader = ImageLoader.getInstance();
		fileDao = FileDao.create();
		File cacheFile = fileDao.createDir("cache");

		int screenWidth = AppInfoUtil.getScreenWidth();
		int screenHeight = AppInfoUtil.getScreenHeight();

		// For example, a 1080x1920 screen caps memory-cached images at 360x640, while the disk
		// options use the width for both sides (360x360) with no processor.
		configuration = new ImageLoaderConfiguration.Builder(
				PipaApp.getInstance())
				.diskCacheSize(maxDiskCacheSize)
				.diskCacheFileCount(100)
				.diskCache(createDiskCache(cacheFile))
				 .threadPoolSize(3) // 线程池内加载的数量
				 .memoryCacheExtraOptions(screenWidth/3, screenHeight/3)
				 .diskCacheExtraOptions(screenWidth/3, screenWidth/3, null)
				.build();
		loader.init(configuration);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();

	}

	/**
	 * Builds an LRU cache with hash-code file names, the 20 MB limit and 100 files; if its
	 * constructor throws IOException, an UnlimitedDiskCache in the same directory with no size
	 * limit is used instead.
	 */
	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiskCache(cacheDir, null,
					new HashCodeFileNameGenerator(), maxDiskCacheSize, 100);
		} catch (IOException e) {
			XL.d(Tag, "lru disk cache failed " + e);
			return new UnlimitedDiskCache(cacheDir);
		}
	}

	/**
	 * clearCache triggers init when no load call has been made yet.
	 */
	public static void clearCache() {
		if (loader == null) {
			init();
			XL.d(Tag, "init loader ");
		}
		// The disk cache is cleared first, then the memory cache.
		loader.clearDiskCache();
		loader.clearMemoryCache();
	}
}
