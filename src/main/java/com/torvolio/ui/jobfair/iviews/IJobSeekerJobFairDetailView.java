/*
 * View contract for the job seeker's job-fair detail screen: an adapter with a position, refresh
 * start and end, failure, empty data and pull-to-refresh mode.
 */
package com.torvolio.ui.jobfair.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IJobSeekerJobFairDetailView {

	void setAdapter(BaseAdapter adapter, int postion);

	void startRefresh();

	void refreshComplete();

	void onFaile();

	void noData();

	void setMode(PullToRefreshBase.Mode mode);
}
