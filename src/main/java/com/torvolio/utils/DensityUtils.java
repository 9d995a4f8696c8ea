/*
 * Converts between dp, sp and pixels and reports screen width and height, reading display metrics
 * from the application instance on every call.
 */
package com.torvolio.utils;

import android.content.Context;

import com.torvolio.application.PipaApp;

/**
 * 常用单位转换的辅助类
 *
 */

public class DensityUtils
{
	public static int getWidth()
	{
		Context context= PipaApp.getInstance();
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getHeight()
	{
		Context context= PipaApp.getInstance();
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	
	/**
	 * dp转px
	 */
	public static int dp2px( int dpVal)
	{
		Context context= PipaApp.getInstance();
		float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5px.
		return (int) (dpVal * scale + 0.5f);
	}
	
	/**
	 * px转dp
	 */
	public static int px2dp( int pxVal)
	{
		Context context= PipaApp.getInstance();
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxVal / scale + 0.5f);
	}

	/**
	 * sp转px
	 */
	public static int sp2px(int spVal)
	{
		Context context= PipaApp.getInstance();
		// scaledDensity includes the user's font size setting, so sp results follow it while dp
		// results do not.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spVal * fontScale + 0.5f);
	}

	/**
	 * px转sp
	 */
	public static int px2sp(int pxVal)
	{
		Context context= PipaApp.getInstance();
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxVal / fontScale + 0.5f);
	}
}
