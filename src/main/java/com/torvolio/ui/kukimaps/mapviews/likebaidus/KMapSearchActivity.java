/*
 * Searches places within a city, using keyword suggestions and paged POI results, and returns the
 * chosen place to the page that started it. Typing runs a suggestion search whose results fill the
 * drop-down. Choosing a suggestion or pressing search starts a POI search at index 0. Scrolling to
 * the visible loading footer requests the next batch. POI callbacks replace or extend mPoiResults
 * and advance poiSearchIndex, and the footer's visibility decides whether more results are
 * fetched. Tapping a result returns its location as "latlng" and its name as "address".
 */
package com.torvolio.ui.kukimaps.mapviews.likebaidus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.kukimaps.controller.BDMapPoiSearcher;
import com.torvolio.ui.kukimaps.controller.BDMapSuggestionSearcher;
import com.torvolio.ui.kukimaps.controller.LocalMapController;
import com.torvolio.ui.kukimaps.mapviews.likebaidus.adapters.SearchKeywordsAdapter;
import com.torvolio.ui.kukimaps.mapviews.likebaidus.adapters.SearchPoisAdapter;

import java.util.ArrayList;
import java.util.List;

public class KMapSearchActivity extends Activity implements BDMapSuggestionSearcher.KSuggestionCallback, BDMapPoiSearcher.KPoiCallback {
	String city;
	SearchKeywordsAdapter mSuggestionsAdapter;
	ArrayList<SuggestionResult.SuggestionInfo> mSuggestionKeys;
	SearchPoisAdapter mPoiResultsAdapter;
	ArrayList<PoiInfo> mPoiResults;

	AutoCompleteTextView act_search;
	ListView lv_poiitems;
	View layout_bottom_loading;

	/**
	 * Index passed to searchInCity: 0 for a new keyword, then the adapter's item count after each
	 * result, so 0 also marks a first-page response.
	 */
	int poiSearchIndex;
	String poiSearchKey;

