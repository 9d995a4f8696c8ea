// Stand-in for the Baidu search SDK, with no place data: the text typed is suggested as it is and
// completed as a station, square, road and building in the city asked; nothing typed gives no
// suggestion. Results go to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.StandIn;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

	private static final String[] ENDINGS = {"", "站", "广场", "路", "大厦"};
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption o) {
		String keyword = o.keyword == null ? "" : o.keyword.trim();
		List<SuggestionResult.SuggestionInfo> all = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (int i = 0; !keyword.isEmpty() && i < ENDINGS.length; i++) {
			SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
			s.key = keyword + ENDINGS[i];
			s.city = o.city == null ? StandIn.city() : o.city;
			s.district = StandIn.district();
			all.add(s);
		}
		final SuggestionResult r = new SuggestionResult(all);
		StandIn.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(r);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
