/*
 * Receives reverse-geocoded places; the list is null when the result held no POI list.
 */
package com.torvolio.utils.location;

import com.torvolio.bean.localmodel.PPPLocation;

import java.util.ArrayList;

public interface GeoFeedback {
	public void onGeoResult(ArrayList<PPPLocation> results);
}
