/*
 * View contract for the HR job-fair detail screen: an adapter with a position, refresh state,
 * failure, empty data, pull-to-refresh mode and a visibility flag query.
 */
package com.torvolio.ui.jobfair.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IHrJobFairDetailView {

	void setAdapter(BaseAdapter adapter, int postion);

	void startRefresh(boolean isShow);

	void refreshComplete();

	void onFaile();

	void noData();

	boolean getIsShow();

	void setMode(PullToRefreshBase.Mode mode);

}
