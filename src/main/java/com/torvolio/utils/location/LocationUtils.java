/*
 * Static facade over the map SDK's location client, nearby POI search and reverse geocoder, all
 * created once in the static initializer from the application instance. Results flow from the SDK
 * listeners into internal feedback objects. These pass them on to whichever caller-facing
 * listeners are registered at that moment: LtlngFeedback and RongImLocal for location fixes, and
 * PoisearchFeedback for POI pages. Each slot holds one listener, so a new registration replaces
 * the old one. setSearchKey must run before poiSearch, and a successful fix stops the location
 * client, so each getLocation call yields one successful result.
 */
package com.torvolio.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.support.Log;
import com.torvolio.utils.XL;

import java.util.ArrayList;

public class LocationUtils {
	private static PoiSearchConfig config;
	/**
	 * Last successful fix, written only in onLocationArchieved.
	 */
	private static double Latitude, Longitude;
	private static LocationClient locationClient;
	private static PoiSearch poiSearchClient;
	private static GeoCoder geoCoder;
	private static LocationListener locationListener;
	private static PoiSearchResultListener poisearchListener;
	private static GeoCoderResultListener geoCoderListener;
	private static LocationFeedback locationFeedback;
	private static PoiFeedback poiFeedback;
	private static LtlngFeedback ltlngFeedback;
	private static PoisearchFeedback poisearchFeedback;
	private static PoiNearbySearchOption nearbyOption;
	private static RongImLocal mRongImLocal;

	static {
		// Runs on first use of this class, so the application instance must already exist at that
		// point.
		Context context = PipaApp.getInstance();
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setOpenGps(true);
		// Address lookup is enabled so that fixes carry the city and district passed on to
		// callers.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);

		poiSearchClient = PoiSearch.newInstance();
		poisearchListener = new PoiSearchResultListener();
		poiSearchClient.setOnGetPoiSearchResultListener(poisearchListener);
		geoCoder = GeoCoder.newInstance();
		geoCoderListener = new GeoCoderResultListener();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		/**
		 * init feedbacks
		 */
		locationFeedback = new LocationFeedback() {
			@Override
			public void onLocationArchieved(LatLng coordinate, String city, String district) {

				XL.e("LocationUtils" , "onLocationArchieved city " + city + " district " + district);
				Latitude = coordinate.latitude;
				Longitude = coordinate.longitude;
				// Stopping after the first success means a new getLocation call is needed for
				// another fix. Failures leave the client running.
				locationClient.stop();
				if (ltlngFeedback != null) {
					// Each of the two consumers gets its own PPPLocation built from the same
					// values.
					PPPLocation location = new PPPLocation();
					location.Latitude = Latitude;
					location.Longitude = Longitude;
					location.city = city;
					location.district = district;
					ltlngFeedback.onLtlngFeed(location);
				}
				if(mRongImLocal != null) {
					PPPLocation location = new PPPLocation();
					location.Latitude = Latitude;
					location.Longitude = Longitude;
					location.city = city;
					location.district = district;
					mRongImLocal.rongIMSuccess(location);
				}

			}

			@Override
			public void onLocationFall(int errorCode) {
				XL.e("LocationUtils", "onLocationFall errorCode " + errorCode);
				String errorStr;
				// Each listed code maps to a fixed user-facing message. Any other code gets the
				// default message.
				switch (errorCode) {

				case 162:

					errorStr = "请求串密文解析失败。";
					break;
				case 167:

					errorStr = "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。";
					break;

				case 63:

					errorStr = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
					break;

				case 62:

					errorStr = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位。";
					break;

				case 68:

					errorStr = "网络连接失败时，查找本地离线定位时对应的返回结果。";
					break;

				case 65:

					errorStr = "定位缓存的结果。";
					break;
				case 66:

					errorStr = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
					break;
				case 67:

					errorStr = "离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果。";
					break;
				case 502:

					errorStr = "key参数错误，请按照说明文档重新申请KEY";
					break;
				case 505:

					errorStr = "key不存在或者非法，请按照说明文档重新申请KEY。";
					break;
				case 601:

					errorStr = "key服务被开发者自己禁用，请按照说明文档重新申请KEY。";
					break;
				case 602:

					errorStr = "key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY。";
					break;
				default:
					errorStr = "key验证失败，请按照说明文档重新申请KEY。 ";
					break;
				}
				// Errors reach the same two listeners as successes, each only if it is registered.
				if (ltlngFeedback != null) {
					ltlngFeedback.onLtlngError(errorStr);
				}
				if(mRongImLocal != null) {
					mRongImLocal.rongIMError(errorStr);
				}

			}
		};
		locationListener.registerFeedback(locationFeedback);
		// POI pages are forwarded only while a PoisearchFeedback is registered.
		poiFeedback = new PoiFeedback() {

			@Override
			public void onPoisearchArchieved(ArrayList<PPPLocation> targets, int totalPagenum, int pageIndex) {
				if (poisearchFeedback != null) {
					poisearchFeedback.onPoisearchResults(targets, totalPagenum, pageIndex);
				}
			}
		};
		poisearchListener.setPoiFeedback(poiFeedback);

	}

