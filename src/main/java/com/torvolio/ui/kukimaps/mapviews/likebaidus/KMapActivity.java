/*
 * Lets the user pick a location on a Baidu map and returns its reverse-geocoded address to the
 * calling activity. onCreate wires the map, then starts a location client whose first fix with a
 * city centres the map, records the city and stops the client. A long press or a result from
 * KMapSearchActivity moves currentLatLng through resetMapCenter. The confirm button
 * reverse-geocodes that point and finishes with it. The search button is enabled only once a city
 * is known, because the city is passed to the search page.
 */
package com.torvolio.ui.kukimaps.mapviews.likebaidus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.controller.BDMapGeoSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapReceiver;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.utils.DensityUtils;

import java.util.List;

/**
 * 百度地图选点页面：定位当前位置，可长按或搜索选点，确认后返回地址信息
 */
public class KMapActivity extends Activity implements BDLocationListener{
	/**
	 * Request code used when starting KMapSearchActivity.
	 */
	public static final int MAP_SEARCH=1001;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	MapView bmapView;

	/** UI控制层面 **/
	String city;
	UiSettings uiSettings;

	/** 数据层面 **/
	LatLng currentLatLng;

	/**
	 * Activity的生命周期
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_mapindex);
		bmapView=(MapView)findViewById(R.id.bmapView);

		// The map views must be found before setup, since onActivityCreated reads bmapView.
		onActivityCreated(this);
		onActivityIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onActivityIntent(intent);
	}

	/**
	 * Shows a toast for each map error the receiver reports: two known error strings get their own
	 * message and any other string gets a generic one.
	 */
	protected void onActivityCreated(Context context){
		mBaiduMap = bmapView.getMap();
		uiSettings=mBaiduMap.getUiSettings();

		LocalMapController.registerMapReceiver(this, new BDMapReceiver.BDEventListener() {
			@Override
			public void onMapError(String error) {
				if(error.equals("permission check error")){
					Toast.makeText(KMapActivity.this,"权限认证错误!",Toast.LENGTH_SHORT).show();
				}else if(error.equals("network error")){
					Toast.makeText(KMapActivity.this,"网络连接失败!",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(KMapActivity.this,"未知的百度地图错误!",Toast.LENGTH_SHORT).show();
				}
			}
		});
		uiSettingsInit();
		baiduMapInit();
		addListeners();
	}
	/**
	 * Hook called from onCreate and onNewIntent; it does nothing in this class.
	 */
	protected void onActivityIntent(Intent intent){

	}

	/**
	 * 地图控制选项的初始化
	 * */
	protected void uiSettingsInit(){
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setCompassEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setOverlookingGesturesEnabled(true);
		// Removes the map view's child at index 1 and then hides the child that has moved into
		// index 1, so both indices refer to the child list as it stands after each call.
		bmapView.removeViewAt(1);
		bmapView.getChildAt(1).setVisibility(View.GONE);
		// Posted so the scale view has been laid out and getLeft and getTop hold real values; the
		// control is lifted 49 dp above its laid-out spot.
		bmapView.post(new Runnable() {
			@Override
			public void run() {
				View scale=bmapView.getChildAt(2);
				Point point=new Point();
				point.x=scale.getLeft();
				point.y=scale.getTop()-DensityUtils.dp2px(49);
				bmapView.setScaleControlPosition(point);
			}
		});
	}

	/**
	 * 百度地图的初始化
	 * */
	protected void baiduMapInit(){
		mBaiduMap.showMapPoi(true);
		mBaiduMap.setMyLocationEnabled(true);
        // 修改为自定义marker
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_address_index);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker,0,0));
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span of 1000 ms makes the client report repeatedly until onReceiveLocation stops
		// it.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 所有的监听事件
	 * */
	protected void addListeners(){
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				// bmapView is set to null in onDestroy, so this check stops late callbacks from
				// touching a released map.
				if(latLng!=null&&bmapView!=null){
					resetMapCenter(latLng.latitude,latLng.longitude);
				}
			}
		});
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onConfirmPressed();
			}
		});
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSearchPressed();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
	}

	/**
	 * 获取位置信息
	 * */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || bmapView == null){
			return;
		}

		// Fixes without a city are ignored and the client keeps scanning; the first fix that has
		// one is used once, then the listener is removed and the client stopped.
		if (location.getCity() != null) {
			city = location.getCity();
			resetMapCenter(location.getLatitude(),location.getLongitude());
			mLocClient.unRegisterLocationListener(this);
			mLocClient.stop();
		}
	}
	/**
	 * Draws the my-location marker at the given point, with accuracy and direction fixed at 100,
	 * and animates the camera there at zoom 18.
	 */
	void resetMapCenter(double latitude,double longitude){
		currentLatLng=new LatLng(latitude,longitude);
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(100)
				.direction(100)
				.latitude(latitude)
				.longitude(longitude)
				.build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(latitude,
				longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/**
	 * 恢复地图视图
	 * */
	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	/**
	 * 暂停地图视图
	 * */
	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	/**
	 * 停止定位并释放地图
	 * */
	@Override
	protected void onDestroy() {
        // Location updates are stopped before the map is released, so no callback lands on a
        // destroyed view.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
		LocalMapController.unRegisterMapReceiver(this);
		bmapView.onDestroy();
		bmapView = null;
		super.onDestroy();
	}

	/**
	 * 进行地址搜索
	 */
	void onSearchPressed(){
		// Nothing happens until a location fix has supplied the city that the search page needs.
		if(city!=null) {
			Intent intent = new Intent(this, KMapSearchActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, MAP_SEARCH);
			overridePendingTransition(-1, -1);
		}
	}

	/**
	 * 确定选择事件
	 */
	void onConfirmPressed(){
		//进行逆地址编码
		LocalMapController.useGeoSearcher().reverseGeoCode(currentLatLng, new BDMapGeoSearcher.GeoSearchListener() {
			@Override
			public void onGeoSuccess(LocateMapData data,List<PoiInfo> list) {
				//返回地址信息
				Intent intent=new Intent();
				intent.putExtra("location", data);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}

			@Override
			public void onGeoError() {

			}
		});
	}

	/**
	 * 后退按钮
	 * */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is taken as a point chosen on the search page, which places it under the
		// "latlng" extra.
		switch (resultCode){
			case RESULT_OK:{
				currentLatLng=data.getParcelableExtra("latlng");
				//延迟150ms后再移动地图中心
				bmapView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 150 ms later, after control has come back to this activity, and
						// recentres on the chosen point.
						resetMapCenter(currentLatLng.latitude, currentLatLng.longitude);
					}
				}, 150);
				break;
			}
		}
	}
}
