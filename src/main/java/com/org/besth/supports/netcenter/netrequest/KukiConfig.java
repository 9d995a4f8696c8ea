package com.org.besth.supports.netcenter.netrequest;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Static settings shared by all clients; directories stay null until genDiskCacheDir runs with
 * mounted external storage.
 */
public class KukiConfig
{
	private static String DISK_CACHE_DIR = null ;

	private static String DISK_DOWNLOAD_DIR = null ;

	private static String Cookie ;

	private static String CookieHost ;

	private static String BOUNDRY = "-------------------------acebdf13572468" ;

	private KukiConfig()
	{
	}

	protected static void genDiskCacheDir(Context context)
	{
		// Without mounted external storage or an external cache directory, both directories stay
		// null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			if (context.getExternalCacheDir() != null && context.getExternalFilesDir("kukiDownload") != null)
			{
				// Both directories are checked above, as either call may return null.
				DISK_CACHE_DIR = context.getExternalCacheDir().getPath() + "/kukiHttp" ;
				DISK_DOWNLOAD_DIR = context.getExternalFilesDir("kukiDownload")
						.getPath() ;
				new File(DISK_CACHE_DIR).mkdirs() ;
			}
		}
	}

	public static String cacheRootDirectory()
	{
		return DISK_CACHE_DIR ;
	}

	public static String downloadRootDirectory()
	{
		return DISK_DOWNLOAD_DIR ;
	}

	/**
	 * The saved cookie goes only to the host that set it; other hosts get null.
	 */
	public static String getCookie(String host)
	{
		return host.equalsIgnoreCase(CookieHost) ? Cookie : null ;
	}

	/**
	 * A null cookie keeps the previously saved one and its host.
	 */
	public static void saveCookie(String cookie, String host)
	{
		if (cookie != null)
		{
			Cookie = cookie ;
			CookieHost = host ;
		}
	}

	/**
	 * Fixed boundary string for multipart request bodies.
	 */
	public static String boundryText()
	{
		return BOUNDRY ;
	}
}
