/*
 * Callback contract for receiving one page of POI search results as PPPLocation objects, with the
 * total and current page numbers.
 */
package com.torvolio.utils.location;

import com.torvolio.bean.localmodel.PPPLocation;

import java.util.ArrayList;

public interface PoisearchFeedback {
	
	public void onPoisearchResults(ArrayList<PPPLocation> results,int totalPages,int currentPage);

}
