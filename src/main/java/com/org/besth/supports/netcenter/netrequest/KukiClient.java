/*
 * Runs requests either on the caller's thread through execute or on an executor through
 * executeAsync, and serves repeats from a per-client LRU memory cache or a cache file. execute
 * wraps the caller's callback, asks isCacheHit, then either reads cached data through
 * tryToCacheHit or calls the subclass's connectToNetwork. Successful network results are then
 * stored in memory by tryToKeepCache. Callbacks are posted through one static Handler.
 */
package com.org.besth.supports.netcenter.netrequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;

import com.org.besth.supports.netcenter.netrequest.exception.KukiHttpException;
import com.org.besth.supports.netcenter.netrequest.executor.SchedulePolicy;
import com.org.besth.supports.netcenter.netrequest.executor.SmartExecutor;
import com.org.besth.supports.netcenter.netrequest.impl.url.URLConnectionClient;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.org.besth.supports.netcenter.netrequest.request.AbstractRequest;
import com.org.besth.supports.netcenter.netrequest.response.Response;

import java.io.File;

public abstract class KukiClient
{
	private SmartExecutor mExecutor ;
	/**
	 * A no-argument Handler binds to the looper of the thread that loads this class, and every
	 * wrapped callback runs there.
	 */
	private static Handler mHandler = new Handler();
	private static KukiClient mClient ;
	private LruCache<String, CacheData<?>> memoryCache ;

	protected KukiClient()
	{
		mExecutor = SmartExecutor.createDefault() ;
		mExecutor.setSchedulePolicy(SchedulePolicy.FirstInFirstRun) ;
		// The cache limit is one eighth of the heap in bytes; a cached bitmap counts its byte
		// count, a text its two bytes a char, any other entry counts as one.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8) ;
		memoryCache = new LruCache<String, CacheData<?>>(maxMemory)
		{
			@Override
			protected int sizeOf(String key, CacheData<?> value)
			{
				if (value.data instanceof String)
					return ((String) value.data).length() * 2 ;
				return value.data instanceof Bitmap ? ((Bitmap) value.data).getByteCount() : 1 ;
			}
		} ;
	}

	public static void init(Context context)
	{
		KukiConfig.genDiskCacheDir(context) ;
	}

	public static KukiClient createDefault()
	{
		if (mClient == null)
			mClient = new URLConnectionClient() ;
		return mClient ;
	}

	/**
	 * Builds a separate client with its own executor and memory cache each call; the shared
	 * instance from createDefault is not touched.
	 */
	public static KukiClient createWithPoolsize(int poolSize)
	{
		KukiClient mClient = new URLConnectionClient() ;
		mClient.mExecutor = SmartExecutor.createWithCoreSize(poolSize) ;
		return mClient ;
	}

	public <T> void executeAsync(final AbstractRequest<T> request,
			final HttpCallback<T> callback)
	{

		this.mExecutor.execute(new Runnable() {

			@Override
			public void run()
			{
				execute(request, callback) ;
			}
		}) ;
	}

	/**
	 * The response is attached to the request and the callback wrapped before loading starts, so
	 * parser and network code reach both through the request. On a KukiHttpException, onFailure is
	 * posted with its message. Any other exception leaves done false and ex null, posts nothing
	 * and propagates.
	 */
	public <T> void execute(AbstractRequest<T> request, HttpCallback<T> callback)
	{
		Response<T> response = generateResponse(request) ;
		request.setResponse(response) ;
		WrappedHttpCallback<T> wrappedHttpCallback = new WrappedHttpCallback<T>(
				callback) ;
		wrappedHttpCallback.setResponse(response) ;
		request.setHttpCallback(wrappedHttpCallback) ;
		KukiHttpException ex = null ;
		boolean cacheHit = false ;
		boolean done = false ;
		try
		{
			cacheHit = isCacheHit(request) ;
			if (cacheHit)
			{
				tryToCacheHit(request) ;
			} else
			{
				tryToLoadFromNetwork(request) ;
			}
			done = true ;
		} catch (KukiHttpException e)
		{
			ex = e ;
			Log.w("KukiClient", e.getErrorMsg()) ;
		} finally
		{
			if (done)
			{
				wrappedHttpCallback.onSuccess(response.getData()) ;
				// Results loaded from the network are written to the memory cache with the
				// current time.
				if (!cacheHit)
					tryToKeepCache(response) ;
			} else if (ex != null)
			{
				wrappedHttpCallback.onFailure(ex.getErrorMsg()) ;
			}
		}
	}

	protected <T> Response<T> generateResponse(AbstractRequest<T> request)
	{
		Response<T> response = new Response<T>() ;
		response.setRequest(request) ;
		return response ;
	}

