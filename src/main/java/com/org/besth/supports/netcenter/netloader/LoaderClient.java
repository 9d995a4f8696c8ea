/*
 * Base for loaders that fill an AbstractTask asynchronously and report through LoaderCallback.
 * loadAsync picks a path: a cache hit or a File/Resource task runs on a single local thread, and
 * anything else runs on the network executor, where a subclass's tryToConnectNetwork does the
 * fetch. Every path calls onFail on error, and otherwise calls onSuccess and then stores the task
 * in the cache.
 */
package com.org.besth.supports.netcenter.netloader;

import android.content.Context;
import android.util.Log;

import com.org.besth.supports.netcenter.netloader.cache.CacheCenter;
import com.org.besth.supports.netcenter.netloader.callback.LoaderCallback;
import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.executor.SmartExecutor;
import com.org.besth.supports.netcenter.netloader.impl.url.URLConnectionLoader;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;
import com.org.besth.supports.netcenter.netloader.request.ResourceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoaderClient {
	/**
	 * Static, so a size set by createWithCoreSize also applies to every loader constructed later.
	 */
	private static int coreSize = 3;

	public static void init(Context context) {
		CacheCenter.init(context);
	}

	protected SmartExecutor mNetExecutor;
	protected ExecutorService mLocalExecutor;
	protected CacheCenter mCache;

	protected LoaderClient() {
		mNetExecutor = SmartExecutor.createWithCoreSize(coreSize);
		mLocalExecutor = Executors.newSingleThreadExecutor();
		mCache = CacheCenter.createInstance();
	}

	/**
	 * Returns the URLConnection-based loader using the current core size.
	 */
	public static LoaderClient createDefault() {
		return new URLConnectionLoader();
	}

	public static LoaderClient createWithCoreSize(int size) {
		coreSize = size;
		return new URLConnectionLoader();
	}

	/**
	 * 命中缓存则 异步读取缓存
	 * 
	 * 否则 异步 加载本地资源或尝试连接网络
	 * 
	 * @param task
	 * @param callback
	 */
	public <T> void loadAsync(final AbstractTask<T> task, final LoaderCallback<T> callback) {
		// The cache check happens on the caller's thread, before anything is queued.
		if (isCacheHit(task)) {
			mLocalExecutor.execute(new Runnable() {
				public void run() {
					LoaderException loaderE = null;
					boolean loaded = false;
					try {
						tryToLoadCache(task);
						loaded = true;
					} catch (LoaderException e) {
						loaderE = e;

						Log.w("LoaderClient", " LoaderException " + e.getMessage());
					} finally {
						// Checking loaded as well means unchecked exceptions, which are not
						// caught, still end in onFail before propagating; for example a
						// NullPointerException leaves loaderE null but loaded false.
						if (loaderE != null || !loaded) {
							callback.onFail(task);

						} else {
							callback.onSuccess(task);
							// The task is cached only after the callback returns, on the same
							// worker thread.
							mCache.cacheData(task);
						}
					}

				}
			});

		} else {
			ResourceType resType = task.getResType();
			// Any other type, including null, goes to the network path.
			if (resType == ResourceType.File || resType == ResourceType.Resource) {
				// 本地资源 using local cachePool
				mLocalExecutor.execute(new Runnable() {
					public void run() {
						LoaderException loaderE = null;
						boolean loaded = false;
						try {
							tryToLoadDiskResouce(task);
							loaded = true;
						} catch (LoaderException e) {
							loaderE = e;
							Log.w("LoaderClient", " LoaderException " + e.getMessage());
						} finally {
							if (loaderE != null || !loaded) {
								callback.onFail(task);

							} else {
								callback.onSuccess(task);
								mCache.cacheData(task);
							}

						}
					}
				});

			} else {
				
				Log.i("LoaderClient", "ResourceType Network");
				// 网络资源 using mNetExecutor mthreadSize
				LoaderRunnable<T> runnable = new LoaderRunnable<T>(task) {
					public void run() {
						LoaderException loaderE = null;
						boolean loaded = false;
						try {
							// Checked again so that an entry cached while this task waited in the
							// queue is read instead of refetched.
							if (isCacheHit(task)) {
								tryToLoadCache(task);
							} else {
								tryToConnectNetwork(task);
							}
							loaded = true;

						} catch (LoaderException e) {
							loaderE = e;
							Log.w("LoaderClient", " LoaderException " + e.getMessage());
						} finally {
							if (loaderE != null || !loaded) {
								callback.onFail(task);

							} else {
								callback.onSuccess(task);
								mCache.cacheData(task);
							}

						}
					}
				};
				mNetExecutor.execute(runnable);
			}
		}
	}

	public <T> boolean isCacheHit(AbstractTask<T> task) {
		return mCache.isCacheHit(task);
	}

	/**
	 * Failures from the cache are rethrown unchanged to the caller.
	 */
	public <T> void tryToLoadCache(AbstractTask<T> task) throws LoaderException {
		try {
			mCache.tryToReadCache(task);
		} catch (LoaderException e) {
			throw e;
		}
	}

	public void clearCacheByTag(Object tag) {
		mCache.clearCacheByTag(tag);
	}

	public void clearCache() {
		mCache.clearCache();

	}

	public abstract <T> void tryToConnectNetwork(AbstractTask<T> task) throws LoaderException;

	public <T> void tryToLoadDiskResouce(AbstractTask<T> task) throws LoaderException {
		// 区分加载的资源类型
		try {
			ResourceType resType = task.getResType();
			switch (resType) {
			case Resource:
				// 本地资源
			    task.getDataParser().readDataFromStream(null);
				break;
			case File:
				// mark 自定义 mark标识 属性为文件path
				String path = (String) task.getResourceMark();
				if (path != null) {
					File file = new File(path);
					FileInputStream inputStream = new FileInputStream(file);
					try {
						task.getDataParser().readDataFromStream(inputStream);
					} finally {
						// A failure to close is ignored, so it cannot replace the parser's result
						// or exception.
						try {
							inputStream.close();
						} catch (IOException ignored) {
						}
					}
				} else {
					throw new LoaderException("tryToLoadDiskResouce File Path Null");
				}
				break;
			// Other types load nothing and return normally, which counts as success.
			default:
				break;
			}
		} catch (LoaderException e) {
			throw e;
		}  catch (FileNotFoundException e) {
			// A missing file is reported as a LoaderException, so loadAsync ends in onFail.
			throw new LoaderException("tryToLoadDiskResouce FileNotFoundException");
		}

	}

	/**
	 * Wraps a task so that network runnables compare equal whenever their tasks are equal.
	 */
	abstract class LoaderRunnable<T> implements Runnable {
		protected AbstractTask<T> mTask;

		public LoaderRunnable(AbstractTask<T> task) {
			mTask = task;
		}

		@Override
		public boolean equals(Object o) {
			@SuppressWarnings("unchecked")
			LoaderRunnable<T> runable = (LoaderRunnable<T>) o;
			return runable.mTask.equals(mTask);
		}
	}

}
