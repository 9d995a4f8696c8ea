// Stand-in for the Baidu search SDK, with no address data: StandIn's settings name the one city it
// knows. An address there lies a short way from the city centre (the city itself at the centre); a
// point's address is that city's, with 15 places around it named by house number. Results go to
// the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption o) {
		String address = o.address == null ? "" : o.address;
		LatLng centre = StandIn.centre();
		LatLng at = address.isEmpty() || address.equals(o.city) ? centre
				: StandIn.near(centre, 200 + Math.abs(address.hashCode() % 3000), address.hashCode());
		final GeoCodeResult r = new GeoCodeResult(at, address);
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(r);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption o) {
		LatLng at = o.location == null ? StandIn.centre() : o.location;
		ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
		a.province = StandIn.province();
		a.city = StandIn.city();
		a.district = StandIn.district();
		a.street = StandIn.street();
		a.streetNumber = StandIn.streetNumber();
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (int i = 0; i < 15; i++) {
			String name = a.street + (2 * i + 1) + "号";
			pois.add(StandIn.poi(name, a.city, a.city + a.district + name, StandIn.near(at, 30 * i, i)));
		}
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult(at, a, pois);
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(r);
				}
			}
		});
	}
}