	/**
	 * Memory is checked before disk, and a cacheEffectiveTimes of 0 means no expiry. Otherwise age
	 * is compared with that limit: with 60000 ms, an entry stored 45000 ms ago hits and one stored
	 * 70000 ms ago misses.
	 */
	protected boolean isCacheHit(AbstractRequest<?> request)
	{
		boolean result = false ;
		try
		{
			if (!request.isCacheSupport())
				return result ;
			String URL = request.getURL() ;
			long efficientTime ;
			if (memoryCache.get(URL) != null)
			{
				efficientTime = request.cacheEffectiveTimes() ;
				if (efficientTime == 0)
				{
					result = true ;
				} else
				{
					long currentTimeMillions = System.currentTimeMillis() ;
					long cacheFileLoadTimeMillions = memoryCache.get(URL).cachedMillions ;
					long costTime = currentTimeMillions - cacheFileLoadTimeMillions ;
					// An age equal to the limit misses here, while the disk branch below rejects
					// only ages strictly greater.
					if (costTime < efficientTime)
					{
						result = true ;
					} else
					{
						result = false ;
					}
				}

			} else
			{
				// Without a memory entry, an existing cache file counts, its age measured from its
				// last-modified time.
				File cacheFile = request.getSpecifyFile() ;
				if (cacheFile == null || !cacheFile.exists())
				{
					return false ;
				} else
				{
					result = true ;
					efficientTime = request.cacheEffectiveTimes() ;
					if (efficientTime == 0)
					{
						result = true ;
					} else
					{
						long currentTimeMillions = System.currentTimeMillis() ;
						long cacheFileLoadTimeMillions = cacheFile.lastModified() ;
						long costTime = currentTimeMillions - cacheFileLoadTimeMillions ;
						if (costTime > efficientTime)
						{
							result = false ;
						}
					}
				}
			}
		} finally
		{
			// Runs on every exit, the early returns included, so the response records the final
			// decision.
			request.getResponse().setIsCacheHit(result) ;
		}
		return result ;
	}

	/**
	 * Rechecks memory instead of reusing isCacheHit's answer, so an entry evicted in between falls
	 * through to the disk file.
	 */
	protected <T> void tryToCacheHit(AbstractRequest<T> request) throws KukiHttpException
	{
		boolean loadedFromDisk = false ;
		try
		{
			String URL = request.getURL() ;
			if (memoryCache.get(URL) != null)
			{
				T data = (T) memoryCache.get(URL).data ;
				request.getDataParser().readDataFromMemory(data) ;
			} else
			{
				File cacheFile = request.getSpecifyFile() ;
				if (cacheFile != null && cacheFile.exists())
				{
					request.getDataParser().readDataFromDisk(cacheFile) ;
					loadedFromDisk = true ;
				}
			}
		} finally
		{
			// Data read from disk is put into memory; memory hits keep their stored time.
			if (loadedFromDisk)
				tryToKeepCache(request.getResponse()) ;
		}
	}

	/**
	 * Only requests allowing caching are stored; a new entry replaces any earlier one for the URL
	 * and is stamped now, restarting its expiry.
	 */
	protected <T> void tryToKeepCache(Response<T> response)
	{
		AbstractRequest<T> request = response.getRequest() ;
		if (request.isCacheSupport())
		{
			CacheData<T> cacheData = new CacheData<T>() ;
			cacheData.data = response.getData() ;
			cacheData.cachedMillions = System.currentTimeMillis() ;
			cacheData.url = request.getURL() ;
			memoryCache.put(cacheData.url, cacheData) ;
		}
	}

	protected <T> void tryToLoadFromNetwork(AbstractRequest<T> request)
			throws KukiHttpException
	{
		connectToNetwork(request) ;
	}

	protected abstract <T> void connectToNetwork(AbstractRequest<T> request)
			throws KukiHttpException ;

	/**
	 * Forwards each callback to the caller's one as a message on mHandler, so they run on the
	 * handler's thread in posting order.
	 */
	@SuppressWarnings("hiding")
	class WrappedHttpCallback<T> extends HttpCallback<T>
	{
		protected HttpCallback<T> realCallback ;

		public WrappedHttpCallback(HttpCallback<T> realCallback)
		{
			super() ;
			this.realCallback = realCallback ;
		}

		@Override
		public void setResponse(Response<T> response)
		{
			super.setResponse(response) ;
			this.realCallback.setResponse(response) ;
		}

		@Override
		public void preStart()
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					realCallback.preStart() ;
				}
			}) ;
		}

		@Override
		public void onDownloadProgressUpdate(final float progressValue)
		{
			mHandler.post(new Runnable() {

				@Override
				public void run()
				{
					realCallback.onDownloadProgressUpdate(progressValue) ;
				}
			}) ;
		}

		@Override
		public void onUploadProgressUpdate(final float progressValue)
		{
			mHandler.post(new Runnable() {

				@Override
				public void run()
				{
					realCallback.onUploadProgressUpdate(progressValue) ;
				}
			}) ;
		}

		@Override
		public void onUploadProgressUpdate(final float progressValue,
				final File formFile)
		{
			mHandler.post(new Runnable() {

				@Override
				public void run()
				{
					realCallback.onUploadProgressUpdate(progressValue, formFile) ;
				}
			}) ;
		}

		@Override
		public void onSuccess(final T data)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					realCallback.onSuccess(data) ;
					// onFinish posts again, so the real onFinish runs in a later message than
					// onSuccess.
					onFinish() ;
				}
			}) ;
		}

		@Override
		public void onFailure(final String errorMsg)
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					realCallback.onFailure(errorMsg) ;
					onFinish() ;
				}
			}) ;
		}

		@Override
		public void onFinish()
		{
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					realCallback.onFinish() ;
				}
			}) ;
		}
	}

	class CacheData<T>
	{
		T data ;
		long cachedMillions ;
		String url ;

		public CacheData()
		{
			super() ;
		}
	}
}
