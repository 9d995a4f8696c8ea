/*
 * Full-screen search dialog that takes a keyword and shows de-duplicated suggestions in the
 * AutoCompleteTextView drop-down. It also runs a paged POI search in the city read from the "city"
 * intent extra. Each text change clears the POI list and requests suggestions, and picking a
 * suggestion or tapping the search icon starts a POI search from index zero. Results come back
 * through the callback methods, which replace the list on the first page and append on later ones.
 * Scrolling onto the visible loading footer requests the next page, and tapping a result returns
 * its location and name with RESULT_OK.
 */
package com.torvolio.ui.kukimaps.mapviews.likewxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class KMapSearchDialogActivity extends Activity implements BDMapSuggestionSearcher.KSuggestionCallback,BDMapPoiSearcher.KPoiCallback{

    AutoCompleteTextView act_search;
	ListView lv_poiitems;
	SearchPoisAdapter mPoiResultsAdapter;
	SearchKeywordsAdapter mSuggestionsAdapter;
    View layout_bottom_loading;
    ArrayList<PoiInfo> mPoiResults;
	/**
	 * Set from the "city" extra on create and on each new intent; it is null if the extra is
	 * absent.
	 */
	String city;
	ArrayList<SuggestionResult.SuggestionInfo> mSuggestionKeys;
	/**
	 * Index passed to searchInCity; zero marks a first page, which the result and error callbacks
	 * treat specially.
	 */
	int poiSearchIndex;
	/**
	 * Keyword of the current POI search, reused unchanged when further pages are loaded.
	 */
	String poiSearchKey;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects requestFeature once content has
		// been added.
		windowFeatures();
		this.setContentView(R.layout.activity_baidu_mapsearch);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		act_search = (AutoCompleteTextView)findViewById(R.id.act_search);
		lv_poiitems = (ListView)findViewById(R.id.lv_poiitems);
        // Visibility of this footer doubles as the "more pages may exist" flag that the scroll
        // listener checks.
        layout_bottom_loading = LayoutInflater.from(this).inflate(R.layout.layout_bottom_loading, null);
        layout_bottom_loading.setBackgroundColor(Color.WHITE);
		// Needs act_search, lv_poiitems and the footer assigned above, since it wires adapters and
		// listeners onto them.
		onActivityCreated(this);
		onActivityIntent(this.getIntent());
		
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		
        findViewById(R.id.iv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchPressed();
            }
        });
	}
    
    protected void windowFeatures() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.TOP);

        setFinishOnTouchOutside(false);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onActivityIntent(intent);
    }

    protected void onActivityCreated(Context context) {
		// A threshold of 1 lets the drop-down appear after a single typed character.
		act_search.setThreshold(1);
		
		mSuggestionsAdapter = new SearchKeywordsAdapter(this);
		mSuggestionKeys = new ArrayList<SuggestionResult.SuggestionInfo>();
		mSuggestionsAdapter.setDatas(mSuggestionKeys);
		act_search.setAdapter(mSuggestionsAdapter);
		act_search.setDropDownBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		act_search.setDropDownAnchor(R.id.rl_title);
		
		FrameLayout fm = new FrameLayout(this);
		fm.addView(layout_bottom_loading);
		// Wrapped in a FrameLayout so that hiding the inner view collapses the footer while the
		// list keeps it; it is added before setAdapter, which older Android versions require, and
		// it is not selectable.
		lv_poiitems.addFooterView(fm, null, false);
        layout_bottom_loading.setVisibility(View.GONE);
		
		mPoiResultsAdapter = new SearchPoisAdapter(this);
		lv_poiitems.setAdapter(mPoiResultsAdapter);
		TextView tv = new TextView(this);
		tv.setText("没有检索到相应的地址");
		lv_poiitems.setEmptyView(tv);
		
		addListeners();
	}

	protected void onActivityIntent(Intent intent) {
		this.city = intent.getStringExtra("city");
	}

	void addListeners(){
		act_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				//clear poi list
				if( mPoiResults != null ){
					mPoiResults.clear();
					mPoiResultsAdapter.notifyDataSetChanged();
				}
				//search key suggestion
				String keyword = s.toString();
				// Runs on every edit, including programmatic setText, so each change sends a fresh
				// suggestion request.
				LocalMapController.useSuggestionSearcher().search(city, keyword, KMapSearchDialogActivity.this);
			}
		});
		act_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field shows the suggestions only while no POI results are listed.
				if(  mPoiResultsAdapter.getCount() <= 0  )
					act_search.showDropDown();
				else
					act_search.dismissDropDown();
			}
		});
		act_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				closeKeyboard(act_search);
				// The position indexes mSuggestionKeys, which is the same list instance handed to
				// the suggestions adapter.
				startPoiSearch( mSuggestionKeys.get(position).key);
				// setText fires afterTextChanged, which clears current results and requests
				// suggestions again; the POI search already sent refills the list when its first
				// page arrives.
				act_search.setText(mSuggestionKeys.get(position).key);
                act_search.setSelection(act_search.getText().toString().length());
			}
		});
		lv_poiitems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// The list's adapter counts the footer, so with 20 results the count is 21,
					// and a last visible position of 20 plus one reaches 21 only when the footer
					// is on screen.
					int lastPosition = lv_poiitems.getLastVisiblePosition();
					lastPosition += 1;
					if (lastPosition == lv_poiitems.getAdapter().getCount()) {
						// The footer stays visible only while the last page came back full, so
						// this stops paging after a short page.
						if( layout_bottom_loading.getVisibility() == View.VISIBLE ){
							//search in city with poiSearchIndex
							LocalMapController.usePoiSearcher().searchInCity(city, poiSearchKey, poiSearchIndex, KMapSearchDialogActivity.this);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
		});
        lv_poiitems.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position equal to the data count and is filtered out; with no
                // header view, positions map directly onto mPoiResults.
                if (position < mPoiResultsAdapter.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("latlng", mPoiResults.get(position).location);
                    intent.putExtra("address", mPoiResults.get(position).name);
                    KMapSearchDialogActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                    KMapSearchDialogActivity.this.overridePendingTransition(-1, -1);
                }
                
            }
            
        });

	}
    
    void onSearchPressed() {
        startPoiSearch(act_search.getText().toString());
    }

	void startPoiSearch(String key) {
	    // A null or empty key shows a toast and sends no request, leaving paging state untouched.
	    if (TextUtils.isEmpty(key)) {
	        Toast.makeText(this, "关键字不能为空!", Toast.LENGTH_SHORT).show();
	        return;
	    }
        // Resets paging: the footer is shown and the index is set back to the first page for the
        // new key.
        layout_bottom_loading.setVisibility(View.VISIBLE);
        poiSearchIndex = 0;
		poiSearchKey = key;
		LocalMapController.usePoiSearcher().searchInCity(city, poiSearchKey, poiSearchIndex, this);
	}
	
	@Override
	public void onBackPressed() {
        finish();
        overridePendingTransition(-1, -1);
	}
	
	//* Search Callback *//
	@Override
	public void onGetSuggestionResults(List<SuggestionResult.SuggestionInfo> suggestions) {
        // A null suggestion list is treated as empty, so the drop-down is cleared rather than left
        // stale.
        List<SuggestionResult.SuggestionInfo> tmps = suggestions == null ? new ArrayList<SuggestionResult.SuggestionInfo>() : suggestions;
        // A new list is built each time and handed to the adapter, so the item-click listener
        // reads exactly what is displayed.
        mSuggestionKeys = new ArrayList<SuggestionResult.SuggestionInfo>();
        // Empty keys are dropped and duplicates keep only their first occurrence; for example keys
        // A, empty, A, B become A, B.
        for (SuggestionResult.SuggestionInfo tmp : tmps){
            if (!EmptyUtils.isEmpty(tmp.key)) {
                boolean isExit = false;
                for (SuggestionResult.SuggestionInfo info : mSuggestionKeys) {
                    if (info.key.equals(tmp.key)) {
                        isExit = true;
                    }
                }
                if (!isExit) {
                    mSuggestionKeys.add(tmp);
                }
            }
	            
	        }
		mSuggestionsAdapter.setDatas(mSuggestionKeys);
	    mSuggestionsAdapter.notifyDataSetChanged();
	}
	@Override
	public void onGetSuggestionError() {
	}

	//* Poi Search Callback *//
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		//load poi data
		if( poiSearchIndex == 0 ){
		    // On the first page the list is replaced; a null POI list yields an empty list, hides
		    // the footer and shows a toast.
		    if (poiResult.getAllPoi() != null) {
		        mPoiResults = new ArrayList<PoiInfo>(poiResult.getAllPoi());
            } else {
                mPoiResults = new ArrayList<PoiInfo>();
                layout_bottom_loading.setVisibility(View.GONE);
                Toast.makeText(this, "未搜索到相关地址信息", Toast.LENGTH_SHORT).show();
            }
			// A page shorter than the searcher's capacity is the last one; with a capacity of 10,
			// 7 results hide the footer and stop paging.
			if( poiResult.getAllPoi() == null || poiResult.getAllPoi().size() < LocalMapController.usePoiSearcher().pageCapacity() ){
		        layout_bottom_loading.setVisibility(View.GONE);
			}
			mPoiResultsAdapter.setDatas(mPoiResults);
		}else{
		    // Later pages append to mPoiResults, the same list the adapter holds, so the added
		    // items appear after the notify below.
		    if (poiResult.getAllPoi() != null) {
                mPoiResults.addAll(poiResult.getAllPoi());
            } else {
                layout_bottom_loading.setVisibility(View.GONE);
            }
		}
		// The next request's index becomes the number of loaded items, for example 20 after two
		// full pages of 10.
		poiSearchIndex = mPoiResultsAdapter.getCount();
		mPoiResultsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiError() {
	    // Errors on later pages are silent, and since the footer stays visible, scrolling onto it
	    // again repeats the request.
	    if (poiSearchIndex == 0) {
	        Toast.makeText(this, "未搜索到相关地址信息", Toast.LENGTH_SHORT).show();
        }
	}
	public void closeKeyboard(EditText mEditText){
		InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