	/**
	 *  Activity的生命周期
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_mapsearch);
		act_search=(AutoCompleteTextView)findViewById(R.id.act_search);
		lv_poiitems=(ListView)findViewById(R.id.lv_poiitems);
		layout_bottom_loading=LayoutInflater.from(this).inflate(R.layout.layout_bottom_loading, null);

		onActivityCreated(this);
		onActivityIntent(getIntent());

		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchPressed();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onActivityIntent(intent);
	}

	protected void onActivityCreated(Context context){
		// Suggestions are requested from the first typed character.
		act_search.setThreshold(1);
		mSuggestionsAdapter=new SearchKeywordsAdapter(this);
		mSuggestionKeys=new ArrayList<>();
		mSuggestionsAdapter.setDatas(mSuggestionKeys);
		act_search.setAdapter(mSuggestionsAdapter);
		act_search.setDropDownBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		act_search.setDropDownAnchor(R.id.rl_title);

		//加载视图包在FrameLayout里作为footer，隐藏加载视图即可收起footer
		FrameLayout fm=new FrameLayout(this);
		fm.addView(layout_bottom_loading);
		lv_poiitems.addFooterView(fm,null,false);
		layout_bottom_loading.setVisibility(View.GONE);
		mPoiResultsAdapter=new SearchPoisAdapter(this);
		lv_poiitems.setAdapter(mPoiResultsAdapter);
		TextView tv=new TextView(this);
		tv.setText("没有检索到相应的地址");
		lv_poiitems.setEmptyView(tv);

		addListeners();
	}

	protected void onActivityIntent(Intent intent){
		// City comes from the "city" extra and is null when the extra is absent; every search uses
		// it.
		city=intent.getStringExtra("city");
	}

	/**
	 * 监听事件处理
	 * */
	void addListeners(){
		act_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including an empty field and the setText done when a
				// suggestion is picked.
				String keyword=s.toString();
				LocalMapController.useSuggestionSearcher().search(city,keyword, KMapSearchActivity.this);
			}
		});
		act_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes mSuggestionKeys, which is swapped for each new suggestion result, so
				// positions match the list the adapter was last given.
				startPoiSearch(mSuggestionKeys.get(position).key);
				act_search.setText(mSuggestionKeys.get(position).key);
                act_search.setSelection(act_search.getText().toString().length());
			}
		});
		lv_poiitems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==SCROLL_STATE_IDLE){
					int lastPosition=lv_poiitems.getLastVisiblePosition();
					// ListView.getAdapter wraps the footer, so its count is one more than the POI
					// count: with 10 results the count is 11, and the footer sits at position 10,
					// so 10 + 1 == 11 triggers the next load.
					if(++lastPosition==lv_poiitems.getAdapter().getCount()){
						// A visible footer means the last batch returned places; it is hidden once
						// a batch comes back empty, which ends paging.
						if(layout_bottom_loading.getVisibility()==View.VISIBLE){
							LocalMapController.usePoiSearcher().searchInCity(city,poiSearchKey,poiSearchIndex,KMapSearchActivity.this);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		lv_poiitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rejects the footer position, which lies past the POI adapter's count.
				if(position<mPoiResultsAdapter.getCount()){
					/** 将搜索到的结果返回到上一级页面中 **/
					Intent intent=new Intent();
					intent.putExtra("latlng",mPoiResults.get(position).location);
					intent.putExtra("address",mPoiResults.get(position).name);
					setResult(RESULT_OK,intent);
					finish();
					overridePendingTransition(-1,-1);
				}
			}
		});
	}
	void onSearchPressed(){
		startPoiSearch(act_search.getText().toString());
	}

	/**
	 * 开始搜索热点
	 */
	void startPoiSearch(String key){
		// An empty keyword only shows a toast and leaves the current results and paging state as
		// they are.
		if(TextUtils.isEmpty(key)){
			Toast.makeText(this,"关键字不能为空!",Toast.LENGTH_SHORT).show();
		}else {
			layout_bottom_loading.setVisibility(View.VISIBLE);
			poiSearchIndex=0;
			poiSearchKey=key;
			LocalMapController.usePoiSearcher().searchInCity(city,poiSearchKey,poiSearchIndex,KMapSearchActivity.this);
		}
	}

	/**
	 * 后退事件的监听
	 * */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(-1,-1);
	}

	/**
	 * 百度地图搜索事件的监听
	 */
	@Override
	public void onGetSuggestionResults(List<SuggestionResult.SuggestionInfo> datas) {
		if(datas==null){
			datas=new ArrayList<>();
		}
		// A null result becomes an empty list, and the list is copied so the drop-down and item
		// clicks use the same data.
		mSuggestionKeys=new ArrayList<>(datas);
		mSuggestionsAdapter.setDatas(mSuggestionKeys);
		mSuggestionsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onGetSuggestionError() {

	}

	@Override
	public void onGetPoiResult(PoiResult locations) {
		// A first page replaces the list; a null first page clears it, hides the footer and shows
		// a toast.
		if(poiSearchIndex==0){
			if(locations.getAllPoi()!=null) {
				mPoiResults = new ArrayList<>(locations.getAllPoi());
			}else{
				mPoiResults=new ArrayList<>();
				layout_bottom_loading.setVisibility(View.GONE);
				Toast.makeText(this,"未搜索到相关地址信息",Toast.LENGTH_SHORT).show();
			}
			mPoiResultsAdapter.setDatas(mPoiResults);
		}else {
			// Later pages are appended; a null page only hides the footer, which stops the scroll
			// listener from asking again.
			if(locations.getAllPoi()!=null){
				mPoiResults.addAll(locations.getAllPoi());
			}else{
				layout_bottom_loading.setVisibility(View.GONE);
			}
		}
		// The next request continues from the number of items now held by the adapter.
		poiSearchIndex=mPoiResultsAdapter.getCount();
		mPoiResultsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult locations) {

	}
	@Override
	public void onGetPoiError() {
		// Errors are reported only for the first page; for later pages the footer stays visible
		// and scrolling retries.
		if(poiSearchIndex==0){
			Toast.makeText(this,"未搜索到相关地址信息",Toast.LENGTH_SHORT).show();
		}
	}
}
