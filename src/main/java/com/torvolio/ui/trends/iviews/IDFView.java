/*
 * View contract that DFPresenter drives for the trend feed: adapter, pull-to-refresh mode, empty
 * or content state, filter title and arrow, new-message banner and comment input. isWindowVisibile
 * lets the presenter ignore push-driven refreshes while the screen is hidden.
 */
package com.torvolio.ui.trends.iviews;

import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IDFView {

	public void setAdapter(BaseAdapter adapter);
	
	public void setRefreshMode(PullToRefreshBase.Mode mode);
	
	public void showEmptyView();
	
	public void showContentView();

	public void setMsgTypeText(String text);

	public void setTitleDrawableRight(Drawable draw);

	public void setNewMsgsNumText(String text);

	public void setNewMsgsVisibility(int visibility);

	public boolean isWindowVisibile();

	public void setSelection(int i);

	public void startRefresh();

	public void refreshCompete();

	public void setCommentInputViewVisibility(int visibility,int currrPos,String string,int[] currFousedPos);
	
}
