/*
 * Contract for a nearby-trends list: adapter, pull-to-refresh control, empty state, a GPS error
 * message, and the comment input with reply name and focused location.
 */
package com.torvolio.ui.trends.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface INearbyTrendView {
	
	public void setAdapter(BaseAdapter adapter);

	public void startRefresh();

	public void refreshCompete();

	public void setRefreshMode(PullToRefreshBase.Mode none);

	public void showEmptyView();

	public void gpsError(String string);

	public void setCommentInputVisiblity(int visibility, int currrPos, String replyName,int[] currFousedPos);
	
}
