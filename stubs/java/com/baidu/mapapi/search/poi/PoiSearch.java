// Stand-in for the Baidu search SDK, with no place data: a search with a keyword finds 20 places
// named after the keyword, spread from near to far around the point asked (or the city centre set
// for StandIn), given page by page; no keyword or a page past the end finds nothing. Results go to
// the listener on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.StandIn;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int FOUND = 20;
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption o) {
		String city = o.city == null ? StandIn.city() : o.city;
		answer(find(o.keyword, city, city, StandIn.centre(), 5000, o.pageCapacity, o.pageNum));
		return true;
	}

	public boolean searchNearby(PoiNearbySearchOption o) {
		LatLng centre = o.location == null ? StandIn.centre() : o.location;
		answer(find(o.keyword, StandIn.city(), StandIn.city() + StandIn.district(), centre, o.radius, o.pageCapacity, o.pageNum));
		return true;
	}

	public void searchPoiDetail(PoiDetailSearchOption o) {
		final PoiDetailResult r = new PoiDetailResult(o.uid);
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(r);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult find(String keyword, String city, String area, LatLng centre, int radius, int capacity, int page) {
		boolean blank = keyword == null || keyword.trim().isEmpty();
		int cap = capacity > 0 ? capacity : 10;
		int pages = blank ? 0 : (FOUND + cap - 1) / cap;
		int from = page * cap;
		if (blank || page < 0 || from >= FOUND) {
			return new PoiResult(null, pages, page);
		}
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (int i = from; i < Math.min(FOUND, from + cap); i++) {
			String name = keyword + "(" + (i + 1) + ")";
			pois.add(StandIn.poi(name, city, area + name, StandIn.near(centre, (double) radius * (i + 1) / (FOUND + 1), i)));
		}
		return new PoiResult(pois, pages, page);
	}

	private void answer(final PoiResult r) {
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(r);
				}
			}
		});
	}
}
