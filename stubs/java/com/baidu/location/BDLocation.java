// Stand-in for the Baidu location SDK: one location fix, a plain data holder.
package com.baidu.location;

import java.util.List;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final Address address;
	private final List<Poi> poiList;

	BDLocation(int locType, double latitude, double longitude, Address address, List<Poi> poiList) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.poiList = poiList;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Address getAddress() {
		return address;
	}

	public String getCity() {
		return address.city;
	}

	public String getDistrict() {
		return address.district;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
