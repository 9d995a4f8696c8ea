/*
 * Static entry points for map features: it opens the in-app map screen for a result, hands
 * coordinates to an external map app or to the Baidu web marker page, and initialises the Baidu
 * SDK. It also registers the single shared broadcast receiver for SDK status actions. The use*
 * methods return search and location helpers from their createInstance factories, so callers get
 * them here instead of building them. registerMapReceiver and unRegisterMapReceiver work as a pair
 * on the same activity.
 */
package com.torvolio.ui.kukimaps.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.torvolio.ui.kukimaps.mapviews.likewxs.LikedWxMapActivity;

public class LocalMapController
{
	private LocalMapController()
	{
	}

	/**
	 * One static receiver serves every caller, so each register call hands its listener to this
	 * same object.
	 */
	static BDMapReceiver mReceiver = new BDMapReceiver();
	public static int MapRequestCode = 1000;

	/**
	 * 启用本地地图
	 * @param mActivity
	 * @param mRequest
	 */
	public static void startNativeMap(Activity mActivity, int mRequest)
	{
		Intent intent = new Intent(mActivity, LikedWxMapActivity.class);
		// The chosen location comes back in the caller's onActivityResult under the request code
		// passed here.
		mActivity.startActivityForResult(intent, mRequest);
	}

	/**
	 * 启用本地地图,默认请求码
	 * @param mActivity
	 */
	public static void startNativeMapDefault(Activity mActivity)
	{
		startNativeMap(mActivity, MapRequestCode);
	}

	/**
	 * 启用第三方地图
	 * @param longitude
	 * @param latitude
	 */
	public static void startThirdMap(Context context, double longitude, double latitude)
	{
		try
		{
			// The geo URI puts latitude first: latitude 39.9 and longitude 116.4 give
			// geo:39.9,116.4. If no installed app can handle it, startActivity throws and the
			// toast below is shown instead.
			Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
		catch (Exception e)
		{
			Toast.makeText(context, "您的手机上还没有安装任何地图应用!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 启用百度网页地图
	 * @param context
	 * @param longitude
	 * @param latitude
	 */
	public static void startWebMap(Context context, double longitude, double latitude, String content, String title)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.map.baidu.com/marker?");
		// Here too latitude comes before longitude, so the URL reads
		// marker?location=39.9,116.4&title=...&content=...&output=html.
		sb.append("location=").append(latitude).append(",").append(longitude);
		sb.append("&");
		sb.append("title=").append(title);
		sb.append("&");
		sb.append("content=").append(content);
		sb.append("&");
		sb.append("output=html");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		context.startActivity(intent);
	}

	/**
	 * 加载地图API
	 * @param context
	 */
	public static void loadMapAPI(Context context)
	{
		SDKInitializer.initialize(context);
	}

	/**
	 * 注册地图接收者
	 * @param context
	 */
	public static void registerMapReceiver(Activity context, BDMapReceiver.BDEventListener listener)
	{
		mReceiver.setEventListener(listener);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		// Only the three action strings above reach the receiver. unRegisterMapReceiver must later
		// be called with this same activity, because Android throws when unregistering a receiver
		// that was never registered with that context.
		context.registerReceiver(mReceiver, iFilter);
	}

	/**
	 * 反注册地图接收者
	 * @param context
	 */
	public static void unRegisterMapReceiver(Activity context)
	{
		mReceiver.resetEventListener();
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * 展示百度地图popupWindow
	 * @param baiduMap
	 * @param currLatLng
	 */
	public static void showPopupWindow(BDMapPopupWindow popupWindow, BaiduMap baiduMap, LatLng currLatLng)
	{
		popupWindow.bindToMapView(baiduMap, currLatLng);
	}

	/**
	 * 启动地理信息搜索
	 */
	public static BDMapGeoSearcher useGeoSearcher()
	{
		return BDMapGeoSearcher.createInstance();
	}

	/**
	 * 启动定位服务
	 * @param context
	 */
	public static BDMapLocationClient useLocationClient(Context context)
	{
		// The application context is passed, so whatever the location helper keeps refers to the
		// application and not to the calling activity.
		return BDMapLocationClient.createInstance(context.getApplicationContext());
	}

	/**
	 * 启动POI搜索
	 */
	public static BDMapPoiSearcher usePoiSearcher()
	{
		return BDMapPoiSearcher.createInstance();
	}

	/**
	 * 启动建议搜索
	 */
	public static BDMapSuggestionSearcher useSuggestionSearcher()
	{
		return BDMapSuggestionSearcher.createInstance();
	}
}
