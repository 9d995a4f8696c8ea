/*
 * Contract for a nearby screen that holds separate company, people and trend adapters.
 * startRefreshing, setRefreshComplete and setRefreshMode take an extra int argument, and the view
 * also reports its loading visibility, current tab index and comment input state.
 */
package com.torvolio.ui.trends.iviews;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface INearByView  {

	public int getLoadingVisibility();

	public int currenTabIndex();

	public void setCoverVsibility(int visibility);

	public void setLoadingVisiable(int visibility);

	public void setCompanyAdapter(BaseAdapter adapter);

	public void setPeopleAdapter(BaseAdapter adapter);

	public void setTitleText(String title);

	public void startRefreshing(int i);

	public void setRefreshComplete(int i);

	public void setRefreshMode(int i, PullToRefreshBase.Mode pullFromEnd);

	public void setTrendsAdapter(BaseAdapter adapter);

	public void showEmptyView(int first, String string, boolean b);

	public void setReloadVisibility(int visibility);

	public void setCommentInputVisiblity(int visibility, int currPos, String replyName,int[] currFousedPos);
	
}
