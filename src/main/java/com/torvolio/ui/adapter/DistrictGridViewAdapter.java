package com.torvolio.ui.adapter;

import android.content.Context;

/**
 * Grid of the districts of one city, in the same cells as the hot cities.
 */
public class DistrictGridViewAdapter extends HotCityGridViewAdapter {

	public DistrictGridViewAdapter(Context context) {
		super(context);
	}
}
