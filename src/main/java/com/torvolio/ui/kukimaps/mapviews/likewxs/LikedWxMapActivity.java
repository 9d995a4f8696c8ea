/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. The start point comes
 * from intent coordinates, a geocoded city, or a device location fix. Each time the map settles on
 * a new centre, the centre is reverse geocoded and a list of nearby points of interest is rebuilt;
 * further pages load when the list is scrolled to its footer. Tapping a row recentres the map
 * without reloading the list. Confirming returns the selected LocateMapData as the "location"
 * extra with RESULT_OK. The fields currLocData, city, poiSearchIndex and isUserCheckedMapStatus
 * are shared by all of these callbacks.
 */
package com.torvolio.ui.kukimaps.mapviews.likewxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.controller.BDMapGeoSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapLocationClient;
import com.torvolio.ui.kukimaps.controller.BDMapPoiSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapReceiver;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.ui.kukimaps.mapviews.likewxs.adapters.LikedWxSearchsAdapter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives device location results through onLocSuccess and onLocError, and nearby-search pages
 * through onGetPoiResult and onGetPoiError, because it passes itself as the callback to the
 * location client and the POI searcher.
 */
public class LikedWxMapActivity
        extends Activity
        implements
        BDMapLocationClient.KLocationListener,
        BDMapPoiSearcher.KPoiCallback {
    /**
     * Backing list handed to the adapter by setDatas. It is cleared and refilled in place, and
     * each change is followed by notifyDataSetChanged.
     */
    ArrayList<LocateMapData> mLocations;
    /**
     * Currently selected location. It is overwritten by geocode results, location fixes, list taps
     * and search results. While it is null, confirm does nothing and the back-to-location check
     * returns early.
     */
    LocateMapData currLocData;
    Handler handler = new Handler();
    String city;
    /**
     * Page index for the next nearby search. 0 means a first page, which shows the full spinner
     * and clears the list. A reverse-geocode success sets it to 1, and each POI result advances
     * it. -1 is read as 0.
     */
    int poiSearchIndex = 0;
    /**
     * Paging centre for nearby searches. It is set only when the map settles after a move that did
     * not come from a list tap.
     */
    double poiSearchLon;
    double poiSearchLat;
    /**
     * Set by a list tap just before animating the map, so that the next onMapStatusChangeFinish
     * skips reloading the list. It is reset after every finish.
     */
    boolean isUserCheckedMapStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; the platform rejects it once content
        // has been set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baidu_map_likewx);
        //ui init
        fm_map = findViewById(R.id.fm_map);
        bmapView = (MapView) findViewById(R.id.bmapView);
        iv_back_tocurrloc = (ImageView) findViewById(R.id.iv_back_tocurrloc);

        fm_choices = findViewById(R.id.fm_choices);
        lv_choices = (ListView) findViewById(R.id.lv_choices);
        pb_loading = findViewById(R.id.pb_loading);
        // The footer is inflated without a parent; onActivityCreated wraps it in a FrameLayout
        // before adding it to the list.
        layout_bottom_loading = LayoutInflater.from(this).inflate(R.layout.layout_bottom_loading, null);
        view_loading = findViewById(R.id.view_loading);
        ll_reload = findViewById(R.id.ll_reload);

        errorDialog = new CustomErrorDialog(this);
        errorDialog.setOnceSelector(null);
        //data init
        onActivityCreated(this);
        onActivityIntent(getIntent());
        //event
        findViewById(R.id.iv_back_tocurrloc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMapLocPressed();
            }
        });
        // The back-to-location button stays disabled until a start position is known or a later
        // map move unlocks it.
        iv_back_tocurrloc.setClickable(false);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchPressed();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmPressed();
            }
        });
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts the location client; the outcome arrives in onLocSuccess or
                // onLocError.
                LocalMapController.useLocationClient(LikedWxMapActivity.this).start(LikedWxMapActivity.this);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-runs the start-position logic, which recentres the map and reloads the
        // list.
        onActivityIntent(intent);
    }

    /**
     * Sets up the map, the list footer and the adapter, then configures the map UI and registers
     * the listeners. The list's wrapped adapter counts the footer as one extra row, which the
     * scroll and click listeners rely on.
     */
    protected void onActivityCreated(Context context) {
        mBaiduMap = bmapView.getMap();
        uiSettings = mBaiduMap.getUiSettings();
        FrameLayout fm = new FrameLayout(this);
        fm.addView(layout_bottom_loading);
        // The footer is added before setAdapter, which older platform versions require. Passing
        // false makes the footer row unselectable.
        lv_choices.addFooterView(fm, null, false);
        layout_bottom_loading.setVisibility(View.GONE);
        searchedAdapter = new LikedWxSearchsAdapter(context);
        mLocations = new ArrayList<LocateMapData>();
        searchedAdapter.setDatas(mLocations);
        lv_choices.setAdapter(searchedAdapter);
        // Marks the first row, which searchCurrLocMapData fills with the reverse-geocoded centre
        // itself.
        lv_choices.setItemChecked(0, true);
        uiSettingsInit();
        addListeners();
    }

    /**
     * Runs after 150 ms and picks one of three start paths. If both coordinates are present, it
     * centres there and searches. If only a city is present, it geocodes the city first. Otherwise
     * it asks the location client for a fix.
     */
    protected void onActivityIntent(final Intent intent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // -1 is the default that marks a missing extra; both latitude and longitude must
                // differ from it to take the first path.
                double latitude = intent.getDoubleExtra("Latitude", -1);
                double longitude = intent.getDoubleExtra("Longitude", -1);
                city = intent.getStringExtra("city");
                // An empty city is folded into null, so later code only needs to test for null.
                city = EmptyUtils.isEmpty(city) ? null : city;
                if (latitude != -1 && longitude != -1) {
                    //has location
                    iv_back_tocurrloc.setClickable(true);
                    currLocData = new LocateMapData();
                    currLocData.latitude = latitude;
                    currLocData.longitude = longitude;
                    iv_back_tocurrloc.setClickable(true);
                    LatLng ll = new LatLng(currLocData.latitude, currLocData.longitude);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(15.0f);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // Reverse geocodes the given point and fills the list; currLocData is replaced
                    // by the geocoded result on success.
                    searchCurrLocMapData(currLocData.longitude, currLocData.latitude);
                } else if (city != null) {
                    //only has city

                    iv_back_tocurrloc.setClickable(true);
                    LocalMapController
                            .useGeoSearcher()
                            .geoCode(
                                    city,
                                    city,
                                    new BDMapGeoSearcher.GeoSearchListener() {
                                        @Override
                                        public void onGeoSuccess(LocateMapData location, List<PoiInfo> pois) {
                                            currLocData = location;
                                            // Draws the my-location marker at the geocoded city
                                            // point, using the same builder settings as
                                            // onLocSuccess.
                                            MyLocationData locData =
                                                    new MyLocationData.Builder().accuracy(200).direction(100).latitude(currLocData.latitude).longitude(
                                                            currLocData.longitude).build();
                                            mBaiduMap.setMyLocationData(locData);
                                            LatLng ll = new LatLng(currLocData.latitude, currLocData.longitude);
                                            MapStatus.Builder builder = new MapStatus.Builder();
                                            builder.target(ll).zoom(15.0f);
                                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                            // The search runs 150 ms later on the map view's queue
                                            // and reads currLocData at that moment, not at posting
                                            // time.
                                            bmapView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    searchCurrLocMapData(currLocData.longitude, currLocData.latitude);
                                                }
                                            }, 150l);
                                            
                                        }

                                        @Override
                                        public void onGeoError() {
                                            // On geocode failure the spinner gives way to the
                                            // reload row, whose button restarts the location
                                            // client rather than geocoding again.
                                            pb_loading.setVisibility(View.GONE);
                                            ll_reload.setVisibility(View.VISIBLE);
                                        }
                                    });
                } else {
                    //no city and no location
                    iv_back_tocurrloc.setClickable(false);
                    // With no start data the button stays unclickable. onLocSuccess reads that
                    // state to centre the map immediately and search, instead of animating.
                    iv_back_tocurrloc.setImageResource(R.drawable.icon_curr_location);
                    LocalMapController.useLocationClient(LikedWxMapActivity.this).start(LikedWxMapActivity.this);
                }
            }
        }, 150l);
        
    }

    void addListeners() {
        // Shows a distinct short toast for each error action string reported by the map receiver;
        // the receiver is unregistered in onDestroy.
        LocalMapController.registerMapReceiver(this, new BDMapReceiver.BDEventListener() {
            @Override
            public void onMapError(String action) {
                if (action.equals("permission check error")) {
                    Toast.makeText(LikedWxMapActivity.this, "权限认证错误!", Toast.LENGTH_SHORT).show();
                } else if (action.equals("network error")) {
                    Toast.makeText(LikedWxMapActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LikedWxMapActivity.this, "未知的百度地图错误!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Locks the back-to-location button when the map centre matches currLocData. Both
                // values are turned into strings, the one with more decimals is rounded to the
                // other's decimal count, and the two are then prefix-compared. Example: a centre
                // of 39.915123 and a current latitude of 39.9151 give 39.9151 on both sides, so
                // the button locks. The early returns still run the finally block, leaving the
                // button clickable and still reloading the list.
                boolean isBackLockClickable = true;
                try {
                    if (mapStatus == null) {
                        return;
                    }
                    if (mapStatus.target == null) {
                        return;
                    }
                    if (currLocData == null) {
                        return;
                    }
                    String mapStatusLat = mapStatus.target.latitude + "";
                    String mapStatusLon = mapStatus.target.longitude + "";

                    // Counts the digits after the decimal point in the double's string form.
                    int mapStatusLatDotLength = mapStatusLat.split("\\.")[1].length();
                    int mapStatusLonDotLength = mapStatusLon.split("\\.")[1].length();
                    String currLocLat = currLocData.latitude + "";
                    String currLocLon = currLocData.longitude + "";

                    int currLocLonDotLength = currLocLon.split("\\.")[1].length();
                    int currLocLatDotLength = currLocLat.split("\\.")[1].length();
                    if (currLocLatDotLength < mapStatusLatDotLength) {
                        //formatMapStatus
                        int transTens = (int) Math.pow(10, currLocLatDotLength);
                        mapStatusLat = ((double) Math.round(mapStatus.target.latitude * transTens)) / transTens + "";
                    } else if (currLocLatDotLength > mapStatusLatDotLength) {
                        //formatCurrLoc
                        int transTens = (int) Math.pow(10, mapStatusLatDotLength);
                        currLocLat = ((double) Math.round(currLocData.latitude * transTens)) / transTens + "";
                    }
                    if (currLocLonDotLength < mapStatusLonDotLength) {
                        //formatMapStatus
                        int transTens = (int) Math.pow(10, currLocLonDotLength);
                        mapStatusLon = ((double) Math.round(mapStatus.target.longitude * transTens)) / transTens + "";
                    } else if (currLocLonDotLength > mapStatusLonDotLength) {
                        //formatCurrLoc
                        int transTens = (int) Math.pow(10, mapStatusLonDotLength);
                        currLocLon = ((double) Math.round(currLocData.longitude * transTens)) / transTens + "";
                    }
                    //  judge map status back lock clickable
                    if (mapStatusLat.startsWith(currLocLat)
                            && mapStatusLon.startsWith(currLocLon)) {
                        //  lock
                        isBackLockClickable = false;
                    } else {
                        //  unlock
                        isBackLockClickable = true;
                    }
                } finally {
                    if (isBackLockClickable == false) {
                        iv_back_tocurrloc.setClickable(isBackLockClickable);
                    } else {
                        iv_back_tocurrloc.setClickable(isBackLockClickable);
                    }
                    // judge map status change search call back
                    if (!isUserCheckedMapStatus
                            && mapStatus != null && mapStatus.target != null) {
                        poiSearchIndex = 0;
                        poiSearchLat = mapStatus.target.latitude;
                        poiSearchLon = mapStatus.target.longitude;
                        searchCurrLocMapData(mapStatus.target.longitude, mapStatus.target.latitude);
                    }
                    // Clearing the flag after every finish means a list tap suppresses exactly one
                    // reload.
                    isUserCheckedMapStatus = false;
                }
            }
        });
        // Loads the next page when scrolling stops with the footer in view.
        lv_choices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getAdapter returns the wrapped adapter, which includes the footer. Example:
                    // with 10 rows plus the footer the count is 11, and a last visible position of
                    // 10 gives 11, which matches.
                    int lastPosition = lv_choices.getLastVisiblePosition() + 1;
                    if (lastPosition == lv_choices.getAdapter().getCount()
                            && layout_bottom_loading.getVisibility() == View.VISIBLE) {
                        //get poiSearchIndex next page
                        searchAddressList(poiSearchLon, poiSearchLat, "生活");
                    }
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        lv_choices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner adapter's count excludes the footer, so a tap on the footer (position
                // 10 with 10 rows) is ignored.
                if (position < searchedAdapter.getCount()) {
                    // The tapped row becomes the value that confirm returns. The flag is set first
                    // so that the animation's finish callback keeps the list as it is.
                    isUserCheckedMapStatus = true;
                    currLocData = mLocations.get(position);
                    LatLng ll = new LatLng(currLocData.latitude, currLocData.longitude);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(15.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
    }

    /**
     * Shows the spinner and hides the list and reload row, then reverse geocodes the point. On
     * success the list is replaced: the first kept POI takes the exact geocoded coordinates, so
     * row 0 stands for the centre itself. Every row copies its region fields from the geocode
     * result.
     */
    void searchCurrLocMapData(double longitude, double latitude) {
        poiSearchIndex = 0;
        lv_choices.setItemChecked(0, true);
        lv_choices.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);

        fm_map.setVisibility(View.VISIBLE);
        fm_choices.setVisibility(View.VISIBLE);
        LatLng ll = new LatLng(latitude, longitude);
        LocalMapController
                .useGeoSearcher()
                .reverseGeoCode(ll,
                        new BDMapGeoSearcher.GeoSearchListener() {
                            @Override
                            public void onGeoSuccess(LocateMapData location, List<PoiInfo> pois) {
                                currLocData = location;
                                // City is filled only when none is known; the search button does
                                // nothing while city is null.
                                if (city == null) {
                                    city = currLocData.city;
                                }
                                pb_loading.setVisibility(View.GONE);
                                lv_choices.setVisibility(View.VISIBLE);
                                // With no POIs, the list holds only the geocoded location.
                                if (pois == null) {
                                    mLocations.clear();
                                    mLocations.add(currLocData);
                                    searchedAdapter.notifyDataSetChanged();
                                } else {
                                    mLocations.clear();
                                    // The adapter is notified of the clear before the list is
                                    // refilled.
                                    searchedAdapter.notifyDataSetChanged();
                                    for (PoiInfo poiInfo : pois) {
                                        if (poiInfo.location != null) {
                                            LocateMapData d = new LocateMapData();
                                            d.briefAddressName = poiInfo.name;
                                            if (mLocations.size() == 0) {
                                                d.latitude = location.latitude;
                                                d.longitude = location.longitude;
                                            } else {
                                                d.latitude = poiInfo.location.latitude;
                                                d.longitude = poiInfo.location.longitude;
                                            }
                                            d.province = currLocData.province;
                                            d.city = currLocData.city;
                                            d.district = currLocData.district;
                                            d.street = currLocData.street;
                                            d.streetNumber = currLocData.streetNumber;
                                            d.poiKey = currLocData.poiKey;
                                            d.setFullAddress(poiInfo.name);
                                            mLocations.add(d);
                                        }
                                    }
                                    // Compares the inner adapter's count, without the footer, to
                                    // the page size. A full page shows the footer so that
                                    // scrolling can load more; a shorter page hides it.
                                    if (searchedAdapter.getCount() >= LocalMapController.usePoiSearcher().pageCapacity()) {
                                        layout_bottom_loading.setVisibility(View.VISIBLE);
                                    } else {
                                        //may not be more
                                        layout_bottom_loading.setVisibility(View.GONE);
                                    }
                                    searchedAdapter.notifyDataSetChanged();
                                    // Set to 1 because the reverse geocode supplied the first
                                    // page, so the next scroll requests the page after it.
                                    poiSearchIndex = 1;
                                }
                            }

                            @Override
                            public void onGeoError() {
                                pb_loading.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Spinner handling applies only to a first-page search. The page index is clamped from -1 to 0
     * before the nearby search is sent, and results come back through this activity's POI
     * callbacks.
     */
    void searchAddressList(double longitude, double latitude, String key) {
        if (poiSearchIndex == 0) {
            lv_choices.setVisibility(View.GONE);
            pb_loading.setVisibility(View.VISIBLE);
        }
        int pageIndex = (poiSearchIndex != -1) ? poiSearchIndex : 0;
        LatLng latLng = new LatLng(latitude, longitude);
        LocalMapController.usePoiSearcher().searchNearBy(key, latLng, pageIndex, this);
    }

    View fm_choices;
    ListView lv_choices;
    LikedWxSearchsAdapter searchedAdapter;
    View pb_loading;
    View ll_reload;
    View layout_bottom_loading;

    MapView bmapView;
    BaiduMap mBaiduMap;
    UiSettings uiSettings;
    /**
     * Enables the gestures, POI labels and the my-location layer, then adjusts MapView's own
     * children by index. After removeViewAt(1), the former child 2 is at index 1 and is hidden.
     */
    protected void uiSettingsInit() {
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(true);
        mBaiduMap.showMapPoi(true);
        mBaiduMap.setMyLocationEnabled(true);
        bmapView.removeViewAt(1);
        bmapView.getChildAt(1).setVisibility(View.GONE);
        // Posted so that the child at index 2 has been laid out and reports real left and top
        // values.
        bmapView.post(new Runnable() {
            @Override
            public void run() {
                View scale = bmapView.getChildAt(2);
                Point point = new Point();
                point.x = scale.getLeft();
                // Moves the scale control 49 dp above its laid-out top.
                point.y = scale.getTop() - DensityUtils.dp2px(49);
                bmapView.setScaleControlPosition(point);
            }
        });
    }

    View fm_map;
    ImageView iv_back_tocurrloc;
    /**
     * Requests a fresh fix. Because the button is clickable at this point, onLocSuccess animates
     * the map, and the list is reloaded by the status-change finish.
     */
    void onMapLocPressed() {
        LocalMapController
                .useLocationClient(LikedWxMapActivity.this)
                .start(LikedWxMapActivity.this);
    }
    CustomErrorDialog errorDialog;
    View view_loading;
    /**
     * Disables search and confirm, opens the search screen with the known city under request code
     * 1000, and re-enables both buttons 50 ms later from the finally block, including when city is
     * null and nothing opens.
     */
    void onSearchPressed() {
        try {
            findViewById(R.id.iv_search).setClickable(false);
            findViewById(R.id.tv_confirm).setClickable(false);
            if (city == null) {
                return;
            }
            Intent intent = new Intent(LikedWxMapActivity.this, KMapSearchDialogActivity.class);
            intent.putExtra("city", city);
            startActivityForResult(intent, 1000);
            overridePendingTransition(-1, -1);
        } finally {
            bmapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.iv_search).setClickable(true);
                    findViewById(R.id.tv_confirm).setClickable(true);
                }
            }, 50l);
        }
    }
    /**
     * Does nothing without a selection. A selection that already has a short name is returned
     * directly. Otherwise the point is reverse geocoded and the geocoder's location is returned;
     * if geocoding fails, the activity simply stays open.
     */
    void onConfirmPressed() {
        if (currLocData != null) {
            if (currLocData.briefAddressName != null) {
                Intent intent = new Intent();
                intent.putExtra("location", currLocData);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                LatLng latLng = new LatLng(currLocData.latitude, currLocData.longitude);
                LocalMapController
                        .useGeoSearcher()
                        .reverseGeoCode(latLng, new BDMapGeoSearcher.GeoSearchListener() {
                            @Override
                            public void onGeoSuccess(LocateMapData location, List<PoiInfo> pois) {
                                Intent intent = new Intent();
                                intent.putExtra("location", location);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onGeoError() {
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        //mapView 生命周期与Activity同步，当activity挂在后台时需调用onResume ，移除后台时需调用onPause
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //mapView 生命周期与Activity同步，当activity挂在后台时需调用onResume ，移除后台时需调用onPause
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and turns off the location layer before the map view is destroyed
        // and the field cleared, because both calls go through the map objects.
        LocalMapController.useLocationClient(LikedWxMapActivity.this).onDestroy();
        //退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        LocalMapController.unRegisterMapReceiver(this);
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLocSuccess(LocateMapData data) {
        currLocData = data;
        city = data.city;
        MyLocationData locData =
                new MyLocationData.Builder().accuracy(200).direction(100).latitude(currLocData.latitude).longitude(currLocData.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(currLocData.latitude, currLocData.longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(15.0f);
        if (iv_back_tocurrloc.isClickable()) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            searchCurrLocMapData(currLocData.longitude, currLocData.latitude);
        }
    }

    @Override
    public void onLocError(String errMsg) {
        errorDialog.setErrorMsg(errMsg);
        errorDialog.show();
        ll_reload.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.GONE);
        fm_map.setVisibility(View.GONE);
        fm_choices.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LatLng latlng = data.getParcelableExtra("latlng");
            String address = data.getStringExtra("address");
            // This assumes an OK result carries "latlng". currLocData is created if not yet set,
            // and the map is recentred after 550 ms.
            if (currLocData == null) {
                currLocData = new LocateMapData();
            }
            currLocData.latitude = latlng.latitude;
            currLocData.longitude = latlng.longitude;
            currLocData.briefAddressName = address;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LatLng ll = new LatLng(currLocData.latitude, currLocData.longitude);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(15.0f);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    searchCurrLocMapData(currLocData.longitude, currLocData.latitude);
                }
            }, 550l);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        try {
            if (poiSearchIndex == 0) {
                pb_loading.setVisibility(View.GONE);
                lv_choices.setVisibility(View.VISIBLE);
                layout_bottom_loading.setVisibility(View.VISIBLE);
                mLocations.clear();
                searchedAdapter.notifyDataSetChanged();
            }
            if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() <= 0) {
                layout_bottom_loading.setVisibility(View.GONE);
                return;
            }
            if (poiSearchIndex == 0 &&
                    poiResult.getAllPoi().size() < LocalMapController.usePoiSearcher().pageCapacity()) {
                layout_bottom_loading.setVisibility(View.GONE);
            }
            for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                if (poiInfo.location != null) {
                    LocateMapData d = new LocateMapData();
                    d.briefAddressName = poiInfo.name;
                    d.latitude = poiInfo.location.latitude;
                    d.longitude = poiInfo.location.longitude;
                    d.province = currLocData.province;
                    d.city = currLocData.city;
                    d.district = currLocData.district;
                    d.street = currLocData.street;
                    d.streetNumber = currLocData.streetNumber;
                    d.poiKey = currLocData.poiKey;
                    d.setFullAddress(poiInfo.name);
                    mLocations.add(d);
                }
            }
        } finally {
            searchedAdapter.notifyDataSetChanged();
            poiSearchIndex = (poiSearchIndex != -1) ? poiSearchIndex : 0;
            poiSearchIndex++;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiError() {
        pb_loading.setVisibility(View.GONE);
    }
}
