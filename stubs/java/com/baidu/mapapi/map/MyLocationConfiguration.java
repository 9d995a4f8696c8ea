// Stand-in for the Baidu map SDK: how the "my location" point is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;
	public final int accuracyCircleFillColor;
	public final int accuracyCircleStrokeColor;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker, int fillColor, int strokeColor) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = marker;
		this.accuracyCircleFillColor = fillColor;
		this.accuracyCircleStrokeColor = strokeColor;
	}
}
