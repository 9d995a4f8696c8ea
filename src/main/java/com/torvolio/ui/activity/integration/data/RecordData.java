/*
 * Base addresses and page paths for the points web pages. A path is appended to a base to form a
 * full URL. INTEGRAL_WEB_VIEW is the one mutable base.
 */
package com.torvolio.ui.activity.integration.data;

public class RecordData {

	/**
	 * 测试类型的path
	 */
	public static final String TEST_URL = "http://203.0.113.10:8421";

	/**
	 * 内部网络地址，用于拼接
	 */
	public static final String INNER_URL = "https://inner.jobapp.example";
	
	/**
	 * 外部网络地址，用于拼接
	 */
	public static final String EXTERNAL_URL = "https://www.jobapp.example";

	/**
	 * [可修改]后台服务器地址
	 */
	public static String INTEGRAL_WEB_VIEW = null;
	
	/**
	 * MyJavaScriptInterface.back compares the current URL with INTEGRAL_WEB_VIEW + INDEX. While
	 * the base is null, Java concatenation yields the text "null" followed by this path.
	 */
	public static final String INDEX = "/index.php/apps/company/login";
	/**
	 * 我的积分
	 */
	public static final String HOME_URL = "/index.php/apps/bonus/home?fromtype=app";
	public static final String NEW_URL = "/index.php/apps/bonus/newtask?fromtype=app";
	public static final String DAILY_URL = "/index.php/apps/bonus/dailytask?fromtype=app";
	public static final String HOME_KEY = "0";
	public static final String NEW_KEY = "1";
	public static final String DAILY_KEY = "2";

}
