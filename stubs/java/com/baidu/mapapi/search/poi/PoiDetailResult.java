// Stand-in for the Baidu search SDK: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	final String uid;

	PoiDetailResult(String uid) {
		this.uid = uid;
	}
}
