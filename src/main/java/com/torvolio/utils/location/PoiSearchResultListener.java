/*
 * Turns Baidu POI search results into PPPLocation lists and passes them, with the total and
 * current page numbers, to an optional PoiFeedback. A successful page yields a list. Not-found,
 * null and other error results yield a null list, and detail results are ignored.
 */
package com.torvolio.utils.location;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.support.Log;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchResultListener implements OnGetPoiSearchResultListener {

	/**
	 * When unset, results are only logged and then dropped.
	 */
	private PoiFeedback feedback;

	public void setPoiFeedback(PoiFeedback feedback) {
		this.feedback = feedback;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// Page numbers fall back to 0 only for a null result; a not-found result still reports its
		// own counts.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {

			Log.i("LocationUtils", "未搜到结果");
			if (feedback != null) {
				feedback.onPoisearchArchieved(null, result == null ? 0 : result.getTotalPageNum(), result == null ? 0 : result.getCurrentPageNum());
			}
			return;
		}

		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			Log.i("LocationUtils", "result. success ");

			int totalPagenum = result.getTotalPageNum();

			List<PoiInfo> sources = result.getAllPoi();

			ArrayList<PPPLocation> targets = new ArrayList<PPPLocation>();

			// Hits without coordinates are skipped, so the list may be shorter than the page's POI
			// count.
			for (PoiInfo info : sources) {

				if (info.location == null) {
					continue;
				}
				PPPLocation location = new PPPLocation();
				location.Latitude = info.location.latitude;
				location.Longitude = info.location.longitude;
				location.city = info.city;
				location.name = info.name;
				location.detail = info.address;

				targets.add(location);

			}

			if (feedback != null) {

				feedback.onPoisearchArchieved(targets, totalPagenum, result.getCurrentPageNum());
			}

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			Log.i("LocationUtils", "result.error");

		}

		// Any other error, including an ambiguous keyword, still notifies the feedback once with a
		// null list.
		if (result.error != SearchResult.ERRORNO.NO_ERROR && feedback != null) {
			feedback.onPoisearchArchieved(null, result.getTotalPageNum(), result.getCurrentPageNum());
		}

	}

}
