/*
 * Package-private hook that LocationUtils hands to its POI search listener to receive result
 * pages.
 */
package com.torvolio.utils.location;

import com.torvolio.bean.localmodel.PPPLocation;

import java.util.ArrayList;

interface  PoiFeedback {
	public void onPoisearchArchieved(ArrayList<PPPLocation> targets , int totalPagenum,int pageIndex);
}
