/*
 * Runs keyword POI searches inside a city or around a point, plus detail lookups, on one
 * PoiSearch, and passes results to a single stored callback. City and nearby searches store the
 * callback and raise a pending count under the class lock; if the SDK declines to send a request,
 * the count is lowered again. Results lower the count, only the one reaching zero is delivered,
 * and the callback is then cleared. Detail lookups bypass the count.
 */
package com.torvolio.ui.kukimaps.controller;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

/*
 * Poi 搜索, 使用 城市内关键字搜索 和 附近搜索
 */
public class BDMapPoiSearcher implements OnGetPoiSearchResultListener {

    PoiSearch mPoiSearch;
    KPoiCallback mPoiCallback;

    /**
     * City and nearby searches sent whose result has not come back yet; only the last one is
     * delivered to the callback.
     */
    int mPendingSearches;

    /**
     * Results per page for both city and nearby searches; setPageCapacity affects only searches
     * started after it.
     */
    int pageCapacity = 15; // 每页的大小

    private BDMapPoiSearcher() {

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    static BDMapPoiSearcher mInstance;
    public static BDMapPoiSearcher createInstance() {

        if (mInstance == null) {

            synchronized (BDMapPoiSearcher.class) {
                if (mInstance == null) {
                    mInstance = new BDMapPoiSearcher();
                }
            }
        }

        return mInstance;
    }


    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        synchronized (BDMapPoiSearcher.class) {
            // Drops stale results: with a count of 2 the first result leaves 1 and returns. At 0
            // the short-circuit skips the decrement and the result goes on to the callback check.
            if (mPendingSearches > 0 && --mPendingSearches > 0) {
                return;
            }
        }

        if (mPoiCallback == null) {
            return;
        }

        synchronized (BDMapPoiSearcher.class) {
            // The finally clears the callback after any outcome, including a null result reported
            // as an error.
            try {
                if (mPoiCallback == null) {
                    return;
                }

                if (poiResult == null) {

                    mPoiCallback.onGetPoiError();
                    return;
                }

                mPoiCallback.onGetPoiResult(poiResult);

            } finally {
                mPoiCallback = null;
            }
        }

    }


    /**
     * Detail results never touch the pending count, so each goes to whichever callback is stored
     * when it arrives, then clears it.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        if (mPoiCallback == null) {
           return;
        }

        synchronized (BDMapPoiSearcher.class) {
            try {
                if (mPoiCallback == null) {
                    return;
                }

                if (poiDetailResult == null) {
                    mPoiCallback.onGetPoiError();
                    return;
                }

                mPoiCallback.onGetPoiDetailResult(poiDetailResult);
            } finally {
                mPoiCallback = null;
            }
        }
    }

    /**
     * Releases the PoiSearch and clears the static instance, so the next createInstance builds a
     * new one.
     */
    public final void destroy() {
       mPoiSearch.destroy();
       mInstance = null;
    }

    public final void searchInCity(String city, String keyword, int page, KPoiCallback callback) {
        searchStarting(callback);
        // A false return means the request was not sent and no result will come, so the count
        // raised by searchStarting is taken back.
        if (!mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(city)
                .keyword(keyword)
                .pageCapacity(pageCapacity)
                .pageNum(page))) { // 分页编号
            searchNotStarted();
        }
    }

    /**
     * Count and callback change together under the class lock, so a result being handled sees both
     * updates or neither.
     */
    private void searchStarting(KPoiCallback callback) {
        synchronized (BDMapPoiSearcher.class) {
            mPendingSearches++;
            this.mPoiCallback = callback;
        }
    }

    /**
     * Only the count is restored; the callback stored by searchStarting stays in place.
     */
    private void searchNotStarted() {
        synchronized (BDMapPoiSearcher.class) {
            if (mPendingSearches > 0) {
                mPendingSearches--;
            }
        }
    }

    public final void searchNearBy(String keyword, LatLng location, int page, KPoiCallback callback) {

        searchStarting(callback);
        // Searches within a fixed radius of 10000 around location, nearest first.
        if (!mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword(keyword)
                .location(location)
                .radius(10000)
                .sortType(PoiSortType.distance_from_near_to_far) // 由近及远排序
                .pageCapacity(pageCapacity)
                .pageNum(page)
        )) {
            searchNotStarted();
        }
    }

    /**
     * Stores the callback without the lock and without counting, then looks the POI up by its uid.
     */
    public final void searchDetail(PoiInfo poiInfo, KPoiCallback callback) {
        mPoiCallback = callback;
        mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                .poiUid(poiInfo.uid));
    }


    public int pageCapacity() {
        return pageCapacity;
    }

    public final BDMapPoiSearcher setPageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public interface KPoiCallback {


        public void onGetPoiResult(PoiResult poiResult);

        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

        public void onGetPoiError();

    }
}
