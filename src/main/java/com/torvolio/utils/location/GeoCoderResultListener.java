/*
 * Adapts reverse-geocoding results into PPPLocation lists for the single GeoFeedback currently
 * set. Forward-geocoding results are ignored.
 */
package com.torvolio.utils.location;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvolio.bean.localmodel.PPPLocation;

import java.util.ArrayList;
import java.util.List;

public class GeoCoderResultListener implements OnGetGeoCoderResultListener {
	private GeoFeedback feedback;

	public void setGeoFeedback(GeoFeedback feedback) {
		this.feedback = feedback;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// With no feedback set, results are dropped.
		if (feedback != null) {
			// A missing POI list is reported as null. An empty POI list yields an empty result
			// list instead.
			if (reverseGeoCodeResult.getPoiList() == null) {
				feedback.onGeoResult(null);
				return;
			}
			List<PoiInfo> infos = reverseGeoCodeResult.getPoiList();
			ArrayList<PPPLocation> results = new ArrayList<PPPLocation>();
			// Each POI's city, name, address and coordinates are copied across one to one, in the
			// SDK's list order.
			for (PoiInfo i : infos) {
				PPPLocation location = new PPPLocation();
				location.city = i.city;
				location.name = i.name;
				location.detail = i.address;
				location.Longitude = i.location.longitude;
				location.Latitude = i.location.latitude;
				results.add(location);
			}
			feedback.onGeoResult(results);
		}
	}

}
