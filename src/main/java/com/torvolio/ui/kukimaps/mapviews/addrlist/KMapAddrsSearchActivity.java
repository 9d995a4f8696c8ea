/*
 * Keyword search for places near a location handed in by the list screen, returning the chosen
 * place as a PPPLocation. The search button resets paging and asks for page 0; each result appends
 * rows and advances poiSearchIndex. Scrolling to a visible footer requests the next page, until a
 * short or empty page hides the footer. Choosing a row ends the activity with RESULT_OK and the
 * place under "ResultLocation".
 */
package com.torvolio.ui.kukimaps.mapviews.addrlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.localmodel.PPPLocation;
import com.torvolio.ui.adapter.AdapterPoilocations;
import com.torvolio.ui.kukimaps.controller.BDMapPoiSearcher;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.utils.XT;

import java.util.ArrayList;
import java.util.List;

public class KMapAddrsSearchActivity extends Activity implements BDMapPoiSearcher.KPoiCallback
{
	ListView lv_addrs;
	ArrayList<PPPLocation> mAddrDatas;
	AdapterPoilocations mAddrsAdapter;
	View footer_poilocations, back, search;
	EditText search_input;
	PPPLocation resultValue, currentMapLocAddr;
	/**
	 * Next page to request; each new search resets it to 0.
	 */
	int poiSearchIndex;
	/**
	 * Keyword of the current search; paging reuses it, not whatever the input box now holds.
	 */
	String poiSearchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_addrs_search);

		back = findViewById(R.id.back);
		search = findViewById(R.id.search);
		search_input = (EditText) findViewById(R.id.search_input);

		lv_addrs = (ListView) findViewById(R.id.lv_addrs);

		footer_poilocations = LayoutInflater.from(this).inflate(R.layout.footer_poilocations, null);
		FrameLayout fm = new FrameLayout(this);
		fm.addView(footer_poilocations);

		lv_addrs.addFooterView(fm, null, false);

		// Hidden until a search starts, so scrolling an empty list triggers no paging.
		footer_poilocations.setVisibility(View.GONE);
		mAddrDatas = new ArrayList<PPPLocation>();
		mAddrsAdapter = new AdapterPoilocations(this);
		mAddrsAdapter.setData(mAddrDatas);
		lv_addrs.setAdapter(mAddrsAdapter);

		addListeners();

		onActivityIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent replaces the centre point; rows already listed stay.
		onActivityIntent(intent);
	}

	void onActivityIntent(Intent intent)
	{
		currentMapLocAddr = (PPPLocation) intent.getSerializableExtra("currentMapLocAddr");
		if (currentMapLocAddr == null)
			currentMapLocAddr = new PPPLocation();
	}

	void addListeners()
	{
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				poiSearchKey = search_input.getText().toString();
				startPoiSearch(poiSearchKey);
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

		lv_addrs.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// There are no headers here, so position maps directly to mAddrDatas; position
				// equal to getCount() is the footer row and is ignored.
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
					// True only when the shown footer is the last visible row; for example, 10
					// rows + footer = 11 items, with last visible position 10.
					if (++lastPosition == lv_addrs.getAdapter().getCount()
							&& footer_poilocations.getVisibility() == View.VISIBLE)
					{
						LocalMapController.usePoiSearcher().searchNearBy(poiSearchKey,
								new LatLng(currentMapLocAddr.Latitude, currentMapLocAddr.Longitude), poiSearchIndex,
								KMapAddrsSearchActivity.this);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	void startPoiSearch(String keyWords)
	{
		if (TextUtils.isEmpty(keyWords))
		{
			Toast.makeText(this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Shows the footer so more pages can follow, and resets to page 0 so onGetPoiResult
			// clears old rows.
			footer_poilocations.setVisibility(View.VISIBLE);
			poiSearchIndex = 0;
			poiSearchKey = keyWords;
			LocalMapController.usePoiSearcher().searchNearBy(poiSearchKey,
					new LatLng(currentMapLocAddr.Latitude, currentMapLocAddr.Longitude), poiSearchIndex,
					KMapAddrsSearchActivity.this);
		}
	}

	/**
	 * 完成选取
	 */
	private void finishSelection()
	{
		Intent intent = new Intent();
		intent.putExtra("ResultLocation", resultValue);
		setResult(RESULT_OK, intent);
		finish();
		// Applied after finish() with -1 for both animations, matching the transition the list
		// screen uses when opening this one.
		overridePendingTransition(-1, -1);
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult)
	{
		try
		{
			// Only the first page of a search replaces the list; later pages append.
			if (poiSearchIndex == 0)
				mAddrDatas.clear();
			if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() <= 0)
			{
				footer_poilocations.setVisibility(View.GONE);
				XT.show("未搜索到相应的地址");
				return;
			}

			/* 不足一页时说明已无更多结果 */
			if (poiResult.getAllPoi().size() < LocalMapController.usePoiSearcher().pageCapacity())
			{
				// This short page's rows are still added below; only further paging stops.
				footer_poilocations.setVisibility(View.GONE);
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
			// Advances only after a non-empty page, so the next scroll asks for the following
			// page.
			poiSearchIndex++;
		}
		finally
		{
			// Runs even after the early return, so a cleared first page is redrawn empty.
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
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(-1, -1);
		finish();
	}
}
