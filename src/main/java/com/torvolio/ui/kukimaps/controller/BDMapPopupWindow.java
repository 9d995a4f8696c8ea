/*
 * Base for map info windows: a subclass builds the view once, during construction, and
 * bindToMapView pins that view to a coordinate on a map.
 */
package com.torvolio.ui.kukimaps.controller;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

public abstract class BDMapPopupWindow {

	View mRootView;

	public BDMapPopupWindow(Context context) {
		// createView runs inside this constructor, before subclass field initializers, so it must
		// not rely on subclass fields.
		mRootView = createView(context);
	}

	protected final void bindToMapView(BaiduMap baiduMap, LatLng latlng) {
		InfoWindow mInfoWindow = new InfoWindow(mRootView, latlng, -47);
        baiduMap.showInfoWindow(mInfoWindow);
	}

	protected abstract View createView(Context context);

	protected abstract void onViewCreated(View createdView);

}
