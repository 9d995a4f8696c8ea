/*
 * Fetches place-name suggestions for a query in a city from one SuggestionSearch and passes the
 * list, or an error, to the stored callback. search stores the callback and raises a pending count
 * under the class lock before sending the request. Each result lowers the count, is delivered only
 * when the count reaches zero, and then clears the callback.
 */
package com.torvolio.ui.kukimaps.controller;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.List;

/**
 * Wraps one SuggestionSearch with a single callback slot. A search started while another is
 * pending replaces its callback, and only the result of the latest search is delivered.
 */
public class BDMapSuggestionSearcher implements OnGetSuggestionResultListener {

    SuggestionSearch mSuggestionSearch;
    KSuggestionCallback mSuggestionCallback;
    int mPendingSearches;


    private BDMapSuggestionSearcher() {

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

        synchronized (BDMapSuggestionSearcher.class) {
            // The count is lowered only while positive, so a result with no recorded search leaves
            // it at 0 and goes on to the callback check.
            if (mPendingSearches > 0) {
                mPendingSearches--;
            }
            if (mPendingSearches > 0) {
                return; // a newer search is pending and delivers its own result
            }
        }

        if (mSuggestionCallback == null) {
            return; // 防止未取消的搜索
        }

        synchronized (BDMapSuggestionSearcher.class) {
            // Checked again because a search may start between the two locked blocks. For example,
            // the count goes from 1 to 0 above, a new search raises it to 1, and this result
            // returns without clearing the new callback.
            if (mPendingSearches > 0) {
                return; // a newer search is pending and delivers its own result
            }
            try {

                if (mSuggestionCallback == null) {
                    return; // 防止未取消的搜索
                }

                if (suggestionResult == null) {
                    mSuggestionCallback.onGetSuggestionError();
                    return;
                }

                mSuggestionCallback.onGetSuggestionResults(suggestionResult.getAllSuggestions());
            } finally {
                // Clears the callback after both a null result and a delivered list, so only a
                // fresh search re-arms delivery.
                mSuggestionCallback = null;
            }
        }
    }


    static BDMapSuggestionSearcher mInstance;

    public static BDMapSuggestionSearcher createInstance() {
        if (mInstance == null) {
            synchronized (BDMapSuggestionSearcher.class) {
                if (mInstance == null) {
                    mInstance = new BDMapSuggestionSearcher();
                }
            }
        }

        return mInstance;
    }

    /**
     * Releases the SuggestionSearch and clears the static instance, so the next createInstance
     * builds a new one.
     */
    public void destroy() {
        mSuggestionSearch.destroy();
        mInstance = null;
    }

    public void search(String city, String query, KSuggestionCallback callback) {

        synchronized (BDMapSuggestionSearcher.class) {
            mSuggestionCallback = callback;
            mPendingSearches++;
        }
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
            .keyword(query)
            .city(city));
    }

    public static interface KSuggestionCallback {

        public void onGetSuggestionResults(List<SuggestionResult.SuggestionInfo> allSuggestions);

        public void onGetSuggestionError();

    }


}
