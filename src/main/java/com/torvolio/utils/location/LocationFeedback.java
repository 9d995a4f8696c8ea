/*
 * Package-private bridge from LocationListener to LocationUtils, carrying either a fix with city
 * and district or an error code.
 */
package com.torvolio.utils.location;

import com.baidu.mapapi.model.LatLng;

interface LocationFeedback {
	public void onLocationArchieved(LatLng coordinate,String city,String district);
	public void onLocationFall(int errorCode);
}
