/*
 * Turns coordinates into address data, and address text into coordinates, through one process-wide
 * GeoCoder whose single listener copies each result into a LocateMapData. geoCode and
 * reverseGeoCode each store the caller's listener and raise one shared pending count under the
 * class lock, then send the request. Each result lowers that count, so forward and reverse
 * searches cancel each other's stale results. A delivered outcome, success or error, clears the
 * stored listener. Instances come only from createInstance.
 */
package com.torvolio.ui.kukimaps.controller;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvolio.ui.kukimaps.bean.LocateMapData;

import java.util.List;

/**
 * Wraps one shared GeoCoder. Only one listener is held at a time; a search started before the
 * previous result arrives replaces it, and only the result of the latest search is delivered.
 */
public class BDMapGeoSearcher {


    /**
     * Both kinds of search go through this one GeoCoder and come back to the listener installed in
     * the constructor.
     */
    GeoCoder mGeoCoder = GeoCoder.newInstance();
    GeoSearchListener searchListener;
    /**
     * Requests sent but not yet answered, forward and reverse counted together; it is read and
     * written only under the class lock.
     */
    int mPendingSearches;


    private BDMapGeoSearcher() {

        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                synchronized (BDMapGeoSearcher.class) {
                    // Drops stale results: with two searches out the count is 2, the first result
                    // makes it 1 and returns, and the second makes it 0 and is delivered. At 0 the
                    // && short-circuits, so an unexpected result leaves the count at 0 and falls
                    // through to the listener check.
                    if (mPendingSearches > 0 && --mPendingSearches > 0) {
                        return;
                    }
                }

                // This unlocked check lets callbacks with no listener skip the lock; it is
                // repeated inside because a new search may set the listener between the two
                // checks.
                if (searchListener == null) {
                    return;
                }

                synchronized (BDMapGeoSearcher.class) {

                    if (searchListener == null) {
                        return;
                    }

                    // The finally clears the listener on every exit from this try, so a later
                    // result with no new search finds null and is ignored.
                    try {
                        // Only the result and its location are required; if the address is null,
                        // fullAddress() later composes "" from the empty parts.
                        if (geoCodeResult == null || geoCodeResult.getLocation() == null) {

                            if (searchListener != null) {
                                searchListener.onGeoError();
                            }

                            return;
                        }

                        LocateMapData locationInfo = new LocateMapData();
                        locationInfo.longitude = geoCodeResult.getLocation().longitude;
                        locationInfo.latitude = geoCodeResult.getLocation().latitude;
                        // A forward geocode fills only the coordinates and the address string;
                        // province, city and the other parts stay null.
                        locationInfo.setFullAddress(geoCodeResult.getAddress());

                        if (searchListener != null) {
                            searchListener.onGeoSuccess(locationInfo, null);
                        }
                    } finally {
                        searchListener = null;
                    }
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                synchronized (BDMapGeoSearcher.class) {
                    if (mPendingSearches > 0 && --mPendingSearches > 0) {
                        return;
                    }
                }

                if (searchListener == null) {
                    return;
                }

                synchronized (BDMapGeoSearcher.class) {

                    if (searchListener == null) {
                        return;
                    }

                    try {
                        // The detail and location are required; a missing POI list or business
                        // circle is handled below.
                        if (reverseGeoCodeResult == null
                                || reverseGeoCodeResult.getAddressDetail() == null
                                || reverseGeoCodeResult.getLocation() == null) {

                            if (searchListener != null) {
                                searchListener.onGeoError();
                            }
                            return;
                        }


                        LocateMapData locateMapData = new LocateMapData();

                        locateMapData.latitude = reverseGeoCodeResult.getLocation().latitude;
                        locateMapData.longitude = reverseGeoCodeResult.getLocation().longitude;
                        locateMapData.briefAddressName = reverseGeoCodeResult.getAddress();
                        locateMapData.province = reverseGeoCodeResult.getAddressDetail().province;
                        locateMapData.city = reverseGeoCodeResult.getAddressDetail().city;
                        locateMapData.district = reverseGeoCodeResult.getAddressDetail().district;
                        locateMapData.street = reverseGeoCodeResult.getAddressDetail().street;
                        locateMapData.streetNumber = reverseGeoCodeResult.getAddressDetail().streetNumber;



                        // When any POI came back, the first one's name replaces the formatted
                        // address as the brief name.
                        if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                            locateMapData.briefAddressName = reverseGeoCodeResult.getPoiList().get(0).name;
                        }

                        // Keeps only the first comma-separated business circle, so "A,B" gives
                        // "A"; with no business circle a fixed default keyword is used.
                        locateMapData.poiKey = reverseGeoCodeResult.getBusinessCircle() == null ?
                                "生活" : reverseGeoCodeResult.getBusinessCircle().split(",")[0];

                        if (searchListener != null) {
                            searchListener.onGeoSuccess(locateMapData, reverseGeoCodeResult.getPoiList());
                        }
                    } finally {
                        searchListener = null;
                    }
                }
            }
        });
    }

    /**
     * Listener and count are set under the lock before the request goes out, so even a fast result
     * finds them; the GeoCoder call itself runs outside the lock.
     */
    public void reverseGeoCode(LatLng latLng, GeoSearchListener listener) {
        synchronized (BDMapGeoSearcher.class) {
            mPendingSearches++;
            this.searchListener = listener;
        }
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Same sequence as reverseGeoCode, with keyWord as the address text and city narrowing the
     * lookup.
     */
    public void geoCode(String keyWord, String city, GeoSearchListener listener) {
        synchronized (BDMapGeoSearcher.class) {
            mPendingSearches++;
            this.searchListener = listener;
        }
        GeoCodeOption geocodeOption = new GeoCodeOption();
        geocodeOption.address(keyWord).city(city);
        mGeoCoder.geocode(geocodeOption);
    }

    /**
     * onGeoError carries no detail; for geoCode, onGeoSuccess receives null as poiList.
     */
    public interface GeoSearchListener {

        public void onGeoError();

        /**
         *
         * @param data
         * @param poiList : 反查询关键单子的数据,  geoCode 时, 该字段无意义
         */
        public void onGeoSuccess(LocateMapData data, List<PoiInfo> poiList);
    }

    volatile static BDMapGeoSearcher mInstance = null;
    /**
     * Double-checked lazy creation: the volatile field lets the unlocked read skip the lock once
     * an instance exists, and the locked re-check stops two threads from each building one.
     */
    protected static BDMapGeoSearcher createInstance() {
        if (mInstance == null) {
            synchronized (BDMapGeoSearcher.class) {
                if (mInstance == null) {
                    mInstance = new BDMapGeoSearcher();
                }
            }
        }

        return mInstance;
    }

}
