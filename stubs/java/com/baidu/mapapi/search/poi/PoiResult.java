// Stand-in for the Baidu search SDK: one page of places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois;
	private final int totalPageNum;
	private final int currentPageNum;

	PoiResult(List<PoiInfo> pois, int totalPageNum, int currentPageNum) {
		this.pois = pois;
		this.totalPageNum = totalPageNum;
		this.currentPageNum = currentPageNum;
		if (pois == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}
}
