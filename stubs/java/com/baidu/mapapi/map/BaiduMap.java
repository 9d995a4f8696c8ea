// Stand-in for the Baidu map SDK: keeps what the screens give it; a change of map status is
// reported to the status listener on the main thread, as the real map does when it has moved.
package com.baidu.mapapi.map;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status;
	private boolean showPoi;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private OnMapLongClickListener longClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void showMapPoi(boolean show) {
		showPoi = show;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update.status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		moveTo(update.status);
	}

	private void moveTo(final MapStatus next) {
		status = next;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l != null) {
					l.onMapStatusChangeStart(next);
					l.onMapStatusChange(next);
					l.onMapStatusChangeFinish(next);
				}
			}
		});
	}
}
