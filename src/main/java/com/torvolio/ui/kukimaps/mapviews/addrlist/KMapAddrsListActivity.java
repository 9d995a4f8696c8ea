/*
 * Lets the user pick an address from places near their current position and returns it to the
 * caller as a PPPLocation. Startup runs a chain: the location client reports a fix to
 * onLocSuccess, which shows the city header and starts a reverse geocode. onGeoSuccess then
 * replaces the current location and fills the list with the nearby places it returns, and
 * scrolling to the footer pages in nearby-search results for a fixed keyword. Every pick ends in
 * finishSelection, which sets RESULT_OK with the ResultLocation extra.
 */
package com.torvolio.ui.kukimaps.mapviews.addrlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.ui.adapter.AdapterPoilocations;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.controller.BDMapGeoSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapLocationClient;
import com.torvolio.ui.kukimaps.controller.BDMapPoiSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapReceiver;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class KMapAddrsListActivity extends Activity implements BDMapLocationClient.KLocationListener,
		BDMapPoiSearcher.KPoiCallback, BDMapGeoSearcher.GeoSearchListener
{
	ListView lv_addrs;
	ArrayList<PPPLocation> mAddrDatas;
	AdapterPoilocations mAddrsAdapter;
	/**
	 * The value returned by finishSelection; null means the user chose no address.
	 */
	PPPLocation resultValue;
	/* 无定位权的hackView */
	View head_poilocations_noaddress, back, search;

	/* 顶部的slideHackView */
	View header_poilocation;
	CustomErrorDialog errorDialog;
	TextView poilocation_city;

	/* twinkle的hackView */
	View footer_poilocations;

	public final static String ResultLocation = "ResultLocation";
	public final static String DefaultLocation = "DefaultLocation";

	/**
	 * Set by onLocSuccess and then overwritten by onGeoSuccess. It stays null until the first fix,
	 * and the city header and search button do nothing while it is null.
	 */
	PPPLocation currentMapLocAddr;
	View ll_reload;

	/**
	 * Next page to request from nearby search. -1 marks that the list holds reverse-geocode
	 * places, so the next page result replaces them instead of appending.
	 */
	int poiSearchIndex = 0;
	/**
	 * Fixed keyword used for every nearby-search page on this screen.
	 */
	String poiSearchKey = "生活";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_addrs_index);

		PipaApp.registerActivity(this);

		back = findViewById(R.id.back);
		search = findViewById(R.id.search);
		lv_addrs = (ListView) findViewById(R.id.lv_addrs);
		head_poilocations_noaddress = LayoutInflater.from(this).inflate(R.layout.head_poilocations_noaddress, null);
		header_poilocation = LayoutInflater.from(this).inflate(R.layout.header_poilocation, null);
		poilocation_city = (TextView) header_poilocation.findViewById(R.id.poilocation_city);
		footer_poilocations = LayoutInflater.from(this).inflate(R.layout.footer_poilocations, null);
		ll_reload = findViewById(R.id.ll_reload);
		errorDialog = new CustomErrorDialog(this);
		errorDialog.setOnceSelector(null);
		// Header order matters: the no-address view is position 0 and the city frame is position
		// 1, which is why item clicks subtract 2.
		lv_addrs.addHeaderView(head_poilocations_noaddress);
		FrameLayout fmhead = new FrameLayout(this);
		fmhead.addView(header_poilocation);
		// Passing false makes the city frame unselectable as a list item; its own click listener
		// handles taps.
		lv_addrs.addHeaderView(fmhead, null, false);

		FrameLayout fm = new FrameLayout(this);
		fm.addView(footer_poilocations);
		lv_addrs.addFooterView(fm, null, false);

		// Hidden until onLocSuccess has a city to show.
		header_poilocation.setVisibility(View.GONE);
		mAddrsAdapter = new AdapterPoilocations(this);
		mAddrDatas = new ArrayList<PPPLocation>();
		mAddrsAdapter.setData(mAddrDatas);
		lv_addrs.setAdapter(mAddrsAdapter);

		addListeners();
		// Location is requested last, after the adapter, headers and listeners exist, because its
		// callbacks write into them.
		LocalMapController.useLocationClient(this).start(this);
	}

	void addListeners()
	{
		// Maps the receiver's error action to a toast; this registration is undone in onDestroy.
		LocalMapController.registerMapReceiver(this, new BDMapReceiver.BDEventListener()
		{
			@Override
			public void onMapError(String action)
			{
				if (action.equals("permission check error"))
				{
					Toast.makeText(KMapAddrsListActivity.this, "权限认证错误!", Toast.LENGTH_SHORT).show();
				}
				else if (action.equals("network error"))
				{
					Toast.makeText(KMapAddrsListActivity.this, "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(KMapAddrsListActivity.this, "未知的百度地图错误!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		head_poilocations_noaddress.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* 无位置的Hack */
				resultValue = null;
				finishSelection();
			}
		});

		header_poilocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (currentMapLocAddr != null)
				{
					resultValue = currentMapLocAddr;
					// Mutates the shared currentMapLocAddr so the returned location is named after
					// its city.
					resultValue.name = currentMapLocAddr.city;
					finishSelection();
				}
			}
		});

		lv_addrs.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				/* 减去两个头部视图 */
				position -= 2;
				if (position >= 0 && position != mAddrsAdapter.getCount())
				{
					resultValue = mAddrDatas.get(position);
					finishSelection();
				}
			}
		});

		lv_addrs.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					int lastPosition = lv_addrs.getLastVisiblePosition();
					// getAdapter() returns the wrapping adapter that counts headers and footer, so
					// this passes only when the shown footer is the last visible row. For example,
					// 2 headers + 10 rows + footer = 13 items, with last visible position 12.
					if (++lastPosition == lv_addrs.getAdapter().getCount()
							&& footer_poilocations.getVisibility() == View.VISIBLE)
					{
						// Index -1 (list holds geocode places) requests page 0.
						int tempSearchIndex = poiSearchIndex == -1 ? 0 : poiSearchIndex;
						LocalMapController.usePoiSearcher().searchNearBy(poiSearchKey,
								new LatLng(currentMapLocAddr.Latitude, currentMapLocAddr.Longitude), tempSearchIndex,
								KMapAddrsListActivity.this);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (currentMapLocAddr != null)
				{
					Intent intent = new Intent(KMapAddrsListActivity.this, KMapAddrsSearchActivity.class);
					intent.putExtra("currentMapLocAddr", currentMapLocAddr);
					// onActivityResult does not check this request code; any RESULT_OK from the
					// search screen counts as a pick.
					startActivityForResult(intent, 1);
					overridePendingTransition(-1, -1);
				}
			}
		});

		findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ll_reload.setVisibility(View.GONE);
				lv_addrs.setVisibility(View.VISIBLE);
				// Retry hides the reload panel and restarts the same location chain as onCreate.
				LocalMapController.useLocationClient(KMapAddrsListActivity.this).start(KMapAddrsListActivity.this);
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Stops location through a helper from the same factory, then drops the receiver
		// registered in addListeners.
		LocalMapController.useLocationClient(this).onDestroy();
		LocalMapController.unRegisterMapReceiver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	/**
	 * 完成选取
	 */
	private void finishSelection()
	{
		Intent intent = new Intent();
		intent.putExtra(ResultLocation, resultValue);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocSuccess(final LocateMapData data)
	{
		currentMapLocAddr = new PPPLocation();
		currentMapLocAddr.city = data.city;
		// Detail is a plain concatenation with no separators; onGeoSuccess later replaces it with
		// the geocoder's fullAddress().
		currentMapLocAddr.detail = data.province + data.city + data.district + data.street;
		currentMapLocAddr.district = data.district;
		currentMapLocAddr.Latitude = data.latitude;
		currentMapLocAddr.Longitude = data.longitude;

		poilocation_city.setText(data.city);
		header_poilocation.setVisibility(View.VISIBLE);

		// Continues the chain; the result arrives in onGeoSuccess or onGeoError.
		LocalMapController.useGeoSearcher().reverseGeoCode(
				new LatLng(currentMapLocAddr.Latitude, currentMapLocAddr.Longitude), KMapAddrsListActivity.this);
	}

	@Override
	public void onLocError(String errMsg)
	{
		errorDialog.setErrorMsg(errMsg);
		errorDialog.show();
		// The list is swapped for the reload panel, whose button restarts location.
		ll_reload.setVisibility(View.VISIBLE);
		lv_addrs.setVisibility(View.GONE);
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult)
	{
		try
		{
			// Clears on the first page (0) or when replacing geocode places (-1); later pages
			// append.
			if (poiSearchIndex == 0 || poiSearchIndex == -1)
				mAddrDatas.clear();
			// An empty or missing result hides the footer, which stops further paging because the
			// scroll listener needs it visible. Unlike the search screen, a short page leaves the
			// footer shown.
			if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() <= 0)
			{
				footer_poilocations.setVisibility(View.GONE);
				return;
			}

			List<PoiInfo> pois = poiResult.getAllPoi();
			for (PoiInfo poiInfo : pois)
			{
				if (poiInfo.location != null)
				{
					PPPLocation data = new PPPLocation();
					data.Latitude = poiInfo.location.latitude;
					data.Longitude = poiInfo.location.longitude;
					data.city = poiInfo.city;
					data.name = poiInfo.name;
					data.detail = poiInfo.address;
					mAddrDatas.add(data);
				}
			}
			mAddrsAdapter.notifyDataSetChanged();
			// Trace: -1 becomes 0 then 1, so after replacing geocode places the next scroll asks
			// for page 1; from 1 it goes to 2.
			poiSearchIndex = poiSearchIndex == -1 ? 0 : poiSearchIndex;
			poiSearchIndex++;
		}
		finally
		{
			// Runs even on the early return, so a list cleared above is redrawn when no results
			// came.
			mAddrsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult)
	{
	}

	@Override
	public void onGetPoiError()
	{
		footer_poilocations.setVisibility(View.GONE);
	}

	@Override
	public void onGeoSuccess(LocateMapData location, List<PoiInfo> pois)
	{
		currentMapLocAddr = new PPPLocation();
		currentMapLocAddr.city = location.city;
		currentMapLocAddr.detail = location.fullAddress();
		currentMapLocAddr.district = location.district;
		currentMapLocAddr.Latitude = location.latitude;
		currentMapLocAddr.Longitude = location.longitude;

		lv_addrs.setVisibility(View.VISIBLE);

		// Without nearby places, the list shows only the current location as a single row.
		if (pois == null)
		{
			mAddrDatas.clear();
			mAddrDatas.add(currentMapLocAddr);
			mAddrsAdapter.notifyDataSetChanged();
		}
		else
		{
			mAddrDatas.clear();
			mAddrsAdapter.notifyDataSetChanged();
			for (PoiInfo poiInfo : pois)
			{
				if (poiInfo.location != null)
				{
					PPPLocation data = new PPPLocation();
					data.Latitude = poiInfo.location.latitude;
					data.Longitude = poiInfo.location.longitude;
					data.city = poiInfo.city;
					data.name = poiInfo.name;
					data.detail = poiInfo.address;
					mAddrDatas.add(data);
				}
			}
			mAddrsAdapter.notifyDataSetChanged();

			// Marks the list as holding geocode places, so the first paged nearby search replaces
			// them.
			poiSearchIndex = -1;
		}
	}

	@Override
	public void onGeoError()
	{
		// Showing the footer keeps scroll paging possible, so nearby search can still fill the
		// list.
		footer_poilocations.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// The search screen writes the same "ResultLocation" key; its value is passed straight
			// back to this screen's caller.
			resultValue = (PPPLocation) data.getSerializableExtra(ResultLocation);

			finishSelection();
		}
	}
}
