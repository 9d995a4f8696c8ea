/*
 * Calls a my-trends screen exposes to its presenter: adapter and pull-to-refresh control, the
 * comment input, and int visibility switches for the empty, loading, error and content states.
 */
package com.torvolio.ui.trends.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IMyTrendsView {

	public void setAdapter(BaseAdapter adapter);
	public void refreshCompete();
	public void setRefreshMode(PullToRefreshBase.Mode mode);
	public void startRefresh();
	public void setTrendsEmptyVisibility(int visible);
	public void setCommentInputViewVisibility(int visibility,int currrPos,String string,int[] currFousedPos);
	public void setLoadPage(int visible);
	public void setErrorPageVisibility(int visible);
	public void setContentVisibility(int visible);
	
	
}
