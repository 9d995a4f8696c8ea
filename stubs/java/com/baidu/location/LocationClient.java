// Stand-in for the Baidu location SDK: the device position is the setting read by StandIn
// (system properties baidu.*, defaulting to the centre of Beijing). Each start() reports one fix to
// the registered listeners on the main thread, unless stop() comes first. baidu.locType other than
// 61/161 (e.g. 62, no position) reports a failed fix with no coordinates or address.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = fix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation fix() {
		int type = Integer.parseInt(StandIn.get("locType", "161"));
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation) {
			return new BDLocation(type, 0, 0, new Address(null, null, null, null, null), Collections.<Poi>emptyList());
		}
		LatLng p = StandIn.centre();
		Address a = option.needAddress
				? new Address(StandIn.province(), StandIn.city(), StandIn.district(), StandIn.street(), StandIn.streetNumber())
				: new Address(null, null, null, null, null);
		List<Poi> pois = new ArrayList<Poi>();
		pois.add(new Poi(StandIn.get("poi", "天安门")));
		return new BDLocation(type, p.latitude, p.longitude, a, pois);
	}
}
