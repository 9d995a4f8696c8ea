/*
 * Lets the user pick a place and returns it to the caller. There are two modes: a paged list of
 * places near the current position, with two fixed header rows (no address, and the located city),
 * and a keyword search list. dataFromIntent reads the preselected location, registers location and
 * place-search callbacks with LocationUtils, and asks for a fix. The first fix reverse-geocodes
 * the position and then pages nearby places. One shared search callback sends each page to the
 * search list or the nearby list. Tapping any row stores resultValue, and 150 ms later the
 * activity finishes with it under ResultLocation.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.ui.adapter.AdapterPoilocations;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.location.GeoFeedback;
import com.torvolio.utils.location.LocationUtils;
import com.torvolio.utils.location.LtlngFeedback;
import com.torvolio.utils.location.PoiSearchConfig;
import com.torvolio.utils.location.PoisearchFeedback;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PoiLocationsActivity extends Activity implements OnClickListener {
	private static final String tag = PoiLocationsActivity.class.getSimpleName();
	private Context context;
	/**
	 * Intent extra key for the Serializable PPPLocation to preselect. It also seeds resultValue.
	 */
	public final static String DefaultLocation = "DefaultLocation";
	/**
	 * Result extra key set by finishSelection. Its value is null when the no-address header row is
	 * chosen.
	 */
	public final static String ResultLocation = "ResultLocation";
	private View backView, searchView;
	private View titleView;
	private EditText searchInput;
	private PPPLocation defaultValue, resultValue;
	/**
	 * Set only from the first non-null fix in onLtlngFeed, because later fixes are ignored while
	 * it is non-null. The city header row returns it.
	 */
	private volatile PPPLocation myLocation; // 当前位置
	private boolean isDefaultPoi = true;
	private ListView lvPois, lvSearches;
	private View headNoaddress, headNoaddressStatus; // 未知地点
	private View headerCityView, headerCityStatus; // 定位城市
	private TextView headerCityText;
	private View poiFooter;
	CustomErrorDialog errorDialog;
	private AdapterPoilocations poiAdapter;
	private ArrayList<PPPLocation> poiLocations;
	/**
	 * Despite its comment, this is advanced by the number of results received, not by pages. A
	 * results page is accepted only when the callback's pageIndex equals this value.
	 */
	private int poiTotalPages = 0;// 总页数
	private int poiStart = 0;// 当前页开始序号

	private TextView tv_noaddress;

	/**
	 * Search-list counterparts of poiTotalPages and poiStart. They follow the same offset and
	 * pageIndex matching rule and are reset by hideSearch and by each new keyword.
	 */
	private int searchTotalPages = 0;
	private int searchStart = 0;
	private View searchFooter;
	private AdapterPoilocations searchAdapter;
	private ArrayList<PPPLocation> searchLocations;
	/**
	 * Null while no keyword has been submitted, so incoming place results go to the nearby list or
	 * are dropped. Non-null sends them to the search list.
	 */
	private String currentSearchKeyWord;
	/**
	 * Shared query passed to LocationUtils.setSearchKey. Its center comes from the first fix, and
	 * its keyword switches between the fixed nearby word and the user's keyword.
	 */
	private PoiSearchConfig poiConfig;

	/******************** gps error ( cancel ) ***************/
	private View ll_reload;
	private View tv_reload;
	private View content_view;

	/************************* methods ***********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires requestFeature before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_poilocations);
		context = this;

		errorDialog = new CustomErrorDialog(this);
		errorDialog.setOnceSelector(null);
		// viewInit must run first, because dataFromIntent uses the header views, adapters and
		// lists it creates.
		viewInit();
		dataFromIntent(getIntent());
	}

	/**
	 * Main-thread handler that delays finishSelection by 150 ms after a tap.
	 */
	private Handler handler = new Handler();

	/** 初始化控件 **/
	private void viewInit() {
		backView = ViewFindUtils.findViewById(R.id.back, context);
		searchView = ViewFindUtils.findViewById(R.id.search, context);
		titleView = ViewFindUtils.findViewById(R.id.title, context);
		searchInput = (EditText) ViewFindUtils.findViewById(R.id.search_input, context);

		headNoaddress = LayoutInflater.from(context).inflate(R.layout.head_poilocations_noaddress, null);
		headNoaddressStatus = ViewFindUtils.findViewById(R.id.poilocation_selections_status, headNoaddress);
		headerCityView = LayoutInflater.from(context).inflate(R.layout.header_poilocation, null);
		headerCityText = (TextView) ViewFindUtils.findViewById(R.id.poilocation_city, headerCityView);
		headerCityStatus = ViewFindUtils.findViewById(R.id.poilocation_selections_status, headerCityView);
		poiFooter = LayoutInflater.from(context).inflate(R.layout.footer_poilocations, null);
		// Each list gets its own footer instance, because one view cannot be added to two lists.
		searchFooter = LayoutInflater.from(context).inflate(R.layout.footer_poilocations, null);
		tv_noaddress = (TextView) ViewFindUtils.findViewById(R.id.tv_noaddress, context);

		lvPois = (ListView) ViewFindUtils.findViewById(R.id.poilocation_lcs, context);
		lvSearches = (ListView) ViewFindUtils.findViewById(R.id.poilocation_searches, context);

		content_view = ViewFindUtils.findViewById(R.id.content_view, context);
		ll_reload = ViewFindUtils.findViewById(R.id.ll_reload, context);
		tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, context);

		// Headers and footers are added before setAdapter, which older Android versions require.
		lvSearches.addFooterView(searchFooter);
		searchAdapter = new AdapterPoilocations(context);
		searchLocations = new ArrayList<>();
		searchAdapter.setData(searchLocations);
		lvSearches.setAdapter(searchAdapter);

		// Header order matters: the no-address row sits at position 0 and the city row at 1. Data
		// rows therefore start at getHeaderViewsCount(), which is 2, and that is why
		// dataFromIntent checks position 2.
		lvPois.addHeaderView(headNoaddress);
		lvPois.addHeaderView(headerCityView);
		lvPois.addFooterView(poiFooter);
		poiAdapter = new AdapterPoilocations(context);
		poiLocations = new ArrayList<>();
		poiAdapter.setData(poiLocations);
		lvPois.setAdapter(poiAdapter);

		poiConfig = new PoiSearchConfig();
		actionInit();
	}

	/** 事件监听 **/
	private void actionInit() {
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		// Stays unclickable until the first location fix enables it in onLtlngFeed.
		searchView.setClickable(false);
		tv_reload.setOnClickListener(this);
		headNoaddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headNoaddressStatus.setVisibility(View.GONE);
				headerCityStatus.setVisibility(View.GONE);
				// Clears the checked place row, so that only this header appears selected.
				int checkedItem = lvPois.getCheckedItemPosition();
				if (checkedItem != ListView.INVALID_POSITION) {
					lvPois.setItemChecked(checkedItem, false);
				}
				resultValue = null;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finishSelection();
					}
				}, 150);
			}
		});
		headerCityView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headerCityStatus.setVisibility(View.GONE);
				headNoaddressStatus.setVisibility(View.GONE);
				int checkedItem = lvPois.getCheckedItemPosition();
				if (checkedItem != ListView.INVALID_POSITION) {
					lvPois.setItemChecked(checkedItem, false);
				}
				resultValue = myLocation != null ? myLocation : defaultValue;
				// myLocation itself (or the default before the first fix) is returned, with its
				// name replaced by the city name. A default whose name equals its city is shown as
				// this city row when the screen opens.
				resultValue.name = resultValue.city;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finishSelection();
					}
				}, 150);
			}
		});

		lvPois.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Converts the list position to a data index. With 2 headers and 5 places, the
				// footer is at position 7, giving index 5, which equals getCount() and is ignored.
				// Header taps have negative indexes and are handled by their own listeners.
				int index = position - lvPois.getHeaderViewsCount();
				if (index >= 0 && index != poiAdapter.getCount()) {
					headerCityStatus.setVisibility(View.GONE);
					headNoaddressStatus.setVisibility(View.GONE);
					resultValue = poiLocations.get(index);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finishSelection();
						}
					}, 150);
				}
			}
		});
		lvPois.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getLastVisiblePosition is zero-based, and getAdapter() counts headers and
					// footer. With 2 headers, 15 places and the footer, the count is 18, so the
					// last visible position 17 plus 1 matches and the next page loads.
					int lastPosition = lvPois.getLastVisiblePosition();
					lastPosition++;
					if (lastPosition == lvPois.getAdapter().getCount()
							&& poiFooter.getVisibility() == View.VISIBLE) {
						/** 加载下一页地址列表 **/
						LocationUtils.poiSearch(poiStart);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		lvSearches.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search list has no headers, so position is the data index, and position ==
				// getCount() is the footer.
				if (position != searchAdapter.getCount()) {
					resultValue = searchLocations.get(position);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finishSelection();
						}
					}, 150);
				}
			}
		});
		lvSearches.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastPosition = lvSearches.getLastVisiblePosition();
					lastPosition++;
					if (lastPosition == lvSearches.getAdapter().getCount()
							&& searchFooter.getVisibility() == View.VISIBLE) {
						/** 加载下一页地址列表 **/
						if (searchStart < searchTotalPages) {
							LocationUtils.poiSearch(searchStart);
						} else {
							// A negative top padding of 40 dp collapses the footer's height. This
							// collapse-and-hide pair is used for every footer here.
							searchFooter.setPadding(searchFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
									searchFooter.getPaddingRight(), searchFooter.getPaddingBottom());
							searchFooter.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same setup runs again with the new intent's default location.
		dataFromIntent(intent);
	}

	/**
	 * 处理传递的参数
	 * 
	 * @param intent
	 */
	private void dataFromIntent(Intent intent) {
		// The city header stays hidden and collapsed by a -50 dp top padding until a default city
		// or a location fix reveals it.
		headerCityView.setVisibility(View.GONE);
		headerCityStatus.setVisibility(View.GONE);
		headerCityView.setPadding(headerCityView.getPaddingLeft(), -DensityUtils.dp2px(50),
				headerCityView.getPaddingRight(), headerCityView.getPaddingBottom());
		headNoaddressStatus.setVisibility(View.GONE);
		defaultValue = (PPPLocation) intent.getSerializableExtra(DefaultLocation);
		resultValue = defaultValue;
		if (defaultValue != null) {
			if (defaultValue.name != null) {
				// A name different from its city marks a concrete place: it becomes the first data
				// row and is checked. A name equal to the city marks a city-level choice, which is
				// shown in the city header instead.
				if (!defaultValue.name.equals(defaultValue.city)) {
					poiLocations.add(defaultValue);
					poiAdapter.notifyDataSetChanged();
					lvPois.setItemChecked(2, true);
				} else {
					headerCityText.setText(defaultValue.city);
					headerCityView.setVisibility(View.VISIBLE);
					headerCityView.setPadding(headerCityView.getPaddingLeft(), 0, headerCityView.getPaddingRight(),
							headerCityView.getPaddingBottom());
					headerCityStatus.setVisibility(View.GONE);
					headNoaddressStatus.setVisibility(View.GONE);
				}
			}
		} else {
			headNoaddressStatus.setVisibility(View.GONE);
		}
		// The visible footer acts as the loading row for the first nearby page.
		poiFooter.setVisibility(View.VISIBLE);
		poiFooter.setPadding(poiFooter.getPaddingLeft(), 0, poiFooter.getPaddingRight(), poiFooter.getPaddingBottom());
		LocationUtils.registerLocationfeedback(new LtlngFeedback() {

			@Override
			public void onLtlngFeed(PPPLocation location) {
				XL.e("LocationUtils", "onLtlngFeed PPPLocation " + location);
				if (location == null) {
					// A null fix simply triggers another location request.
					LocationUtils.getLocation();
				} else {
					// Only the first fix builds the list. Later fixes are ignored until myLocation
					// is reset, which this code never does.
					if (myLocation == null) {
						searchView.setClickable(true);
						myLocation = location;
						headerCityView.setVisibility(View.VISIBLE);
						headerCityView.setPadding(headerCityView.getPaddingLeft(), 0, headerCityView.getPaddingRight(),
								headerCityView.getPaddingBottom());
						headerCityText.setText(location.city);
						LatLng myPosition = new LatLng(location.Latitude, location.Longitude);
						poiConfig.poiCenter = myPosition;
						poiConfig.searchIndePage = poiStart;
						// Stores the center and start offset before geocoding, so every later
						// poiSearch call uses this position.
						LocationUtils.setSearchKey(poiConfig);
						LocationUtils.geoSearch(myPosition, new GeoFeedback() {

							@Override
							public void onGeoResult(ArrayList<PPPLocation> targets) {
								// Geocode results replace the list, including any default row
								// added earlier. The default is re-checked through indexOf, which
								// uses PPPLocation.equals, shifted past the header rows.
								if (targets != null) {
									poiLocations.clear();
									poiLocations.addAll(targets);
									poiAdapter.notifyDataSetChanged();
									if (defaultValue != null) {
										int position = poiLocations.indexOf(defaultValue);
										if (position != -1) {
											position += lvPois.getHeaderViewsCount();
											lvPois.setItemChecked(position, true);
										} else {
											lvPois.setItemChecked(lvPois.getCheckedItemPosition(), false);
										}
									}
								}
								// If the last visible child ends above the list's bottom edge, the
								// list cannot scroll, so the idle-scroll trigger would never fire.
								// The first nearby page is requested directly here, and also when
								// geocoding returned nothing.
								View child = lvPois.getChildAt(lvPois.getChildCount() - 1);
								int lvHeight = lvPois.getHeight();
								if (targets == null || child.getBottom() < lvHeight) {
									LocationUtils.poiSearch(poiStart);
								}
							}
						});
					}
				}
			}

			@Override
			public void onLtlngError(String string) {
				if (content_view.getVisibility() == View.VISIBLE) {
					gpsError();
					errorDialog.setErrorMsg("定位失败");
					errorDialog.show();
				}
			}
		});
		LocationUtils.registerPoifeedback(new PoisearchFeedback() {

			@Override
			public void onPoisearchResults(ArrayList<PPPLocation> targets, int pageNum, int pageIndex) {
				// A non-null keyword means a search was submitted, so the results belong to the
				// search list.
				if (currentSearchKeyWord != null) {
					// Fewer than 15 results is treated as the last page, and the footer is
					// collapsed.
					if (targets == null || targets.size() < 15) {
						searchFooter.setPadding(searchFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
								searchFooter.getPaddingRight(), searchFooter.getPaddingBottom());
						searchFooter.setVisibility(View.GONE);
						if(targets == null){
							// An empty first page of a search shows the no-results text with the
							// space-stripped keyword in place of the lists.
							if(searchStart == 0){
								lvPois.setVisibility(View.GONE);
								String keyword=searchInput.getText().toString().replace(" ", "");
								tv_noaddress.setText("没有找到"+keyword+"相关结果");
								tv_noaddress.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
					// Only a page whose pageIndex matches the current offset is applied, so late
					// or repeated pages are dropped. The first page also clears old rows and
					// records the page count.
					if (searchStart == pageIndex) {
						if (searchStart == 0) {
							searchLocations.clear();
							searchTotalPages = pageNum;
						}
						searchLocations.addAll(targets);
						searchAdapter.notifyDataSetChanged();
						if (defaultValue != null) {
							final int position = searchLocations.indexOf(defaultValue);
							if (position != -1) {
								lvSearches.postDelayed(new Runnable() {

									@Override
									public void run() {
										// The check is applied 50 ms later, after
										// notifyDataSetChanged has run.
										lvSearches.setItemChecked(position, true);
									}
								}, 50);
							} else {
								lvSearches.setItemChecked(lvSearches.getCheckedItemPosition(), false);
							}
						}
						// Example: a first page of 15 moves searchStart to 15. The next scroll
						// calls poiSearch(15), and its results are kept only if they report
						// pageIndex 15.
						searchStart += targets.size();
					}
				} else if (titleView.getVisibility() == View.VISIBLE && poiStart >= 0) {
					if (targets == null || targets.size() < 15) {
						poiFooter.setPadding(poiFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
								poiFooter.getPaddingRight(), poiFooter.getPaddingBottom());
						poiFooter.setVisibility(View.GONE);
						if (targets == null) {

							return;
						}
					}
					if (poiStart == pageIndex) {
						if (poiStart == 0) {
							poiTotalPages = pageNum;
						}
						poiLocations.addAll(targets);
						poiAdapter.notifyDataSetChanged();
						if (defaultValue != null) {
							final int position = poiLocations.indexOf(defaultValue);
							if (position != -1) {
								final int index = position + lvPois.getHeaderViewsCount();
								lvPois.post(new Runnable() {

									@Override
									public void run() {
										// The check is set only when it differs, avoiding a
										// redundant call on the posted run.
										if (index != lvPois.getCheckedItemPosition()) {
											lvPois.setItemChecked(index, true);
										}
									}
								});
							} else {
								lvPois.setItemChecked(lvPois.getCheckedItemPosition(), false);
							}
						}
						poiStart += targets.size();
					}
				} else {
					// Results arriving in search mode before any keyword is submitted are
					// discarded, and both loading footers are collapsed.
					poiFooter.setPadding(poiFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
							poiFooter.getPaddingRight(), poiFooter.getPaddingBottom());
					poiFooter.setVisibility(View.GONE);
					searchFooter.setPadding(searchFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
							searchFooter.getPaddingRight(), searchFooter.getPaddingBottom());
					searchFooter.setVisibility(View.GONE);
				}
			}
		});
		// The nearby offset restarts at 0 before a new fix is requested, so the first page after
		// geocoding matches pageIndex 0.
		poiStart = 0;
		LocationUtils.getLocation();
	}

	private void finishSelection() {
		Intent data = new Intent();
		// resultValue may be the default, a list item, the city-named location, or null.
		data.putExtra(ResultLocation, resultValue);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 检索操作 **/
	private void hidePoi() {
		titleView.setVisibility(View.GONE);
		lvPois.setVisibility(View.GONE);
	}

	private void hideSearch() {
		searchInput.setVisibility(View.GONE);
		lvSearches.setVisibility(View.GONE);
		// Leaving search resets its offset and rows, so the next search starts from page 0.
		searchStart = 0;
		searchLocations.clear();
		searchAdapter.notifyDataSetChanged();
	}

	private void showPoi() {
		titleView.setVisibility(View.VISIBLE);
		lvPois.setVisibility(View.VISIBLE);
		// Restores the nearby keyword and resumes from the current nearby offset.
		poiConfig.keyWord = "生活";
		poiConfig.searchIndePage = poiStart;
		currentSearchKeyWord = null;
		LocationUtils.setSearchKey(poiConfig);
	}

	private void showSearch() {
		searchInput.setVisibility(View.VISIBLE);
		lvSearches.setVisibility(View.VISIBLE);
		searchFooter.setPadding(searchFooter.getPaddingLeft(), -DensityUtils.dp2px(40),
				searchFooter.getPaddingRight(), searchFooter.getPaddingBottom());
		searchFooter.setVisibility(View.GONE);
		// Entering search clears the keyword. currentSearchKeyWord stays null until the search
		// button submits one.
		searchInput.setText("");
		poiConfig.keyWord = "";
		currentSearchKeyWord = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The title's visibility tells which mode is active: visible means nearby mode, so
			// back leaves the screen. Otherwise back returns from search to the nearby list.
			if (titleView.getVisibility() == View.VISIBLE) {
				onBackPressed();
			} else {
				showPoi();
				hideSearch();
				tv_noaddress.setVisibility(View.GONE);
			}
			break;
		case R.id.search:
			// In nearby mode the search button only switches to search mode. In search mode it
			// submits the typed keyword.
			if (titleView.getVisibility() == View.VISIBLE) {
				hidePoi();
				showSearch();
				tv_noaddress.setVisibility(View.GONE);
			} else {
				searchLocations.clear();
				searchAdapter.notifyDataSetChanged();
				tv_noaddress.setVisibility(View.GONE);
				// All spaces are removed. An empty key is rejected with a toast, although
				// currentSearchKeyWord is already set to it.
				String key = searchInput.getText().toString().replace(" ", "");
				currentSearchKeyWord = key;
				if (!TextUtils.isEmpty(key)) {
					if (searchFooter.getVisibility() == View.GONE) {
						searchFooter.setPadding(searchFooter.getPaddingLeft(), 0, searchFooter.getPaddingRight(),
								searchFooter.getPaddingBottom());
						searchFooter.setVisibility(View.VISIBLE);
					}
					poiConfig.searchIndePage = searchStart;
					poiConfig.keyWord = key;
					searchStart = 0;
					searchLocations.clear();
					searchAdapter.notifyDataSetChanged();
					LocationUtils.setSearchKey(poiConfig);
					LocationUtils.poiSearch(searchStart);
				} else {
					XT.show("关键字不能为空");
				}
			}
			break;
		case R.id.tv_reload:
			gpsGetLocation();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (titleView.getVisibility() == View.VISIBLE) {
			// Location updates stop before leaving. Finishing without setResult returns
			// RESULT_CANCELED to the caller.
			LocationUtils.stopLoaction();
			finish();
		} else {
			hideSearch();
			showPoi();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for the analytics agent. onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_poi_locations_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_poi_locations_activity));
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops location updates and swaps the content for the reload panel. While the content is
	 * hidden, onLtlngError does not show the dialog again.
	 */
	protected void gpsError() {
		LocationUtils.stopLoaction();
		content_view.setVisibility(View.GONE);
		ll_reload.setVisibility(View.VISIBLE);
	}

	protected void gpsGetLocation() {
		// Restores the content and asks for a location again after 800 ms.
		content_view.setVisibility(View.VISIBLE);
		ll_reload.setVisibility(View.GONE);
		content_view.postDelayed(new Runnable() {

			@Override
			public void run() {
				LocationUtils.getLocation();
			}
		}, 800);
	}
}
