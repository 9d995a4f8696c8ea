// Stand-in for the Baidu map SDK: the gesture switches of a map that is not drawn.
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean zoom = true, compass = true, rotate = true, scroll = true, overlooking = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scroll = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlooking = enabled;
	}
}
