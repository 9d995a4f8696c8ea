// Stand-in for the Baidu map/location SDK: its own helper, not part of the SDK. The "device"
// position comes from system properties (baidu.lat, baidu.lng, baidu.province, baidu.city,
// baidu.district, baidu.street, baidu.streetNumber, baidu.poi, baidu.locType), defaulting to the
// centre of Beijing; callbacks are posted to the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public final class StandIn {

	private StandIn() {
	}

	public static String get(String name, String def) {
		String v = System.getProperty("baidu." + name);
		return v == null || v.isEmpty() ? def : v;
	}

	public static LatLng centre() {
		return new LatLng(Double.parseDouble(get("lat", "39.915119")), Double.parseDouble(get("lng", "116.403963")));
	}

	public static String province() {
		return get("province", "北京市");
	}

	public static String city() {
		return get("city", "北京市");
	}

	public static String district() {
		return get("district", "东城区");
	}

	public static String street() {
		return get("street", "东长安街");
	}

	public static String streetNumber() {
		return get("streetNumber", "1号");
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	// The point metres away from "from", turning a fixed angle further for each i.
	public static LatLng near(LatLng from, double metres, int i) {
		double a = i * 2.39996;
		double lat = from.latitude + metres * Math.cos(a) / 111320.0;
		double lng = from.longitude + metres * Math.sin(a) / (111320.0 * Math.cos(Math.toRadians(from.latitude)));
		return new LatLng(Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6);
	}

	public static PoiInfo poi(String name, String city, String address, LatLng location) {
		PoiInfo p = new PoiInfo();
		p.name = name;
		p.uid = Integer.toHexString((name + location.latitude + location.longitude).hashCode());
		p.city = city;
		p.address = address;
		p.location = location;
		return p;
	}
}
