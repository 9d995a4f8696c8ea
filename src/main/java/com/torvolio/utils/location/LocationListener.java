/*
 * Receives location fixes from the SDK client and forwards each one to the single registered
 * LocationFeedback. It sorts each fix into success or failure by its location type, and logs every
 * call through XL.
 */
package com.torvolio.utils.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.torvolio.utils.XL;

public class LocationListener implements BDLocationListener {
	private LocationFeedback feedBack;
	public LocationListener() {
	};

	/**
	 * 注册反馈类
	 * 
	 * @param feedback
	 */
	public void registerFeedback(LocationFeedback feedback) {
		// Holds one feedback; registering again replaces the previous one.
		this.feedBack = feedback;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		XL.e("LocationUtils" , "onReceiveLocation " + location);
		double Latitude = location.getLatitude();
		double Longitude = location.getLongitude();
		String city = location.getCity();
		String district = location.getDistrict();
		// The coordinate is built even for failed fixes, but it is passed on only in the success
		// branch.
		LatLng ll = new LatLng(Latitude, Longitude);
		if (feedBack != null) {
			XL.e("LocationUtils" , "feedBack!=null ");
			// Only GPS and network fixes count as success; every other code goes to onLocationFall.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				XL.e("LocationUtils" , "feedBack.onLocationArchieved(ll, city, district); ");
				feedBack.onLocationArchieved(ll, city, district);
			} else {
				XL.e("LocationUtils" , "feedBack.onLocationFall(location.getLocType()); ");
				feedBack.onLocationFall(location.getLocType());
			}

		}else{
			// Without a registered feedback, the fix is only logged.
			XL.e("LocationUtils" , "feedBack==null ");
		}
	}

	
}