	/**
	 * index selects the result page. setSearchKey must have run first, since nearbyOption is
	 * created only there and its other settings are reused here.
	 */
	public static void poiSearch(int index) {
		if (poiSearchClient == null) {
			// Recreates the client after stopPoi and reattaches the shared listener, so results
			// still reach poiFeedback.
			poiSearchClient = PoiSearch.newInstance();
			poiSearchClient.setOnGetPoiSearchResultListener(poisearchListener);
		}
		nearbyOption.pageNum(index);
		poiSearchClient.searchNearby(nearbyOption);

	}

	public static void setSearchKey(PoiSearchConfig config) {
		if (nearbyOption == null) {
			// Pages always hold 15 results. On later calls the existing option is updated in place
			// rather than rebuilt.
			nearbyOption = new PoiNearbySearchOption().location(config.poiCenter).keyword(config.keyWord)
					.radius(config.radius).sortType(config.sortType).pageNum(config.searchIndePage).pageCapacity(15);
		} else {
			nearbyOption.location(config.poiCenter).keyword(config.keyWord).radius(config.radius).sortType(config.sortType)
					.pageNum(config.searchIndePage).pageCapacity(15);
		}

	}

	public static void getLocation() {
		try {
			// Results arrive asynchronously through locationListener; exceptions thrown by start
			// are only logged.
			locationClient.start(); // 开始定位
		} catch (Exception e) {
			Log.e("sss","Location Failed");
			e.printStackTrace();
		}

	}
	public static void stopLoaction(){
		locationClient.stop();
	}
	public static void stopPoi(){
		// Destroys the shared search client; the next poiSearch creates a new one.
		if (poiSearchClient != null) {
			poiSearchClient.destroy();
			poiSearchClient = null;
		}
	}
	public static  PoiSearchConfig getCurrentPoiConfig() {
		return config;
	}

	public static void registerLocationfeedback(LtlngFeedback feedback) {
		LocationUtils.ltlngFeedback = feedback;
	}

	public static void registerPoifeedback(PoisearchFeedback feedback) {
		LocationUtils.poisearchFeedback = feedback;
	}

	public static void geoSearch(LatLng center, GeoFeedback feedback) {
		// The geocoder shares one listener, so if a second geoSearch starts before the first
		// returns, both results go to the newer feedback.
		geoCoderListener.setGeoFeedback(feedback);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
	}
	public static void removePoifeedback(){
		poisearchFeedback = null;
	}
	public static void removeLocationfeedback(){
		ltlngFeedback = null;
	}
	public static void removeRongImLocal() {
		mRongImLocal = null;
	}
	public static void registerRongImLocal(RongImLocal mRongImLocal) {
		LocationUtils.mRongImLocal = mRongImLocal;
	}
	/**
	 * Every broadcast carrying either action string sends the same fixed message to listener. The
	 * caller must keep the returned receiver to pass to unRegisterLocationErrorHandler.
	 */
	public static BroadcastReceiver registerLocationErrorHandler(Context context,final LocErrorListener listener){
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				Log.e("sss", "onReceive " +action);
		
			if (listener !=null ){
				listener.onLockError("定位失败");
			}
			}
		};
		context.registerReceiver(mReceiver, iFilter);
		return mReceiver;
	};
	public static void unRegisterLocationErrorHandler(Context context,BroadcastReceiver receiver){
		 // Needs the receiver returned by registerLocationErrorHandler on the same context;
		 // Android throws IllegalArgumentException for a receiver that is not registered.
		 context.unregisterReceiver(receiver);
	};
	public interface LocErrorListener{
		public void onLockError(String msg);
	}
	/**
	 * Second consumer of location results alongside LtlngFeedback, fed the same values and error
	 * messages.
	 */
	public interface RongImLocal {
		public void rongIMSuccess(PPPLocation obj);
		public void rongIMError(String error);
	}

}
